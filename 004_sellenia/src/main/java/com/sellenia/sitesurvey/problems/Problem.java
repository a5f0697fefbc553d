package com.sellenia.sitesurvey.problems;

/**
 * Something found wrong in the project, described in one line of text. Problems with the same class
 * and description are equal.
 */
public abstract class Problem {

	private final String description;

	protected Problem(String description) {
		this.description = description;
	}

	public String describe() {
		return description;
	}

	@Override
	public int hashCode() {
		return description == null ? 0 : description.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !obj.getClass().equals(getClass())) {
			return false;
		}
		Problem that = (Problem) obj;
		return description == null ? that.description == null : description.equals(that.description);
	}

	@Override
	public String toString() {
		return describe();
	}
}
