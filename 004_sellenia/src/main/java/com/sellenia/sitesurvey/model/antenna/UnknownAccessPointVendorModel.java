/*
 * Shared pair of the unknown vendor and unknown model, used as the default vendor/model of antenna
 * types.
 */
package com.sellenia.sitesurvey.model.antenna;

public class UnknownAccessPointVendorModel extends AccessPointVendorModel {

    public static final AccessPointVendorModel INSTANCE = new UnknownAccessPointVendorModel();

    public UnknownAccessPointVendorModel() {
        super(UnknownAccessPointVendor.INSTANCE, UnknownAccessPointModel.INSTANCE);
    }

}
