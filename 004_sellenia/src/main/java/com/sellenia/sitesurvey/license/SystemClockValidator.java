/*
 * Detects the system clock being set back since a recorded run, using a millisecond timestamp
 * stored under the "ts" key in Preferences. touch records the current time, and passes compares
 * now against that record with up to 61 minutes of rollback tolerated. The comparison is skipped
 * when nothing is recorded or the stored license never expires, so touch must have run earlier for
 * passes to check anything.
 */
package com.sellenia.sitesurvey.license;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;

import java.util.prefs.Preferences;

public class SystemClockValidator {

    private static final String PREFERENCES_KEY = "ts";

    private static final Duration MAX_ALLOWED_ROLLBACK =
        Duration.hours(1).plus(Duration.minutes(1));

    private final TimeSource timeSource;

    private final Preferences preferences;

    private final LicenseStore licenseStore;

    public SystemClockValidator(TimeSource timeSource,
            Preferences preferences, LicenseStore licenseStore) {
        this.timeSource = timeSource;
        this.preferences = preferences;
        this.licenseStore = licenseStore;
    }

    public boolean passes() {
        TimePoint lastRunTime = readFromPreferences();
        if (lastRunTime == null) {
            return true;
        }
        
        if (licenseNeverExpires()) {
            return true;
        }

        // Requires now to be strictly after the last run minus 1h01m; e.g. a last run at 12:00
        // fails at 10:58 and passes from just after 10:59.
        return
            this.timeSource.now().isAfter(lastRunTime.minus(MAX_ALLOWED_ROLLBACK));
    }

    public void touch() {
        writeToPreferences(this.timeSource.now());
    }

    private boolean licenseNeverExpires() {
        License license = this.licenseStore.retrieve();
        // A missing license counts as expiring, so the clock check still applies.
        if (license.equals(License.EMPTY_LICENSE)) {
            return false;
        }
        return license.neverExpires();
    }

    private void writeToPreferences(TimePoint now) {
        preferences.put(PREFERENCES_KEY, timeStampString(now));
    }

    private TimePoint readFromPreferences() {
        try {
            // A missing key defaults to "-1", the no-record marker; an unparseable value is also
            // treated as no record, so passes returns true.
            String timeStampString = preferences.get(PREFERENCES_KEY, "-1");
            long millisecondsSinceEpocUTC = Long.parseLong(timeStampString);
            if (millisecondsSinceEpocUTC == -1L) {
                return null;
            }
            return TimePoint.from(millisecondsSinceEpocUTC);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String timeStampString(TimePoint now) {
        return Long.toString(now.asJavaCalendar().getTimeInMillis());
    }
}
