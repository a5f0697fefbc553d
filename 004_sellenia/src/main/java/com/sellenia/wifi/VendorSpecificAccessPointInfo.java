/*
 * Empty abstract base for vendor access point data; NoneAccessPointInfo is its subclass without
 * data.
 */
package com.sellenia.wifi;

public abstract class VendorSpecificAccessPointInfo {
}
