package com.sellenia.modelservice;

/**
 * Class {@link com.sellenia.modelservice.HighThroughputProperties}
 * contains information of WLAN's High throughput properties.
 */
public class HighThroughputProperties extends AbstractSignalSourceProperties
{
	// Sent only by High Throughput stations: Permission to send packets without legacy part of 
	// the preamble (non-HT portion) when using 20MHz-wide channel (when using 40 MHz bands, 
	// short guard interval must also be supported).
	private final boolean shortGuardInterval20;

	// Sent only by High Throughput stations: Permission to send packets without legacy part of 
	// the preamble (non-HT portion) when using 40MHz-wide channel
	// Implicitly 20 MHz guard interval support is also implied.
	private final boolean shortGuardInterval40;
	

	//  Sent only by High Throughput stations:  Station is able to receive PPDUs with greenfield format (PHY data without backward compatible preambles etc.).
	private final boolean greenField;
	
	//  Sent only by High Throughput stations: Indicates the stations ability to use both channel widths primary +-20 MHz (40 MHz band)
	private final boolean channelBondingSupported;
	
	// Sent only by High Throughput stations: Extension channel relative to the primary one.
	//  -1: extension channel exists below the primary channel, 0: no extension channel exists (access point is not allowed to use 40 MHz band), 
	// 1: extension channel exists above the primary channel.
	private final int extensionChannelNumber;
	
	// Sent only by High Throughput stations: Maximum index of Modulation and Coding Scheme (MCS) that the STA can receive.
	private final int maxSupportedMcsIndex;
	
	// Sent only by High Throughput stations: Indicates number of spatial streams in use.
	private final int spatialStreamCount;
	
	/**
	 * The parameter order differs from the field order: extensionChannelNumber comes before
	 * channelBondingSupported. Booleans and ints alternate, so moving a parameter of one type into
	 * the place of the other type fails to compile, but swapping two booleans or two ints does
	 * not.
	 */
	public HighThroughputProperties(boolean shortGuardInterval20, boolean shortGuardInterval40, 
			boolean greenField, int extensionChannelNumber,	
			boolean channelBondingSupported, int maxSupportedMcsIndex,
			int spatialStreamCount)
	{
		// Nothing is range-checked. The extension channel is documented as -1, 0 or 1 and the
		// stream count as 1-4, but other values are stored unchanged.
		this.shortGuardInterval20 = shortGuardInterval20;
		this.shortGuardInterval40 = shortGuardInterval40;
		this.greenField = greenField;
		this.extensionChannelNumber = extensionChannelNumber;
		this.channelBondingSupported = channelBondingSupported;
		this.maxSupportedMcsIndex = maxSupportedMcsIndex;
		this.spatialStreamCount = spatialStreamCount;
	}

	/**
	 * Relation to the primary channel. 
	 * Either -1 (below), 0 if channel bonding is not allowed
	 * or 1 (above).
	 */
	public int getExtensionChannelNumber() 
	{
		return extensionChannelNumber;
	}

	/**
	 * Maximum supported MCS index.
	 * MCS (Modulation and Coding Scheme) defines PHY parameters 
	 * that represents a combination of various MIMO 
	 * (Multiple-Input and Multiple-Output)Antenna configurations, Channel Bandwidth and 
	 * Modulation Type. A single parameter (MCS index) decides the above settings. 
	 */
	public int getMaxSupportedMcsIndex() 
	{
		return maxSupportedMcsIndex;
	}

	/**
	 * Gets 20MHz short guard interval use. 
	 * <p>
	 * Guard Interval (GI) is the amount of dead time between frames that allows 
	 * for the multipath delay spread to subside. This condition results in when 
	 * reflected signals are received and then delayed, the main signal has 
	 * ended. In a wireless channel, the reflected signals can arrive from 
	 * various distances throughout the area hence the GI helps the signal to 
	 * return back from weak conditions in order to provide more relaxed 
	 * processing in the receiver side 
	 * 
	 * When using 20MHz band, the short guard interval supported 
	 * means that the network is Short Guard Interval compliant.
	 * Increases rates by 11% (from 130 to 144 Mbps on 64QAM).
	 */
	public boolean isShortGuardInterval20() 
	{
		return shortGuardInterval20;
	}
	
	/**
	 * Gets 40MHz short guard interval use. 
	 * <p>
	 * Guard Interval (GI) is the amount of dead time between frames that allows 
	 * for the multipath delay spread to subside. This condition results in when 
	 * reflected signals are received and then delayed, the main signal has 
	 * ended. In a wireless channel, the reflected signals can arrive from 
	 * various distances throughout the area hence the GI helps the signal to 
	 * return back from weak conditions in order to provide more relaxed 
	 * processing in the receiver side 
	 * 
	 * When using 40MHz band, the short guard interval supported 
	 * means that the network is Short Guard Interval compliant.
	 * Increases rates by 11% (from 300 to 333.3 Mbps on 64QAM).
	 */
	public boolean isShortGuardInterval40() 
	{
		return shortGuardInterval40;
	}
	
	/**
	 * Gets the use of so called greenfield mode.
	 * true if PPDUs with greenfield format (PHY data without backward compatible preambles etc.). 
	 * can be received.
	 */
	public boolean isGreenField() 
	{
		return greenField;
	}

	/**
	 * Gets the use channel bonding.
	 * true if WLAN can use both channel widths primary +-20 MHz (40 MHz band).
	 */
	public boolean isChannelBondingSupported() 
	{
		return channelBondingSupported;
	}

	/**
	 * Number of spatial streams being used.
	 * 1 = Single Stream (802.11g),
	 * 2 = Two Streams (dual stream, DS, 802.11n), 
	 * 3 = Three Streams (Three Stream, TS 802.11n), 
	 * 4 = Four Streams (4x4 matrix, FS, 802.11n).
	 * Note. this does not imply the count of antennas.
	 */
	public int getSpatialStreamCount() 
	{
		return spatialStreamCount;
	}

	/**
	 * Returns true if access point uses 40 MHz band
	 * (channel bonding).
	 */
	public boolean isChannelBondingOn()
	{
		// Both conditions must hold: a non-zero extension channel number and the supported flag.
		// Either one alone gives false.
		return extensionChannelNumber != 0 && isChannelBondingSupported();
	}

	@Override
	public int hashCode()
	{
		// This must use the same seven fields as equals. Boolean hash codes are 1231 for true and
		// 1237 for false, so four equal flags cancel. For example, all flags false with all ints 0
		// hashes to 0.
		return 
			(Boolean.valueOf(shortGuardInterval20).hashCode()
			^ Boolean.valueOf(shortGuardInterval40).hashCode()
			^ Boolean.valueOf(greenField).hashCode()
			^ Boolean.valueOf(channelBondingSupported).hashCode()
			^ this.extensionChannelNumber
			^ this.maxSupportedMcsIndex
			^ this.spatialStreamCount);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		// Comparing exact classes means a subclass instance never equals a base instance, which
		// keeps equals symmetric.
		if (obj.getClass() != this.getClass())
		{
			return false;
		}
		
		HighThroughputProperties that = (HighThroughputProperties)obj;
		// Any field added to the class must be added both here and in hashCode.
		return (that.channelBondingSupported == this.channelBondingSupported 
				&& that.greenField == this.greenField
				&& that.shortGuardInterval20 == this.shortGuardInterval20
				&& that.shortGuardInterval40 == this.shortGuardInterval40
				&& that.extensionChannelNumber == this.extensionChannelNumber
				&& that.maxSupportedMcsIndex == this.maxSupportedMcsIndex
				&& that.spatialStreamCount == this.spatialStreamCount);
	}

	/**
	 * Returns the HighThroughputProperties information in string format
	 */
	public String toString() 
	{
		// Each field is printed on its own line.
		return "HighThroughputProperties<"
			+ "shortGuardInterval20: " + shortGuardInterval20 + "\n" 
			+ "shortGuardInterval40: " + shortGuardInterval40 + "\n" 
			+ "greenField: " + greenField + "\n" 
			+ "channelBondingSupported: " + channelBondingSupported + "\n" 
			+ "extensionChannelNumber: " + extensionChannelNumber + "\n" 
			+ "maxSupportedMcsIndex: " + maxSupportedMcsIndex + "\n" 
			+ "spatialStreamCount: " + spatialStreamCount;
	}
}
