/*
 * Tracks a 30-day evaluation period whose start is kept as a millisecond value under the key
 * "evaluation_started" in the default brand's preferences root. The shared instance reads that
 * value once, when the class loads, and cuts it back to local midnight. startEvaluation later
 * writes the current time there and replaces the in-memory start with it. Elapsed time is counted
 * from the GMT midnight after that start, so expiry, the remaining-day text and the enabled check
 * all derive from one in-memory start and the injected time source.
 */
package com.sellenia.sitesurvey.ui.license;

import com.domainlanguage.time.CalendarDate;
import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.domainlanguage.timeutil.SystemClock;
import com.sellenia.sitesurvey.brand.Brand;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class EvaluationTime {

    private static final Duration EVALUATION_DURATION = Duration.days(30);
    /**
     * Built during class initialisation, so the preference is read before any caller can start an
     * evaluation; an unset key gives 0, the epoch.
     */
    private static final EvaluationTime SINGLETON_INSTANCE = new EvaluationTime(
            EVALUATION_DURATION);

    private final Duration duration;
    private final TimeSource timeSource;
    private final Brand brand;
    private TimePoint startTime;

    private EvaluationTime(Duration evaluationDuration) {
        this(getEvaluationStartDayFromPrefs(Brand.getDefaultBrand()), evaluationDuration, SystemClock
                .timeSource());
    }

    protected EvaluationTime(
            TimePoint startTime,
            Duration duration,
            TimeSource timeSource) {

        this.startTime = startTime;
        this.duration = duration;
        this.timeSource = timeSource;
        this.brand = Brand.getDefaultBrand();
    }

    public static EvaluationTime getInstance() {
        return SINGLETON_INSTANCE;
    }

    public Duration evaluationDuration() {
        TimePoint effectiveStartTime = effectiveStartTime();
        TimePoint now = timeSource.now();
        // Returns zero until the effective start is reached, so a start later today yields no
        // elapsed time rather than a negative span.
        if (now.isBefore(effectiveStartTime)) {
            return Duration.milliseconds(0);
        }
        return TimeInterval.closed(effectiveStartTime, now).length();
    }

    public boolean isExpired() {
        // Strictly greater: exactly 30 days elapsed still counts as not expired.
        return evaluationDuration().compareTo(duration) > 0;
    }

    public String getEvaluationDayCount() {
        Duration d = duration.minus(evaluationDuration());

        // Example: 36 hours left is 1.5 days, and longValue drops the fraction, giving 1 and the
        // "tomorrow" text. After expiry the count turns negative and goes through the N-days
        // format.
        long daysLeft = d.dividedBy(Duration.days(1)).decimalValue(1, 1).longValue();

        if (daysLeft == 1) {
            return Messages.getString("EvaluationTime.tomorrow");
        } else if (daysLeft == 0) {
            return Messages.getString("EvaluationTime.today");
        }
        String inNDaysFormat = Messages.getString("EvaluationTime.inNDaysFormat");
        return MessageFormat.format(inNDaysFormat, Long.toString(daysLeft));
    }

    public String getExpirationDate() {
        // Adds the duration to the raw start, not the effective start, then takes the calendar
        // date in the default zone and formats it in the default locale's date style.
        CalendarDate date = CalendarDate.from(startTime.plus(duration), TimeZone
                .getDefault());
        return SimpleDateFormat.getDateInstance().format(
                date.startAsTimePoint(TimeZone.getDefault()).asJavaUtilDate());
    }

    private TimePoint effectiveStartTime() {
        // A start at 15:00 on one day becomes 00:00 GMT of the next day, so the first partial day
        // is never counted.
        return startTime.nextDay().backToMidnight(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Keeps the exact current instant, without the midnight cut that the constructor applies to
     * the stored value.
     */
    public long defineInitialStartTime() {
        long currentTime = System.currentTimeMillis();
        startTime = TimePoint.from(currentTime);
        return currentTime;
    }

    public boolean isEvaluationStarted() {
        // Reads the preferences on each call rather than the in-memory start, so it reflects
        // whatever they hold now.
        return getEvaluationStartTimeFromPrefs(brand) != 0;
    }

    public boolean isEvaluationEnabled() {
        // Usable while no evaluation has been started, or while a started one is within its 30
        // days.
        return !isEvaluationStarted() || !isExpired();
    }

    public void startEvaluation() {
        brand.getPreferencesRoot().putLong("evaluation_started", defineInitialStartTime());
    }

    private static long getEvaluationStartTimeFromPrefs(Brand brand) {
        return brand.getPreferencesRoot().getLong("evaluation_started", 0);
    }

    private static TimePoint getEvaluationStartDayFromPrefs(Brand brand) {
        return TimePoint.from(getEvaluationStartTimeFromPrefs(brand)).backToMidnight(
                TimeZone.getDefault());
    }
}
