/*
 * Builds a summary of whom a license is for from a Properties map, reading the end user, company,
 * product and expiry keys. Any missing key becomes an empty string, so an Identification built by
 * create has no null fields.
 */
package com.sellenia.sitesurvey.license;

import java.util.Properties;

public class Identification {

    private String name;
    private String company;
    private boolean expiring;
    private final String product;

    public static Identification create(Properties props) {
        String name = props.getProperty("EndUser", "");
        String company = props.getProperty("Company", "");

        String expires = props.getProperty("Expires", "");
        String product = props.getProperty("Product", "");

        // Only the exact, case-sensitive value "Never" turns expiry off; a missing key (default
        // "") or a value like "never" both leave expiring true.
        boolean expiring = true;
        if (expires.equals("Never"))
            expiring = false;

        Identification identification =
            new Identification(name, company, expiring, product);
        return identification;
    }

    public Identification(String name, String company, boolean expiring,
            String product) {
        this.product = product;
        this.name = name;
        this.company = company;
        this.expiring = expiring;
    }

    public String getProduct() {
        return product;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public boolean isExpiring() {
        return expiring;
    }
}
