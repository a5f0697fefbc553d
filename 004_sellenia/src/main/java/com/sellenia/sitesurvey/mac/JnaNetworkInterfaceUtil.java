/*
 * Lists Windows network adapters that have six-byte hardware addresses by calling GetAdaptersInfo
 * from the Iphlpapi library through JNA. The nested structure classes mirror the native adapter
 * and address-string records so that JNA can fill them. listInterfaces passes an array of
 * contiguous adapter records and its length in bytes, then follows each record's Next pointer
 * through the linked list. Each adapter becomes a NetworkInterface keyed by its MAC and named by
 * its description. A nonzero return code or any thrown error is logged and gives an empty map, and
 * main runs the same walk but prints each adapter's fields.
 */
package com.sellenia.sitesurvey.mac;

import com.sellenia.sitesurvey.util.NetworkInterface;
import com.sellenia.wifi.MACAddress;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.NativeLongByReference;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

@SuppressWarnings("nls")
public class JnaNetworkInterfaceUtil {
    /**
     * Return code of GetAdaptersInfo that means success; any other value is logged and turned into
     * an empty map.
     */
    private static final int NO_ERROR = 0;
    private static final int MAC_ADDRESS_LENGTH = 6;
    /**
     * Number of adapter records preallocated for listInterfaces; multiplied by info.size() it
     * gives the buffer length in bytes passed to the native call.
     */
    private static final int MAX_ADATER_COUNT = 50;
    private static final Logger LOGGER = Logger.getLogger(JnaNetworkInterfaceUtil.class);

    /**
     * Native address-list node: Next points to the following node, and IpAddress and IpMask hold
     * dotted text inline; fromPointer only maps an instance onto the given memory and does not
     * call read.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "Nm", justification = "C API naming convention used")
    @Structure.FieldOrder({ "Next", "IpAddress", "IpMask", "Context" })
    public static class IP_ADDR_STRING extends Structure {
        public Pointer Next;
        public IP_ADDRESS_STRING IpAddress;
        public IP_ADDRESS_STRING IpMask;
        public int Context;

        public static IP_ADDR_STRING fromPointer(Pointer pointer) {
            IP_ADDR_STRING result = new IP_ADDR_STRING();
            result.useMemory(pointer);
            return result;
        }
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "Nm", justification = "C API naming convention used")
    @Structure.FieldOrder({ "String" })
    public static class IP_ADDRESS_STRING extends Structure {
        public byte[] String = new byte[16];
    }

    /**
     * JNA lays out members in FieldOrder sequence, so this order and every array size must match
     * the native record byte for byte; inserting or resizing a field shifts all later offsets. The
     * IP_ADDR_STRING members are embedded by value, so the first address of each list is read
     * together with the adapter record.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "Nm", justification = "C API naming convention used")
    @Structure.FieldOrder({ "Next", "ComboIndex", "AdapterName", "Description", "AddressLength", "Address", "Index", "Type",
            "DhcpEnabled", "CurrentIpAddress", "IpAddressList", "GatewayList", "DhcpServer", "HaveWins", "PrimaryWinsServer",
            "SecondaryWinsServer", "LeaseObtained", "LeaseExpires" })
    public static class IP_ADAPTER_INFO extends Structure {

        private static final int MAX_ADAPTER_NAME_LENGTH = 256;
        private static final int MAX_ADAPTER_DESCRIPTION_LENGTH = 128;
        private static final int MAX_ADAPTER_ADDRESS_LENGTH = 8;

        public Pointer Next;
        public int ComboIndex;
        // Name and description buffers are the maximum plus 4 bytes, 260 and 132 bytes, and are
        // decoded with stringFrom up to the first zero byte.
        public byte[] AdapterName = new byte[MAX_ADAPTER_NAME_LENGTH + 4];
        public byte[] Description = new byte[MAX_ADAPTER_DESCRIPTION_LENGTH + 4];
        public int AddressLength;
        // Room for 8 bytes, of which AddressLength are used; only records with a length of 6 are
        // treated as MAC addresses.
        public byte[] Address = new byte[MAX_ADAPTER_ADDRESS_LENGTH];
        public int Index;
        public int Type;
        public int DhcpEnabled;
        public Pointer CurrentIpAddress;
        public IP_ADDR_STRING IpAddressList;
        public IP_ADDR_STRING GatewayList;
        public IP_ADDR_STRING DhcpServer;
        public int HaveWins;
        public IP_ADDR_STRING PrimaryWinsServer;
        public IP_ADDR_STRING SecondaryWinsServer;
        public int LeaseObtained;
        public int LeaseExpires;

        // Maps a new instance onto the memory at pointer and reads it at once so its fields are
        // filled; used to follow each Next link.
        public static IP_ADAPTER_INFO fromPointer(Pointer pointer) {
            IP_ADAPTER_INFO result = new IP_ADAPTER_INFO();
            result.useMemory(pointer);
            result.read();
            return result;
        }
    }

    public interface Iphlpapi extends Library {

        /**
         * Loaded when the interface is first initialized; where the library cannot be loaded the
         * error surfaces in listInterfaces, whose Throwable catch turns it into an empty map.
         */
        Iphlpapi INSTANCE = (Iphlpapi) Native.loadLibrary("Iphlpapi", Iphlpapi.class);

        NativeLong GetAdaptersAddresses(
                NativeLong Family,
                NativeLong Flags,
                Pointer Reserved,
                NativeLongByReference pOutBufLen);

        /**
         * The array is handed over as one contiguous block starting at element 0's memory, and
         * pOutBufLen carries its size in bytes.
         */
        int GetAdaptersInfo(Structure[] pAdapterInfo, NativeLongByReference pOutBufLen);
    }

    public static void main(String[] args) {
        IP_ADAPTER_INFO info = new IP_ADAPTER_INFO();
        // toArray builds 10 contiguous records with info as element 0, so the list head is read
        // from pAdapterInfo[0] after the call.
        Structure[] pAdapterInfo = info.toArray(new Structure[10]);
        NativeLongByReference pOutBufLen = new NativeLongByReference(new NativeLong(info.size() * pAdapterInfo.length));
        int result = Iphlpapi.INSTANCE.GetAdaptersInfo(pAdapterInfo, pOutBufLen);
        PrintStream out = System.out;
        if (result != 0) {
            out.println("Error: " + result);
        } else {
            IP_ADAPTER_INFO current = (IP_ADAPTER_INFO) pAdapterInfo[0];
            while (current != null) {
                if (current.AddressLength == MAC_ADDRESS_LENGTH) {
                    MACAddress mac = MACAddress.from(Arrays.copyOf(current.Address, MAC_ADDRESS_LENGTH));
                    out.println(mac);
                    out.println(stringFrom(current.AdapterName));
                    out.println(stringFrom(current.Description));
                    out.println(current.DhcpEnabled);
                    out.println(stringFrom(current.IpAddressList.IpAddress.String));
                    out.println(stringFrom(current.GatewayList.IpAddress.String));
                    out.println(stringFrom(current.DhcpServer.IpAddress.String));
                    out.println(current.HaveWins);
                    out.println(stringFrom(current.PrimaryWinsServer.IpAddress.String));
                    out.println(stringFrom(current.SecondaryWinsServer.IpAddress.String));
                    out.println(current.LeaseObtained);
                    out.println(current.LeaseExpires);
                }
                Pointer next = current.Next;
                if (next == null) {
                    current = null;
                } else {
                    current = IP_ADAPTER_INFO.fromPointer(next);
                }
            }
        }
    }

    /**
     * Decodes a zero-terminated C string in the platform default charset, stopping at the first
     * zero byte or at the array end if there is none; for example {65, 66, 0, 67} sets end to 2
     * and gives "AB".
     */
    private static String stringFrom(byte[] bytes) {
        int end = bytes.length;
        for (int i = 0; i < bytes.length; i++) {
            byte each = bytes[i];
            if (each == 0) {
                end = i;
                break;
            }
        }
        return new String(bytes, 0, end);
    }

    public static Map<MACAddress, NetworkInterface> listInterfaces() {
        try {
            Map<MACAddress, NetworkInterface> results = new HashMap<MACAddress, NetworkInterface>();

            IP_ADAPTER_INFO info = new IP_ADAPTER_INFO();
            Structure[] pAdapterInfo = info.toArray(new Structure[MAX_ADATER_COUNT]);
            NativeLongByReference pOutBufLen = new NativeLongByReference(new NativeLong(info.size() * pAdapterInfo.length));
            int result = Iphlpapi.INSTANCE.GetAdaptersInfo(pAdapterInfo, pOutBufLen);
            if (result == NO_ERROR) {
                // Element 0 holds the first adapter; later adapters are reached through Next
                // rather than by array index.
                IP_ADAPTER_INFO current = (IP_ADAPTER_INFO) pAdapterInfo[0];
                while (current != null) {
                    if (current.AddressLength == MAC_ADDRESS_LENGTH) {
                        MACAddress mac = MACAddress.from(Arrays.copyOf(current.Address, MAC_ADDRESS_LENGTH));
                        String name = stringFrom(current.Description);
                        // If two adapters report the same MAC, the one reached later replaces the
                        // earlier entry.
                        results.put(mac, new NetworkInterface(mac, name));
                    }
                    // A null Next marks the end of the native list and stops the loop.
                    Pointer next = current.Next;
                    if (next == null) {
                        current = null;
                    } else {
                        current = IP_ADAPTER_INFO.fromPointer(next);
                    }
                }
                return results;
            } else {
                LOGGER.warn("Error from GetAdaptersInfo: " + result);
                return Collections.emptyMap();
            }
        } catch (Throwable t) {
            LOGGER.warn("Could not use Iphlpapi.dll through JNA", t);
            return Collections.emptyMap();
        }
    }

}
