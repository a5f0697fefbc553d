/*
 * Splits a hardware id string into chipset vendor, info and revision, leaving any missing part as
 * an empty string. With the separator (comma by default), "acme,x100,r2" yields vendor "acme",
 * info "x100" and revision "r2". Anything after a second separator stays in the revision, further
 * separators included. Without a separator, three known ids map case-insensitively to fixed vendor
 * and info pairs, and any other id becomes the vendor alone.
 */
package com.sellenia.modelservice.util;

import com.sellenia.rssinormalization.DeviceIdentification;

public class DeviceIdentificationParser
{
    public static DeviceIdentification parse(String hwid)
    {
        return parse(hwid, ',');
    }
    
    public static DeviceIdentification parse(String hwid, char separator)
    {
        String chipsetVendor = "";
        String chipsetInfo = "";
        String chipsetRevision = "";
        // A null hwid fails here with a NullPointerException.
        int pos = hwid.indexOf(separator);
        if (pos < 0) {
            if (hwid.equalsIgnoreCase("t301")) {
                chipsetVendor = "sellenia";
                chipsetInfo = "t301";
            } else if (hwid.equalsIgnoreCase("t201")) {
                chipsetVendor = "sellenia";
                chipsetInfo = "t201";
            } else if (hwid.equalsIgnoreCase("cisco350")) {
                chipsetVendor = "cisco";
                chipsetInfo = "350";
            } else {
                chipsetVendor = hwid;
            }
        } else {
            chipsetVendor = hwid.substring(0, pos);
            // Searching from pos + 1 skips the first separator; for "acme,x100" no second
            // separator exists, so info takes the rest and the revision stays empty.
            int pos2 = hwid.indexOf(separator, pos + 1);
            if (pos2 < 0) {
                chipsetInfo = hwid.substring(pos + 1);
            } else {
                chipsetInfo = hwid.substring(pos + 1, pos2);
                chipsetRevision = hwid.substring(pos2 + 1);
            }
        }
        return new DeviceIdentification(chipsetVendor, chipsetInfo, chipsetRevision);
    }
}
