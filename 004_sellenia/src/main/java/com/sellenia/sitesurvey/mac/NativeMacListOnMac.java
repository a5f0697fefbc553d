/*
 * Collects interface-name to MAC address pairs on macOS by calling getifaddrs from the C library
 * through JNA and walking the returned linked list of IfAddrs records. For each record, extractMAC
 * overlays ifa_addr with a SockAddrDl link-layer address and keeps only AF_LINK entries whose
 * address is six bytes and not all zero. A return value of -1 from getifaddrs prints a message and
 * gives an empty map. A name seen again overwrites its earlier entry.
 */
package com.sellenia.sitesurvey.mac;

import com.sellenia.wifi.MACAddress;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.PointerByReference;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NativeMacListOnMac {

    /**
     * Compared with sdl_family to keep only link-layer address records.
     */
    private static final int AF_LINK = 18;

    /**
     * The nested holder delays loading the C library until INSTANCE is first used in
     * listInterfaces.
     */
    private static class RefHolder {
        // uses JNA to invoke native methods
        static CLibrary INSTANCE = (CLibrary) Native.loadLibrary("c", CLibrary.class);
    }

    /**
     * Header of a link-layer socket address; field order and sizes must match the native layout
     * for the offsets to line up.
     */
    @Structure.FieldOrder({ "sdl_len", "sdl_family", "sdl_index", "sdl_type", "sdl_nlen", "sdl_alen", "sdl_data" })
    public static class SockAddrDl extends Structure {

        public byte sdl_len;// Total length of sockaddr
        public byte sdl_family;// AF_LINK
        public short sdl_index;// if != 0, system given index for interface
        public byte sdl_type;// interface type
        public byte sdl_nlen;// interface name length, no trailing 0 reqd.
        public byte sdl_alen;// link level address length
        public byte sdl_data[] = new byte[12];// minimum work area, can be larger;
                                              // contains both if name and ll address

        public static SockAddrDl fromPointer(Pointer pointer) {
            SockAddrDl result = new SockAddrDl();
            result.useMemory(pointer);
            result.read();
            return result;
        }
    }

    @Structure.FieldOrder({ "ifa_next", "ifa_name", "ifa_flags", "ifa_addr", "ifa_netmask", "ifa_dst_addr", "ifa_data" })
    public static class IfAddrs extends Structure {

        public Pointer ifa_next;
        // JNA copies the native C string into a Java String on read, so the name stays usable
        // after the list is freed.
        public String ifa_name;
        public int ifa_flags;
        public Pointer ifa_addr;
        public Pointer ifa_netmask;
        public Pointer ifa_dst_addr;
        public Pointer ifa_data;

        // Returning null for a null pointer lets the walk in listInterfaces end when ifa_next is
        // null.
        public static IfAddrs fromPointer(Pointer pointer) {
            if (pointer == null) {
                return null;
            }
            IfAddrs result = new IfAddrs();
            result.useMemory(pointer);
            result.read();
            return result;
        }
    }

    public interface CLibrary extends Library {
        int getifaddrs(PointerByReference ifap);

        void freeifaddrs(Pointer ifa);
    }

    public static Map<String, MACAddress> listInterfaces() {
        Map<String, MACAddress> macs = new HashMap<String, MACAddress>();
        PointerByReference ifap = new PointerByReference();
        int result = RefHolder.INSTANCE.getifaddrs(ifap);
        if (result == -1) {
            System.err.println("error in getifaddrs");
            return Collections.emptyMap();
        }

        // ifap's memory holds the list head that getifaddrs wrote; reading the pointer at offset 0
        // gets that head, which is also what is later passed to freeifaddrs.
        Pointer ifPtr = ifap.getPointer().getPointer(0);
        IfAddrs ifAddr = IfAddrs.fromPointer(ifPtr);
        while (ifAddr != null) {
            handleInterface(macs, ifAddr);
            ifAddr = IfAddrs.fromPointer(ifAddr.ifa_next);
        }

        // Don't forget to free the Pointer:
        RefHolder.INSTANCE.freeifaddrs(ifPtr);

        return macs;
    }

    private static void handleInterface(Map<String, MACAddress> macs, IfAddrs ifAddr) {
        String interfaceName = ifAddr.ifa_name;
        MACAddress mac = extractMAC(ifAddr);
        if (mac != null) {
            macs.put(interfaceName, mac);
        }
    }

    private static MACAddress extractMAC(IfAddrs ifAddr) {
        // Every ifa_addr is read as a link-layer record first; records of other address families
        // are then rejected by the sdl_family check.
        SockAddrDl sockAddrDl = SockAddrDl.fromPointer(ifAddr.ifa_addr);
        if (sockAddrDl.sdl_family != AF_LINK) {
            return null;
        }
        if (sockAddrDl.sdl_alen != 6) {
            return null;
        }
        byte[] sdl_data = sockAddrDl.sdl_data;
        // sdl_data begins with the interface name, sdl_nlen bytes long; for "en0" sdl_nlen is 3
        // and the address bytes are copied from index 4 through 9.
        byte[] macBytes = new byte[6];
        // the address follows the interface name; the extra byte is sdl_slen, not declared in SockAddrDl
        System.arraycopy(sdl_data, sockAddrDl.sdl_nlen + 1, macBytes, 0, 6);
        // An address of six zero bytes is dropped as if the record had none.
        if (allZeroes(macBytes)) {
            return null;
        }
        MACAddress mac = MACAddress.from(macBytes);
        return mac;
    }

    private static boolean allZeroes(byte[] macBytes) {
        for (byte each : macBytes) {
            if (each != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Prints one "name: mac" line per interface found.
     */
    public static void main(String[] args) {
        for (Map.Entry<String, MACAddress> each : listInterfaces().entrySet()) {
            System.out.println(each.getKey() + ": " + each.getValue());
        }
    }

}
