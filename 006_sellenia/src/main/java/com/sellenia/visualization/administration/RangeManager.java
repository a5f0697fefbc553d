package com.sellenia.visualization.administration;

import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.LocationCoverageLevels;
import com.sellenia.visualization.Range;

/**
 * Declares setters for the value ranges of many visualized quantities, plus registration of
 * GeneralRangeListener objects. Each setter takes an array of Range, except the dominant signal
 * overlap setter, which takes a LocationCoverageLevels. Interface methods are implicitly public,
 * so the explicit public on the listener methods changes nothing.
 */
public interface RangeManager {

	void setGreenFieldSupportedRange(Range[] range);

	void setChannelBondingSupportedRange(Range[] range);

	void setRoundTripTimeRange(Range[] rtt);

	void setPacketLossRange(Range[] range);

	void notifyAllListeners();

	void setStrongestAPRange(Range[] range);

	void setInterferenceRange(Range[] range);

	void setSimilarityRange(Range[] range);

	void setDataLevelRange(Range[] range);

	void setDistanceRange(Range[] range);

	void setDominantSignalOverlapRange(LocationCoverageLevels range);

	void setPercentageRange(Range[] range);

	void setBinaryRange(Range[] range);

	void setCountRange(Range[] range);

	void setDataRateRange(Range[] range);

	void setDecibelRange(Range[] range);

	void setSignalStrengthRange(Range[] range);

	void setFailReasonRange(Range[] range);

	void setMeasuredInterferenceRange(Range[] range);

	void setAssociatedAccessPointRange(Range[] range);

	public void addListener(GeneralRangeListener listener);

	public void removeListener(GeneralRangeListener listener);


}
