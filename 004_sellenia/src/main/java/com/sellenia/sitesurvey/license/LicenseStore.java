/*
 * Declares persistence of a single License plus queries about whether the stored license exists,
 * is valid, and whom it names.
 */
package com.sellenia.sitesurvey.license;

public interface LicenseStore {

    public License retrieve();

    public void store(License license);
    
    public boolean isFullFeatured();

    public String getLicensedEndUser();

    public String getLicensedEndUserCompany();

    public boolean licenseExists();
}
