package com.sellenia.visualization.administration;

import com.sellenia.coverage.AssociatedAccessPointClosure;
import com.sellenia.coverage.BinaryRangeClosure;
import com.sellenia.coverage.ChannelBondingSupportedRangeClosure;
import com.sellenia.coverage.CountRangeClosure;
import com.sellenia.coverage.DataLevelRangeClosure;
import com.sellenia.coverage.DataRateClosure;
import com.sellenia.coverage.DbmRangeClosure;
import com.sellenia.coverage.DecibelClosure;
import com.sellenia.coverage.DistanceRangeClosure;
import com.sellenia.coverage.DominantSignalOverlapClosure;
import com.sellenia.coverage.FailReasonRangeClosure;
import com.sellenia.coverage.GreenFieldSupportedRangeClosure;
import com.sellenia.coverage.InterferenceClosure;
import com.sellenia.coverage.MeasuredInterferenceRangeClosure;
import com.sellenia.coverage.PacketLossRangeClosure;
import com.sellenia.coverage.PercentageRangeClosure;
import com.sellenia.coverage.RoundTripTimeRangeClosure;
import com.sellenia.coverage.SimilarityClosure;
import com.sellenia.coverage.StrongestApRangeClosure;
import com.sellenia.util.collections.ConcurrentlyModifiableCollection;
import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.LocationCoverageLevels;
import com.sellenia.visualization.Range;

/**
 * A classs for handling quintity ranges
 */
public class DefaultRangeManager implements RangeManager
{
	/**
	 * Every notification walks all listeners with a fresh closure built on this manager.
	 */
	protected ConcurrentlyModifiableCollection listeners = new ConcurrentlyModifiableCollection();

	/**
	 * Each range field stays null until its setter runs, and the static getters return null until
	 * then.
	 */
	private Range[] signalStrengthRanges = null;

	/**
	 * The only kind held as LocationCoverageLevels instead of a Range array.
	 */
	private LocationCoverageLevels dominantSignalOverlapLevels = null;

	private Range[] distanceRanges = null;

	private Range[] percentageRanges = null;

	private Range[] binaryRanges = null;

	private Range[] countRanges = null;
	
	private Range[] dataLevelRanges = null;
	
	private Range[] similarityRanges = null;

	private Range[] dataRateRanges = null;

	private Range[] decibelRanges = null;

	private Range[] interferenceRanges = null;

	private Range[] strongestApRanges = null;

	private Range[] failReasonRanges = null;

	private Range[] measuredInterferenceRanges = null;

	private Range[] roundTripTimeRanges = null;

	private Range[] packetLossRanges = null;

	private Range[] channelBondingRanges = null;

	private Range[] greenFieldRanges = null;

	/**
	 * {@inheritDoc}
	 */
	public void notifyAllListeners()
	{
		// Resends every stored kind except strongest AP and associated access point ranges. Those
		// two go out only from their own setters.
		notifyBinaryListeners();
		notifyCountListeners();
		notifyDataLevelListeners();
		notifyDistanceListeners();
		notifyDominantSignalOverlapListeners();
		notifyPercentageListeners();
		notifySignalStrengthListeners();
		notifySimilarityListeners();
		notifyDataRateListeners();
		notifyDecibelListeners();
		notifyInterferenceListeners();
		notifyFailReasonListeners();
		notifyMeasuredInterferenceListeners();
		notifyRoundTripTimeListeners();
		notifyPacketLossListeners();
		notifyGreenFieldListeners();
		notifyChannelBondingListeners();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setGreenFieldSupportedRange(Range[] ranges)
	{
		// Each setter keeps the caller's array without copying, then notifies at once. Listeners
		// see the new value before the setter returns.
		greenFieldRanges = ranges;
		notifyGreenFieldListeners();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setChannelBondingSupportedRange(Range[] ranges)
	{
		channelBondingRanges = ranges;
		notifyChannelBondingListeners();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setMeasuredInterferenceRange(Range[] ranges)
	{
		measuredInterferenceRanges = ranges;
		notifyMeasuredInterferenceListeners();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setRoundTripTimeRange(Range[] ranges)
	{
		roundTripTimeRanges = ranges;
		notifyRoundTripTimeListeners();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setPacketLossRange(Range[] ranges)
	{
		packetLossRanges = ranges;
		notifyPacketLossListeners();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setFailReasonRange(Range[] ranges)
	{
		failReasonRanges = ranges;
		notifyFailReasonListeners();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setStrongestAPRange(Range[] ranges)
	{
		// Stored, but notifyAllListeners does not resend it.
		strongestApRanges = ranges;
		notifyStrongestApListeners();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setAssociatedAccessPointRange(Range[] ranges)
	{
		// Not stored. The ranges go straight to the closure, so they cannot be fetched or resent
		// later.
		notifyAssociatedAccessPointListeners(ranges);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setInterferenceRange(Range[] ranges)
	{
		interferenceRanges = ranges;
		notifyInterferenceListeners();
	}

	/**
	 * @param ranges
	 */
	public void setSimilarityRange(Range[] ranges)
	{
		// Later changes to the caller's array show through here and in the getters, since nothing
		// is copied.
		this.similarityRanges = ranges;
		notifySimilarityListeners();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setDataLevelRange(Range[] ranges) {
		this.dataLevelRanges = ranges;
		notifyDataLevelListeners();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setDistanceRange(Range[] ranges) {
		this.distanceRanges = ranges;
		notifyDistanceListeners();	
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDominantSignalOverlapRange(LocationCoverageLevels levels) {
		this.dominantSignalOverlapLevels = levels;
		notifyDominantSignalOverlapListeners();	
	}

	/**
	 * {@inheritDoc}
	 */
	public void setPercentageRange(Range[] ranges) 
	{
		this.percentageRanges = ranges;
		notifyPercentageListeners();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBinaryRange(Range[] ranges) {
		this.binaryRanges = ranges;
		notifyBinaryListeners();
	}

	/** {@inheritDoc}
	 */
	public void setCountRange(Range[] ranges) {
		this.countRanges = ranges; 
		notifyCountListeners();
	}
	
	/** {@inheritDoc}
	 */
	public void setDataRateRange(Range[] ranges)
	{
		dataRateRanges = ranges;
		notifyDataRateListeners();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDecibelRange(Range[] ranges)
	{
		decibelRanges = ranges;
		notifyDecibelListeners();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setSignalStrengthRange( Range[] ranges ) {
		this.signalStrengthRanges = ranges;
		notifySignalStrengthListeners();
	}

	/**
	 * {@inheritDoc}
	 */
	public void addListener( GeneralRangeListener listener ) {
		// Listeners added later receive only the notifications sent after they join, not the
		// current values.
		listeners.add( listener );
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeListener( GeneralRangeListener listener ) {
		listeners.remove( listener );
	}

	/**
	 * Notify the listener of the current fain reason ranges
	 * 
	 */
	protected void notifyFailReasonListeners()
	{
		// Every listener is visited, including those registered for other range kinds.
		listeners.forEachElement( new FailReasonRangeClosure(this) );
	}


	/**
	 * Notify the listener of the current  strongest ap ranges
	 */
	protected void notifyStrongestApListeners()
	{
		listeners.forEachElement(new StrongestApRangeClosure( this ) );
	}

	/**
	 * Notify the listener of the current associated access point ranges
	 */
	private void notifyAssociatedAccessPointListeners(Range[] assocApRanges)
	{
		// Private, and takes the ranges as an argument, because there is no stored field for them.
		listeners.forEachElement(new AssociatedAccessPointClosure( this, assocApRanges ) );
	}

	/**
	 * Notify the listener of the current interference ranges
	 */
	protected void notifyInterferenceListeners()
	{
		listeners.forEachElement( new InterferenceClosure(this) );
	}

	/**
	 * Notify the listener of the current data rate ranges
	 */
	protected void notifyDataRateListeners()
	{
		listeners.forEachElement( new DataRateClosure(this) );
	}

	/**
	 * Notify the listener of the current decibel ranges
	 */
	protected void notifyDecibelListeners()
	{
		listeners.forEachElement( new DecibelClosure(this) );
	}


	/**
	 * Notify the listeners of the current similarity ranges
	 */
	protected void notifySimilarityListeners()
	{
		listeners.forEachElement( new SimilarityClosure(this) );
	}

	/**
	 * Notify the listeners of the current dominant signal overlap ranges
	 */
	protected void notifyDominantSignalOverlapListeners() {
		listeners.forEachElement( new DominantSignalOverlapClosure(this) );
	}

	/**
	 * Notify the listeners of the current signal strength ranges
	 */
	protected void notifySignalStrengthListeners() {
		listeners.forEachElement( new DbmRangeClosure(this) );
	}

	/**
	 * Notify the listeners of the current data level ranges
	 */
	protected void notifyDataLevelListeners() {
		listeners.forEachElement( new DataLevelRangeClosure(this) );
	}

	/**
	 * Notify the listeners of the percentage ranges
	 */
	protected void notifyPercentageListeners()
	{
		listeners.forEachElement( new PercentageRangeClosure(this) );
	}

	/**
	 * Notify the listeners of the binary ranges
	 *
	 */
	protected void notifyBinaryListeners()
	{
		listeners.forEachElement( new BinaryRangeClosure(this) );
	}

	/**
	 * Notify the listeners of the distance ranges
	 *
	 */
	protected void notifyDistanceListeners() {
		listeners.forEachElement( new DistanceRangeClosure(this) );
	}

	/**
	 * Notify the listeners of the count ranges
	 */
	protected void notifyCountListeners() {
		listeners.forEachElement( new CountRangeClosure(this) );
	}

	/**
	 * Notify the listeners of the measured ranges
	 */
	protected void notifyMeasuredInterferenceListeners()
	{
		listeners.forEachElement( new MeasuredInterferenceRangeClosure(this));
	}

	/**
	 * Notify the listeners of the packet loss ranges
	 */
	protected void notifyPacketLossListeners()
	{
		listeners.forEachElement( new PacketLossRangeClosure(this));
	}

	/**
	 * Notify the listeners of the round trip time ranges
	 */
	protected void notifyRoundTripTimeListeners()
	{
		listeners.forEachElement( new RoundTripTimeRangeClosure(this));
	}

	/**
	 * Notify the listeners of the chanel bonding supported ranges
	 */
	protected void notifyChannelBondingListeners()
	{
		listeners.forEachElement( new ChannelBondingSupportedRangeClosure(this));
	}

	/**
	 * Notify the listeners of the green field supported ranges
	 */
	protected void notifyGreenFieldListeners()
	{
		listeners.forEachElement( new GreenFieldSupportedRangeClosure(this));
	}



	/*
	 * Get methods used by closures
	 */
	
	/**
	 * @return The fail reason range
	 */
	public static Range[] getFailReasonRanges(DefaultRangeManager rm)
	{
		// Static accessors take the manager explicitly and return the stored array itself, not a
		// copy.
		return rm.failReasonRanges;
	}

	/**
	 * @return The strongest ap ranges
	 */
	public static Range[] getStrongestApRanges(DefaultRangeManager rm)
	{
		return rm.strongestApRanges;
	}

	/**
	 * @return The interference ranges
	 */
	public static Range[] getInterferenceRanges(DefaultRangeManager rm)
	{
		return rm.interferenceRanges;
	}

	/**
	 * @return The data rate ranges
	 */
	public static Range[] getDataRateRanges(DefaultRangeManager rm)
	{
		return rm.dataRateRanges;
	}

	/**
	 * @return The decibel ranges
	 */
	public static Range[] getDecibelRanges(DefaultRangeManager rm)
	{
		return rm.decibelRanges;
	}

	/**
	 * @return The similarity ranges
	 */
	public static Range[] getSimilarityRanges(DefaultRangeManager rm)
	{
		return rm.similarityRanges;
	}

	/**
	 * @return The dominant signal overlap ranges
	 */
	public static LocationCoverageLevels getDominantSignalOverlapLevels(DefaultRangeManager rm)
	{
		return rm.dominantSignalOverlapLevels;
	}

	/**
	 * @return The signal strength ranges
	 */
	public static Range[] getSignalStrengthRanges(DefaultRangeManager rm)
	{
		return rm.signalStrengthRanges;
	}

	/**
	 * @return The data level ranges
	 */
	public static Range[] getDataLevelRanges(DefaultRangeManager rm)
	{
		return rm.dataLevelRanges;
	}

	/**
	 * @return The percentage ranges
	 */
	public static Range[] getPercentageRanges(DefaultRangeManager rm)
	{
		return rm.percentageRanges;
	}

	/**
	 * @return The binary ranges
	 */
	public static Range[] getBinaryRanges(DefaultRangeManager rm)
	{
		return rm.binaryRanges;
	}

	/**
	 * @return The distance ranges
	 */
	public static Range[] getDistanceRanges(DefaultRangeManager rm)
	{
		return rm.distanceRanges;
	}

	/**
	 * @return The count ranges
	 */
	public static Range[] getCountRanges(DefaultRangeManager rm)
	{
		return rm.countRanges;
	}

	/**
	 * @return The measured interference ranges
	 */
	public static Range[] getMeasuredInterferenceRanges(DefaultRangeManager rm)
	{
		return rm.measuredInterferenceRanges;
	}

	/**
	 * @return The packet loss ranges
	 */
	public static Range[] getPacketLossRanges(DefaultRangeManager rm)
	{
		return rm.packetLossRanges;
	}

	/**
	 * @return The round trip time ranges
	 */
	public static Range[] getRoundTripTimeRanges(DefaultRangeManager rm)
	{
		return rm.roundTripTimeRanges;
	}

	/**
	 * @return The channel bonding supported ranges
	 */
	public static Range[] getChannelBondingRanges(DefaultRangeManager rm)
	{
		return rm.channelBondingRanges;
	}

	/**
	 * @return The green field supported ranges
	 */
	public static Range[] getGreenFieldRanges(DefaultRangeManager rm)
	{
		return rm.greenFieldRanges;
	}
}
