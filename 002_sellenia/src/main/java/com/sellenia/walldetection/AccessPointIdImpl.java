/*
 * Wraps a UUID as an access point id. equals, hashCode and ordering all depend on that UUID alone,
 * so two instances holding the same UUID are interchangeable as map keys.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.model.AccessPointID;

import java.util.UUID;

public class AccessPointIdImpl extends TaggableBase implements AccessPointID {
    private final UUID uuid;

    protected AccessPointIdImpl(UUID uuid) {
        this.uuid = uuid;
    }
    @Override
    public String toString() {
        return "AccessPointID:" + uuid;
    }

    /**
     * Orders ids by UUID.compareTo. An AccessPointID of any other implementation fails the cast
     * with a ClassCastException.
     */
    public final int compareIds(AccessPointID otherObject) {
        AccessPointIdImpl other = (AccessPointIdImpl)otherObject;
        return uuid.compareTo(other.uuid);
    }

    /**
     * Returns the wrapped UUID unchanged.
     */
    public UUID toLong() {
        return uuid;
    }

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
        // Uses getClass rather than instanceof, so a subclass instance never equals a base
        // instance with the same UUID.
        if (getClass() != obj.getClass())
            return false;
        AccessPointIdImpl other = (AccessPointIdImpl) obj;
        if (uuid == null) {
            if (other.uuid != null)
                return false;
        } else if (!uuid.equals(other.uuid))
            return false;
        return true;
    }

    /**
     * Any argument that is not an AccessPointIdImpl throws a ClassCastException, through this cast
     * or the one in compareIds.
     */
    public int compareTo(Object o) {
        return compareIds((AccessPointID)o);
    }
}
