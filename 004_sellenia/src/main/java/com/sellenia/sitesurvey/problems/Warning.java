/*
 * Problem subtype for warnings; the protected constructor limits creation to subclasses and this
 * package.
 */
package com.sellenia.sitesurvey.problems;

public class Warning extends Problem {

	protected Warning(String description) {
		super(description);
	}

}
