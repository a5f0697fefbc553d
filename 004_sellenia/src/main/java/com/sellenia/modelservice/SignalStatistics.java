package com.sellenia.modelservice;

/**
 * Represents an interval of signal strength averages.
 */
public class SignalStatistics {
    /**
     * -1 marks the id and times that the empty constructor leaves unset.
     */
    private long surveyId = -1;

    private long startTime = -1;

    private long endTime = -1;
    
    private long summaryTime = -1;

    /**
     * Shared zero-length default, so the summary arrays are never null unless a constructor or
     * setter passes null.
     */
    public static final SignalValueSummary[] EMPTY_SUMMARY = new SignalValueSummary[0]; 
    private SignalValueSummary[] signalStrengthSummaries = EMPTY_SUMMARY;

    private SignalValueSummary[] signalNoiseSummaries = EMPTY_SUMMARY;

    /**
     * Constructs an empty instance.
     */
    public SignalStatistics() {
    }

    /**
     * Uses the midpoint of start and end time as the summary time.
     *
     * @see #SignalStatistics(long, long, long, long, SignalValueSummary[], SignalValueSummary[])
     */
    public SignalStatistics(long surveyId, long startTime, long endTime,
            SignalValueSummary[] signalStrengthSummaries,
            SignalValueSummary[] signalNoiseSummaries) {
        // Halves each time before adding, so the sum cannot overflow. Example: 1001 and 2001 give
        // 500 + 1000 = 1500, one less than the exact midpoint 1501, because each halving drops its
        // remainder.
        this(surveyId, startTime, endTime, startTime / 2 + endTime / 2,
                signalStrengthSummaries, signalNoiseSummaries);
    }

    /**
     * Constructs an instance.
     * 
     * @param surveyId
     *            id of the survey for which the summaries relate to
     * @param startTime
     *            start time of the statistics interval
     * @param endTime
     *            end time of the statistics interval
     * @param summaryTime
     *            time given for the summary
     * @param signalStrengthSummaries
     *            an array of signal strength summaries within the interval
     * @param signalNoiseSummaries
     *            an array of signal noise summaries within the interval
     */
    public SignalStatistics(long surveyId, long startTime, long endTime,
            long summaryTime, SignalValueSummary[] signalStrengthSummaries,
            SignalValueSummary[] signalNoiseSummaries) {
        super();
        this.surveyId = surveyId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.summaryTime = summaryTime;
        // Arrays are stored as given, not copied, so later changes made by the caller show
        // through.
        this.signalStrengthSummaries = signalStrengthSummaries;
        this.signalNoiseSummaries = signalNoiseSummaries;
    }

    /**
     * @return the endTime
     */
    public long getEndTime() {
        return this.endTime;
    }

    /**
     * @param endTime
     *            the endTime to set
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * @return the signalNoiseSummaries
     */
    public SignalValueSummary[] getSignalNoiseSummaries() {
        // Returns the internal array itself, so writing into it changes this instance.
        return this.signalNoiseSummaries;
    }

    /**
     * @param signalNoiseSummaries
     *            the signalNoiseSummaries to set
     */
    public void setSignalNoiseSummaries(
            SignalValueSummary[] signalNoiseSummaries) {
        this.signalNoiseSummaries = signalNoiseSummaries;
    }

    /**
     * @return the signalStrengthSummaries
     */
    public SignalValueSummary[] getSignalStrengthSummaries() {
        return this.signalStrengthSummaries;
    }

    /**
     * @param signalStrengthSummaries
     *            the signalStrengthSummaries to set
     */
    public void setSignalStrengthSummaries(
            SignalValueSummary[] signalStrengthSummaries) {
        this.signalStrengthSummaries = signalStrengthSummaries;
    }

    /**
     * @return the startTime
     */
    public long getStartTime() {
        return this.startTime;
    }

    /**
     * @param startTime
     *            the startTime to set
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the surveyId
     */
    public long getSurveyId() {
        return this.surveyId;
    }

    /**
     * @param surveyId
     *            the surveyId to set
     */
    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }

    /**
     * @return the summaryTime
     */
    public long getSummaryTime() {
        return this.summaryTime;
    }

    /**
     * @param summaryTime the summaryTime to set
     */
    public void setSummaryTime(long summaryTime) {
        this.summaryTime = summaryTime;
    }
    
    /**
     * Prints only the survey id, the two times and the strength summaries. Summary time and noise
     * summaries are left out.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("SS("+surveyId+","+startTime+","+endTime);
        for (int i=0; i<signalStrengthSummaries.length; i++) {
            buf.append(',');
            buf.append(signalStrengthSummaries[i]);
        }
        buf.append(')');
        return buf.toString();
    }
}
