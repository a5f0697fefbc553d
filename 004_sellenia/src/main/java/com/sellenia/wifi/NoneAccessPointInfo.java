/*
 * VendorSpecificAccessPointInfo without data, whose private constructor leaves INSTANCE as the
 * only object.
 */
package com.sellenia.wifi;

public class NoneAccessPointInfo extends VendorSpecificAccessPointInfo {

    public static final NoneAccessPointInfo INSTANCE = new NoneAccessPointInfo();

    private NoneAccessPointInfo() {
    }
}
