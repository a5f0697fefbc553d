/*
 * Resolves an observed MAC address, network name and channel to a physical signal source id from
 * ModelService data. init clears the per-MAC index, builds a logical-to-physical id map from the
 * signal source associations, then files each WLAN access point record under its parsed 48-bit
 * MAC. Lookups read both structures, so init must run first; calling it again rebuilds them.
 */
package com.sellenia.environment;

import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.SignalSourceAssociation;
import com.sellenia.modelservice.WlanAccessPointProperties;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class DefaultLogicalToPhysicalSignalSourceMapping
	implements LogicalToPhysicalSignalSourceMapping
{
	private Map<Long, List<Entry>> map = new HashMap<Long, List<Entry>>();
	/**
	 * Logical to physical signal source id; null until init runs.
	 */
	private Map<Long, Long> logicalToPhysical;
	
	public void init(ModelService service)
	{
		map.clear();
		logicalToPhysical = createLogitalToPhysicalAccessPointIdMap(service);
		loadWlanAccessPointProperties(service);
	}

	private Map<Long, Long> createLogitalToPhysicalAccessPointIdMap(
		ModelService service)
	{
		Map<Long, Long> logicalToPhysical = new HashMap<Long, Long>();
		Iterator<SignalSourceAssociation> iter = 
			service.allSignalSourceAssociations();
			
		while (iter.hasNext())
		{
			SignalSourceAssociation association = iter.next();
			// A repeated logical id keeps the last physical id read.
			logicalToPhysical.put(
				association.getLogicalSignalSourceId(), 
				association.getPhysicalSignalSourceId());
		}	
		return logicalToPhysical;
	}

	private void loadWlanAccessPointProperties(ModelService service)
	{
		Iterator<WlanAccessPointProperties> iter = 
			service.allWlanAccessPointProperties();
			
		while (iter.hasNext())
		{
			WlanAccessPointProperties properties = iter.next();
			// A malformed MAC throws IllegalArgumentException and stops init with the index only
			// partly filled.
			long mac = parseMac(properties.getMacAddress());
			getList(mac).add(
				new Entry(
					mac, 
					properties.getNetwork(), 
					properties.getAccessPointChannel(), 
					properties.getLogicalSignalSourceId()));
		}
	}

    /**
     * Creates and stores an empty bucket when absent, so looking up an unknown MAC leaves an empty
     * entry behind.
     */
    public List<Entry> getList(long mac) 
    {
        List<Entry> list = map.get(mac);
        
        if (list == null) 
        {
            list = new LinkedList<Entry>();
            map.put(mac, list);
        }
        return list;
    }
	
	/**
	 * Scans the MAC's bucket in load order for an entry on the same channel whose SSID equals the
	 * given one; a null ssid matches any SSID. The first such entry whose logical id has a
	 * physical mapping wins; if none has one, the result is -1.
	 */
	public long getPhysicalSignalSourceId(long mac, String ssid, int channel) 
	{
        for (Entry entry : getList(mac)) 
        {
        	if (channel == entry.channel) 
        	{
                if (ssid == null || ssid.equals(entry.ssid))
                {
                	Long id = logicalToPhysical.get(entry.id);
                	
                	if (id != null)
                	{
                		return id;
                	}
                }
            }
        }
        return -1;
    }
	
    private static class Entry 
    {
        public final long mac;
        public final String ssid;
        public final int channel;
		public final long id;

        public Entry(long mac, String ssid, int channel, long id) 
        {
            this.mac = mac;
            this.ssid = ssid;
            this.channel = channel;
            this.id = id;
        }
    }
	
	// Parses a MAC address given either as twelve hex digits or as
	// colon-separated hex bytes into a 48-bit value.
	private static long parseMac(String text) 
    {
        long value = 0;
        // Starting at 48 and dropping by 8 before each byte puts the first byte in bits 40-47, so
        // 00:11:22:33:44:55 becomes 0x001122334455.
        int shift = 48;
        int check = 0;
        Enumeration<Object> st = createEnumeration(text);

        do {
            shift -= 8;
            long digit = 
            	Integer.parseInt(st.nextElement().toString(), 16);
            	
            digit <<= shift;
            value |= digit;
            check++;
        } while (st.hasMoreElements());

        // A part count other than six is rejected.
        if (check != 6) 
        {
            throw new IllegalArgumentException(text);
        }
        return value;
    }

    private static Enumeration<Object> createEnumeration(String text) 
    {
        // Text without colons must be exactly 12 characters and yields six two-character chunks;
        // otherwise StringTokenizer splits on the colons and skips empty tokens.
        if (text.indexOf(':') < 0) 
        {
            if (text.length() != 12) 
            {
                throw new IllegalArgumentException(text);
            }
            
            return new Enumeration<Object>() 
            {
                int index = 0;
                
                public boolean hasMoreElements() 
                {
                    return index < text.length();
                }

                public Object nextElement() 
                {
                    String part = text.substring(index, index+2);
                    index += 2;
                    return part;
                }
            };
        }
        return new StringTokenizer(text, ":");
    }
}
