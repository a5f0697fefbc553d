/*
 * Radio identity backed by a random UUID generated when each instance is created, so separately
 * created ids are distinct in practice. Equality and hashing compare only that UUID, which makes
 * ids usable as map keys and graph vertices.
 */
package com.sellenia.walldetection;

import java.util.UUID;

public class RadioId {

	private final UUID	uuid	= UUID.randomUUID();

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RadioId other = (RadioId) obj;
		if (uuid == null) {
			if (other.uuid != null)
				return false;
		} else if (!uuid.equals(other.uuid))
			return false;
		return true;
	}


	@Override
	public String toString() {
		return "DetachedRadioID [id=" + uuid + "]";
	}

}
