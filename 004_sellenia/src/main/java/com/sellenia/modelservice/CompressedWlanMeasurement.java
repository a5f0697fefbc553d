package com.sellenia.modelservice;

/**
 * Class {@link CompressedWlanMeasurement} is associated with compressed survey data.
 * Each measurement represents a set of measurement samples with identical signal strength.
 * Each such measurement describes radio signal strengths with the same signal source
 * at a particular localization point for a time interval.
 * <p>
 * Signal strength can also be measured from a passive scanning result to the signal source.
 * In case the signal source is not detected at a specific location, position data points 
 * would then not be stored to the preprocessed 
 * passive scanning samples. 
 */  
public class CompressedWlanMeasurement
{
	private final long surveyId;
	/**
	 * Refers to WlanAccessPointProperties, not to a physical signal source id.
	 */
	private final long accessPointPropertiesId;
	/**
	 * Start and end times are in ms. Nothing here checks that start is not after end.
	 */
	private final long startTime;
	private final long endTime;
	/**
	 * The position is held by reference. MapPoint is mutable, so changes made through it show up
	 * here.
	 */
	private final MapPoint position; 
	private final int signalStrength;
	private final int noise;
	/**
	 * Documented as 0...1, with 1 meaning never received, but the value is not range-checked.
	 */
	private final float naProbability;
	private final float variance;

	/**
	 * All values are stored as given, with no validation or copying.
	 */
	public CompressedWlanMeasurement(long surveyId, long accessPointPropertiesId, long startTime, 
			long endTime, MapPoint position, int signalStrength, int noise, float naProbability, 
			float variance)
	{
		this.surveyId = surveyId;
		this.accessPointPropertiesId = accessPointPropertiesId;
		this.startTime  = startTime;
		this.endTime  = endTime;
		this.position = position;
		this.signalStrength  = signalStrength;
		this.noise = noise;
		this.naProbability = naProbability;
		this.variance = variance;
	}

	/**
	 * Identifier of {@link com.sellenia.modelservice.WlanAccessPointProperties}.
	 */
	public long getAccessPointPropertiesId()
	{
		return accessPointPropertiesId;
	}

	/**
	 * The end time of the measurement, in ms.
	 */
	public long getEndTime()
	{
		return endTime;
	}

	/**
	 * Probability that the signal source is not received, a value between 0...1.
	 * If value = 1, the signal source is not received at all during the interval.
	 * If value = 0.5, the signal source is detected half of the samples. 
	 */
	public float getNaProbability()
	{
		return naProbability;
	}

	/**
	 * Average noise level in dBm.
	 */
	public int getNoise()
	{
		return noise;
	}

	/**
	 * Returns the position where compressed measurements have been detected.
	 */
	public MapPoint getPosition()
	{
		return position;
	}

	/**
	 * Average received signal strength in dBm.
	 */
	public int getSignalStrength()
	{
		return signalStrength;
	}

	/**
	 * The start time of the measurement, in ms.
	 */
	public long getStartTime()
	{
		return startTime;
	}

	/**
	 * Unique identifier of the corresponding survey log.
	 * @see com.sellenia.modelservice.SurveyLog#getId
	 */
	public long getSurveyId()
	{
		return surveyId;
	}
	
	/**
	 * Signal strength variance in dB (with sample variance n-1 divider).
	 */
	public float getVariance()
	{
		return variance;
	}
	
}
