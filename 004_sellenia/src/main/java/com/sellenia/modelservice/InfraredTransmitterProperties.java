package com.sellenia.modelservice;

/**
 * Class {@link com.sellenia.modelservice.InfraredTransmitterProperties} Infrared transmitter signal source data.
 */
public class InfraredTransmitterProperties extends PhysicalSignalSourceProperties
{
	/**
	 * Set only in the constructor.
	 */
	private final long infraredTransmitterId; 

	/**
	 * Constructs from identifiers of physical signal source, infrared transmitter and its MAC address
	 */
	public InfraredTransmitterProperties(
		long physicalSignalSourceId, 
		long infraredTransmitterId,
		String infraredTransmitterMAC) 
	{
		super(physicalSignalSourceId);
		this.infraredTransmitterId = infraredTransmitterId;	
	}

	/**
	 * Returns infrared transmitter identifier.
	 */
	public long getInfraredTransmitterId() 
	{
		return infraredTransmitterId;
	}
	
	/**
	 * For debugging
	 */
	public String toString()
	{
		// Prints the physical signal source id and then the transmitter id, separated by a
		// semicolon.
		return "InfraredTransmitterProperties(" 
			+ getPhysicalSignalSourceId() + ";" 
			+ infraredTransmitterId
			+ ")";
	}
}
