/*
 * Reports the running program's version text from the version attributes of its own package, using
 * defaults when those attributes are absent. One lazily created shared instance records the moment
 * it was first built, and that time is the default build label. toString therefore gives, for
 * example, "DEVEL (<creation time>)" when the package carries no version attributes.
 */
package com.sellenia.sitesurvey.version;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.timeutil.SystemClock;

public class Version {

    private static Version version;

    private TimePoint time;

    public static final Version getInstance() {
        if (version == null) {
            version = new Version();
        }
        return version;
    }

    private Version() {
        // Captured only once, so every default build label from this instance shows the same time.
        this.time = SystemClock.now();
    }

    public String getVersionNumber() {
        return getVersionNumber("DEVEL");
    }

    public String getVersionNumber(String defaultVersionNumber) {
        String specificationVersion = getPackage().getSpecificationVersion();
        if (specificationVersion != null) {
            return specificationVersion;
        }
        return defaultVersionNumber;
    }

    public String getBuild() {
        return getBuild(time.toString());
    }

    public String getBuild(String defaultBuild) {
        String implementationVersion = getPackage().getImplementationVersion();
        if (implementationVersion != null) {
            return implementationVersion;
        }
        return defaultBuild;
    }

    private Package getPackage() {
        return Version.class.getPackage();
    }

    @Override
    public String toString() {
        return getVersionNumber() + " (" + getBuild() + ")";
    }
}
