/*
 * Immutable value pairing an access point vendor with a model. It is compared and hashed on both
 * parts and printed as "vendor model" by describe.
 */
package com.sellenia.sitesurvey.model.antenna;

public class AccessPointVendorModel {

    private final AccessPointVendor vendor;
    private final AccessPointModel model;

    public AccessPointVendorModel(AccessPointVendor vendor, AccessPointModel model) {
        this.vendor = vendor;
        this.model = model;
    }

    /**
     * An empty string maps to the shared unknown vendor or model instance. For example, ("", "X")
     * gives UnknownAccessPointVendor.INSTANCE with model X. A null argument throws
     * NullPointerException at isEmpty.
     */
    public AccessPointVendorModel(String vendor, String model) {
        if (vendor.isEmpty()) {
            this.vendor = UnknownAccessPointVendor.INSTANCE;
        } else {
            this.vendor = new AccessPointVendor(vendor);
        }
        if (model.isEmpty()) {
            this.model = UnknownAccessPointModel.INSTANCE;
        } else {
            this.model = new AccessPointModel(model);
        }
    }

    public AccessPointModel getModel() {
        return model;
    }

    public AccessPointVendor getVendor() {
        return vendor;
    }

    public String describe() {
        return String.format("%s %s", vendor.getVendor(), model.getModel());
    }

    @Override
    public String toString() {
        return String.format("AccessPointVendorModel<%s, %s>", vendor, model);
    }

    @Override
    public int hashCode() {
        // XOR of the two part hashes keeps equal pairs hashing equally.
        return vendor.hashCode() ^ model.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Compares exact runtime classes, so an UnknownAccessPointVendorModel never equals a plain
        // AccessPointVendorModel, even one built from the same unknown parts.
        if (obj.getClass() != getClass()) {
            return false;
        }
        AccessPointVendorModel that = (AccessPointVendorModel) obj;
        return that.vendor.equals(vendor) && that.model.equals(model);
    }

}
