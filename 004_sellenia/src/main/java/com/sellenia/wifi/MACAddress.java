/*
 * Represents a 48-bit MAC address held in a single long, built from text, an int array or a byte
 * array and turned back into an int array or colon-separated lowercase hex. Every factory ends in
 * the constructor, which rejects values outside 0 to 0xFFFFFFFFFFFF, so all instances hold a valid
 * 48-bit value. The text form is cached after the first toString call, and the address can be
 * tested against vendor OUI prefixes and for the ad hoc bit pattern.
 */
package com.sellenia.wifi;

import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MACAddress implements Comparable<MACAddress> {

    /**
     * Selects the top three octets, the part compared by matches.
     */
    private static final long OUI_MASK = 0xFFFFFF000000L;
    
    private static final long MAX_MAC = 0xFFFFFFFFFFFFL;
    
    /**
     * Both bits lie in the first octet: 0x02 set means locally administered, 0x01 clear means
     * unicast.
     */
    private static final long LOCALLY_ADMINISTERED_MASK = 0x020000000000L;
    private static final long UNICAST_MASK = 0x010000000000L;
    
    private static final int BITS_IN_BYTE = 8;
    private static final Pattern COLON_DELIMITED_MAC_PATTERN = 
            Pattern.compile("[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}");

    private final long value;

    /**
     * Filled by toString on first use; appendTo reads it but never sets it.
     */
    private transient String cachedToStringValue;
    
    /**
     * Parses a MAC address from a string. The syntax of the string must be
     * exactly as shown in this grammar:
     * 
     * <pre>
     * string ::= mac-without-delimiters | mac-with-delimiters
     * mac-without-delimiters ::= 12*12hex-digit
     * mac-with-delimiters ::= 6hex-digits 5(hex-digit ':') hex-digit
     * hex-digit ::= 2hex
     * hex ::= '0' | '1' | '2' | '3' | '4' | '5'
     *       | '6' | '7' | '8' | '9' | 'a' | 'b'
     *       | 'c' | 'd' | 'e' | 'f' | 'A' | 'B' | 'C' | 'D' | 'E' | 'F'
     * </pre>
     * 
     * @param s a MAC address string
     * @return a MAC address
     * @throws IllegalArgumentException
     *             if the string is not formatted exactly as in the grammar
     *             shown above
     */
    public static MACAddress parse(final String s)
    {
        if (isWithoutDelimiters(s))
        {
            // Non-hex characters make parseLong throw NumberFormatException, itself an
            // IllegalArgumentException; a leading minus sign yields a negative value that the
            // constructor rejects.
            return new MACAddress(Long.parseLong(s, 16));
        }
        
        final Matcher matcher = COLON_DELIMITED_MAC_PATTERN.matcher(s);
        if (!matcher.matches())
        {
            throw new IllegalArgumentException("Not a valid MAC address: " + s);
        }
        
        long value = 0;
        int shift = 48;
        int check = 0;
        final StringTokenizer st = new StringTokenizer(s, ":");
        do
        {
            // Shift starts at 48 and drops by 8 before each use, so octets land at bits 40, 32
            // down to 0: "00:1a:2b:3c:4d:5e" becomes 0x001A2B3C4D5E.
            shift -= BITS_IN_BYTE;
            long digit = Integer.parseInt(st.nextElement().toString(), 16);
            digit <<= shift;
            value |= digit;
            check++;
        }
        while (st.hasMoreElements());

        if (check != 6)
        {
            throw new IllegalArgumentException(s);
        }
        return new MACAddress(value);

    }

    private static boolean isWithoutDelimiters(final String s)
    {
        // Any colon-free string of the wrong length throws here instead of returning false; a
        // string with colons is left to the regex check.
        if (s.indexOf(":") < 0) 
        {
            if (s.length() != 12)
            {
                throw new IllegalArgumentException(
                        "MAC without delimiters should have 12 characters" + s);
            }
            return true;
        }
        return false;
    }
    
    public static MACAddress from(final int[] values) {
        long value = 0;

        for (int i = 0; i < values.length; i++) {
            if (values[i] < 0 || 0xFF < values[i]) {
                throw new IllegalArgumentException("invalid MAC address");
            }
            // Element i fills octet (5 - i), so fewer than six elements fill the high octets and
            // leave the rest zero: {0xAA} gives 0xAA0000000000.
            value |= (long) values[i] << ((5 - i) * 8);
        }
        return new MACAddress(value);
    }
    
    public static MACAddress from(byte[] values) 
    {
        if (values.length != 6) 
        {
            throw new IllegalArgumentException("invalid MAC address "
                    + Arrays.toString(values));
        }

        // Masking with 0xFF undoes sign extension, so byte -1 becomes 255 instead of setting every
        // upper bit.
        long b1 = values[0] & 0xFF;
        long b2 = values[1] & 0xFF;
        long b3 = values[2] & 0xFF;
        long b4 = values[3] & 0xFF;
        long b5 = values[4] & 0xFF;
        long b6 = values[5] & 0xFF;
        
        long value = (b1 << 40) | (b2 << 32) | (b3 << 24) | 
                     (b4 << 16) | (b5 << 8) | b6;
        
        return new MACAddress(value);
    }
    
    public static final long BROADCAST_ADDRESS_VALUE = 0xFFFFFFFFFFFFL;

    public MACAddress(final long value) {
        if (value < 0 || MAX_MAC < value) {
            throw new IllegalArgumentException();
        }
        this.value = value;
    }

    public long toLong() {
        return this.value;
    }

    public int[] toArray() {
        int[] array = new int[6];

        for (int i = 0; i < array.length; i++) {
            // Inverse of from(int[]): element 0 is the most significant octet.
            array[i] = (int) (this.value >> ((5 - i) * 8)) & 0xFF;
        }
        return array;
    }

    @Override
    public int compareTo(MACAddress o) {
        Long thisValue = this.value;
        Long thatValue = o.value;
        return thisValue.compareTo(thatValue);
    }

    @Override
    public int hashCode() {
        // Folds the upper 32 bits into the lower, the same mix as Long.hashCode.
        return (int) (this.value ^ (this.value >>> 32));
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        // Exact class comparison, so an instance of a subclass never equals a MACAddress.
        if (!obj.getClass().equals(getClass()))
        {
            return false;
        }
        
        MACAddress that = (MACAddress) obj;
        return that.value == this.value;
    }

    public void appendTo(final StringBuffer sb)
    {
        if (cachedToStringValue != null)
        {
            sb.append(cachedToStringValue);
        }
        else
        {
            // Formats each octet as two lowercase hex digits joined by colons, for example
            // 00:1a:2b:3c:4d:5e.
            final int[] values = toArray();
            appendHex(sb, values[0]);
            for (int i = 1; i < values.length; i++) {
                sb.append(":");
                appendHex(sb, values[i]);
            }
        }
    }

    private StringBuffer appendHex(final StringBuffer sb, final int value)
    {
        final String hexString = Integer.toHexString(value);
        // Octet values are 0 to 255, so the hex string has one or two digits and only the
        // single-digit case needs a leading zero.
        if (hexString.length() == 1)
        {
            sb.append("0");
        }
        return sb.append(hexString);
    }

    @Override
    public String toString() {
        if (cachedToStringValue == null)
        {
            StringBuffer sb = new StringBuffer();
            appendTo(sb);
            cachedToStringValue = sb.toString();
        }
        return cachedToStringValue;
    }

    public boolean matches(OUIdentifier oui) {
        // The 24-bit OUI is shifted up three octets to line up with the mask: OUI 0x001A2B matches
        // 0x001A2B3C4D5E.
        return (this.value & OUI_MASK) == (oui.getOuiValue() << BITS_IN_BYTE * 3);
    }
    
    public boolean matches(OUIdentifier[] ouis) {
        for (OUIdentifier oui : ouis) {
            if (matches(oui)) {
                return true;
            }
        }
        return false;
    }
    
    public boolean isAdHoc() {
        // A first octet of 0x02 counts as ad hoc; 0x03 does not, because its multicast bit is set.
        return isLocallyAdministered() && isUnicast();
    }
    
    private boolean isUnicast() {
        return (this.value & UNICAST_MASK) == 0;
    }
    
    private boolean isLocallyAdministered() {
        return (this.value & LOCALLY_ADMINISTERED_MASK) != 0;
    }

}
