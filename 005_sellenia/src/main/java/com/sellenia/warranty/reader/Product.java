/*
 * Lists the product editions with their display names; fromString maps a display name back to its
 * constant, ignoring case, and returns null for a null or unknown name, so callers must handle
 * null.
 */
package com.sellenia.warranty.reader;

public enum Product
{
    SELLENIA_SITE_SURVEY_PRO("Sellenia Site Survey Pro"),
    SELLENIA_SITE_SURVEY_STANDARD("Sellenia Site Survey Standard"),
    SELLENIA_MOBILE_SURVEY("Sellenia Mobile Survey"),
    SELLENIA_PRO("Sellenia Pro"),
    SELLENIA_CONNECT("Sellenia Connect");

    private String value;

    Product(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static Product fromString(String str) {
        if (str != null) {
            for (Product product : Product.values()) {
                if (str.equalsIgnoreCase(product.value)) {
                    return product;
                }
            }
        }
        return null;
    }
}
