/*
 * Assigns a consecutive number, starting at 0, to each distinct BSSID seen in the known
 * association intervals of all ping sessions, in iteration order. It keeps two maps so that lookup
 * works in both directions, and initialize must run before either lookup.
 */
package com.sellenia.visualization.administration;

import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.ping.AssociationInterval;
import com.sellenia.modelservice.ping.PingSession;
import com.sellenia.wifi.MACAddress;

import java.util.HashMap;
import java.util.Iterator;

public class DefaultMacNumberGenerator implements MacNumberGenerator
{
	HashMap macNumbers = new HashMap();
	HashMap macs = new HashMap();
	private int nextNumber=0;
	/**
	 * {@inheritDoc}
	 */
	public void initialize(ModelService service)
	{
		macNumbers.clear();
		macs.clear();
		// Clearing both maps and restarting at 0 keeps the numbers dense, so a second initialize
		// renumbers from scratch.
		nextNumber=0;
		for (Iterator pingSessions=service.allPingSessions(); pingSessions.hasNext(); )
		{
			PingSession session=(PingSession)pingSessions.next();
			for (Iterator assocs=session.allAssociationIntervals(); assocs.hasNext(); )
			{
				AssociationInterval assoc=(AssociationInterval)assocs.next();
				if (!assoc.getAssociation().isKnown())
					continue;
				MACAddress mac=assoc.getAssociation().getBssid();
				if (!macNumbers.containsKey(mac))
				{
					macNumbers.put(mac,nextNumber);
					macs.put(nextNumber,mac);
					nextNumber++;
				}
			}
		}
	}
	/**
	 * {@inheritDoc}
	 */
	public MACAddress getMac(int number)
	{
		return (MACAddress)macs.get(number);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int getMacNumber(MACAddress mac)
	{
		Integer number=(Integer)macNumbers.get(mac);
		// An address that was never numbered yields -1, while getMac returns null for a number
		// that was never assigned.
		if (number==null)
			return -1;
		return number;
	}
}
