/*
 * Single shared Requirement created with no criteria; the private constructor keeps INSTANCE the
 * only instance.
 */
package com.sellenia.sitesurvey.model.requirements;

public class NullRequirement extends Requirement {

    public static final Requirement INSTANCE = new NullRequirement();

    private NullRequirement() {
    }
}
