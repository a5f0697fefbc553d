package com.sellenia.modelservice;

/**
 * AccessPointReplacement is used to create WlanAccessPoint and 
 * WlanAccessPointProperties elements from existing WlanAccessPointTemplate elements.
 * <p>
 * Template can be used for Access Point as follows:
 * <ul>
 * <li>Put a tag representing Mac Temaplte Position (1, 2, 3, ...) to WlanAccessPointProperties's 
 * 	 ssid deailed property. For example "Example_Network_?????"</li>
 *      Put a template to WlanAccessPoint's comment.
 * </ul>
 * <p> 
 * Collected Access Point Replacements are used by 
 * {@link com.sellenia.modelimporter.importer.PlanImporter} to create the replacing elements.
 * MAC address of the old Access Point and Access Point Replacement is needed for making the replacement.
 * MAC adress of the new Access Point created form the template is generated. 
 * Two Access Positions with the same template need to have subsequent addresses and 
 * the difference of the addresses is the replacement mask.
 */
public class AccessPointReplacement
{
	/**
	 * The addresses are stored as given. Nothing here parses or checks their format.
	 */
	private String oldMac;
	private String replacingMac;
	/**
	 * An address difference stored as a number rather than as MAC text. Replacements built from
	 * the same template are expected to differ by this amount.
	 */
	private long replacementMask;
	
	/**
	 * Constructs AccessPointReplacement  from the old access point.
	 * 	MAC address,
	 *         MAC address of the replacing access point and
	 *         replacement mask.  
	 *
	 * @param oldMac MAC address of Access Point to be removed. 
	 * @param replacingMac MAC address of Access Point to be inserted.
	 * @param replacementMask MAC address difference (at send Access Point) to be used 
	 * 	for replacing access points with the same replacement template.
	 */
	public AccessPointReplacement(
		String oldMac,
		String replacingMac,
		long replacementMask)
	{
		super();
		this.oldMac = oldMac;
		this.replacingMac = replacingMac;
		this.replacementMask = replacementMask;
	}

	/**
	 * Returns MAC address of Access Point to be removed. 
	 */
	public String getOldMac()
	{
		return oldMac;
	}

	/**
	 * Returns generated MAC address of Access Point to be inserted.
	 */
	public String getReplacingMac()
	{
		return replacingMac;
	}
	
	/**
	 * Returns the MAC address difference (at send Access Point) to be used for replacing access points with the same replacement template.
	 */
	public long getReplacementMask()
	{
		return replacementMask;
	}
	
	public String toString()
	{
		// The mask is printed in hex without leading zeros, so a mask of 16 shows as "10".
		return "AP Replacement: " + oldMac + " -> " + replacingMac
			+ " (" + Long.toHexString(replacementMask) + ")";
	}
}
