package com.sellenia.positioning.quantity;

import java.util.Set;

/***
 * This is set of signal sources. Usually, this is subset of PhysicalSignalSource set.
 * However, in the training mode it is smaller, because when some access point is
 * 'forgotten', it is removed from the id set.
 * 
 *
 */
public interface PhysicalSignalSourceSet extends Set<Long> {
	
	
	/** Adds to the set all physical signal sources known by PositioningModel
	 */
	public void addAllExistingPhysicalSignalSources();
	
	/** Adds to the set all physical signal sources with 'interesting channel'
	 */
	public void addByChannel(int channel);

	/**
	 * Every add method puts Long ids into this set.
	 */
	public void addByMac(String address);
	
	/** Adds to the set all physical signal sources with given ssid.
	 */
	public void addBySSID(String ssid);
	
	/**
	 * Adds only sources that match both the network and the channel.
	 */
	public void addByNetworkAndChannel(String network, int channel);
	
	/** returns the internal quantity id set which is the basis of this physical signal source set.
	 *  should not be modified!
	 */
	public QuantityIDSet getQuantityIDSet();

}
