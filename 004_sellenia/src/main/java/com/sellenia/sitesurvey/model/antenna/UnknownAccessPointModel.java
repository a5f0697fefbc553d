/*
 * Shared placeholder model with an empty name that prints as "unknown".
 */
package com.sellenia.sitesurvey.model.antenna;

public class UnknownAccessPointModel extends AccessPointModel {

    public static final AccessPointModel INSTANCE = new UnknownAccessPointModel();

    public UnknownAccessPointModel() {
        super("");
    }

    @Override
    public String toString() {
        return "unknown";
    }

}
