/*
 * Holds a product name, either given directly or taken from the product field of a license's
 * identification.
 */
package com.sellenia.sitesurvey.brand;

import com.sellenia.sitesurvey.license.License;

public class Product {

    private final String name;

    public static Product fromLicense(License license) {
        return new Product(license.getIdentification().getProduct());
    }

    public Product(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
