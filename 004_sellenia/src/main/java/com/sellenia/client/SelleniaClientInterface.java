/*
 * Exposes the functions of a native WLAN card library to Java through j2native, with one Java
 * method per native entry point. Each method boxes its Java arguments into j2native values, hands
 * struct or buffer pointers to the native side to fill in place, invokes the bound Function and
 * returns the native status as an int. Several getters return the value they read on a zero status
 * and a fallback value otherwise. The library handle is static and shared by all instances. The
 * Function fields are resolved from it each time an instance is constructed. Static helpers at the
 * end turn UInt8 arrays from the filled structs into strings and int arrays.
 */
package com.sellenia.client;

import com.sellenia.client.callback.DetectHardwareChange;
import com.sellenia.client.structure.EkaApiActiveSurveyRXResultStruct;
import com.sellenia.client.structure.EkaApiActiveSurveyTXResultStruct;
import com.sellenia.client.structure.EkaApiCardCapabilitiesStruct;
import com.sellenia.client.structure.EkaApiCardHandleStruct;
import com.sellenia.client.structure.EkaApiCardInformationStruct;
import com.sellenia.client.structure.EkaApiComPortsStruct;
import com.sellenia.client.structure.EkaApiScanSSIDs;
import com.smardec.j2native.AnsiString;
import com.smardec.j2native.Argument;
import com.smardec.j2native.Function;
import com.smardec.j2native.Int16;
import com.smardec.j2native.Library;
import com.smardec.j2native.Pointer;
import com.smardec.j2native.UInt16;
import com.smardec.j2native.UInt32;
import com.smardec.j2native.UInt8;

/**
 * Interfaces with the underlying EkaApi wlan driver api via C bindings.
 *
 */

public class SelleniaClientInterface {

	/**
	 * Public name used to load the native library, also reachable by other classes.
	 */
	public static final String clientLibraryName = "EkaWlanCardApi";

	/**
	 * Static, so the library is opened once when the class initializes and all instances share it;
	 * the instance fields below depend on it already being set.
	 */
	private static final Library clientLibrary = new Library(clientLibraryName);

	/**
	 * Each field looks up one exported symbol by name when the object is built, so a symbol the
	 * library lacks shows up at construction rather than at the first call.
	 */
	private final Function cardHandles = initializeFunction("EkaApiGetCardHandles");
	private final Function cardInformation = initializeFunction("EkaApiGetCardInformation");
	private final Function scanResults = initializeFunction("EkaApiStartScan");
	private final Function cardCapabilities = initializeFunction("EkaApiGetCardCapabilities");
	private final Function getLastError = initializeFunction("EkaApiGetLastError");
	private final Function setScanChannels = initializeFunction("EkaApiSetChannelsToScan");
	private final Function getScanChannels = initializeFunction("EkaApiGetChannelsToScan");
	private final Function setCountry = initializeFunction("EkaApiSetCountry");
	private final Function getCountry = initializeFunction("EkaApiGetCountry");
	private final Function setBandsToScan = initializeFunction("EkaApiSetBandsToScan");
	private final Function getBandsToScan = initializeFunction("EkaApiGetBandsToScan");
	private final Function setScanMode = initializeFunction("EkaApiSetScanMode");
	private final Function getScanMode = initializeFunction("EkaApiGetScanMode");
	private final Function setSurveyMode = initializeFunction("EkaApiSetSurveyMode");
	private final Function getSurveyMode = initializeFunction("EkaApiGetSurveyMode");

	private final Function setDetectionFunction = initializeFunction("EkaApiSetDetectionFunction");
	private final Function initialize = initializeFunction("EkaApiInitialize");
	private final Function setChannelWaitTime = initializeFunction("EkaApiSetChannelWaitTime");
	private final Function getChannelWaitTime = initializeFunction("EkaApiGetChannelWaitTime");
	private final Function getAvailableComPorts = initializeFunction("EkaApiGetAvailableComPorts");

	private final Function useT201 = initializeFunction("EkaApiUseT201");
	private final Function getT201Configurations = initializeFunction("EkaApiGetT201Configurations");
	private final Function useT301 = initializeFunction("EkaApiUseT301");
	private final Function getT301Configurations = initializeFunction("EkaApiGetT301Configurations");
	private final Function useElp = initializeFunction("EkaApiUseElp");
	private final Function getElpConfigurations = initializeFunction("EkaApiGetElpConfigurations");

	private final Function sendActiveSurveyPacket = initializeFunction("EkaApiSendActiveSurveyPacket");
	private final Function setScanSSIDs = initializeFunction("EkaApiSetScanSSIDs");
	private final Function setOperationChannel = initializeFunction("EkaApiSetOperationChannel");

	/**
	 * Every bound function gets the same calling convention code, so a new entry point should be
	 * added through this helper to match the others.
	 */
	private Function initializeFunction(final String functionName) {
		final Function function = getClientLibrary().getFunction(functionName);
		function.setCallingConvention((byte) 1);
		return function;
	}

	// returns the library
	private static Library getClientLibrary() {
		return clientLibrary;
	}

	public Function getScanResults() {
		return scanResults;
	}

	/**
	 * The native call takes no arguments; only its 16-bit result is read back as the status.
	 */
	public int initializeDll() {
		final Int16 dwResult = new Int16();
		initialize.invoke(dwResult);
		return dwResult.intValue();
	}

	/**
	 * Rejects null up front because the native side writes the handle list through this pointer;
	 * the struct is filled in place and the int returned is only the status.
	 */
	public int getCardHandles(final EkaApiCardHandleStruct cardHandleStruct) {
		if (cardHandleStruct == null) {
			throw new IllegalArgumentException("cardHandles: null");
		}

		final Pointer pEkaApiCardHandles = new Pointer(cardHandleStruct);
		final Int16 dwResult = new Int16();

		cardHandles.invoke(dwResult, pEkaApiCardHandles);
		return dwResult.intValue();
	}

	/**
	 * The card information struct is filled in place through the pointer, keyed by the handle;
	 * unlike getCardHandles there is no null check on the struct.
	 */
	public int readCardInformationIntoStruct(
			final EkaApiCardInformationStruct cardInformationStruct, final long handleValue) {

		final Pointer pEkaApiCardInformation = new Pointer(cardInformationStruct);

		// The Java long handle is passed by value as a 32-bit unsigned native argument, the same
		// way in every handle-based method below.
		final UInt32 handle = new UInt32();
		handle.setValue(handleValue);

		final Int16 dwResult = new Int16();

		cardInformation.invoke(dwResult, handle, pEkaApiCardInformation);

		return dwResult.intValue();
	}

	public int readCardCapabilitiesStruct(
			final EkaApiCardCapabilitiesStruct cardCapabilitiesStruct, final long handleValue) {

		final Pointer pEkaApiCardCapabilities = new Pointer(cardCapabilitiesStruct);

		final UInt32 handle = new UInt32();
		handle.setValue(handleValue);

		final Int16 dwResult = new Int16();

		cardCapabilities.invoke(dwResult, handle, pEkaApiCardCapabilities);

		return dwResult.intValue();
	}

	public int getLastError(final long handleValue) {
		final UInt32 handle = new UInt32();
		handle.setValue(handleValue);

		// Here the native return value is itself the error code, read as an unsigned 32-bit value,
		// and not the usual 16-bit status.
		final UInt32 dwResult = new UInt32();

		getLastError.invoke(dwResult, handle);
		return dwResult.intValue();
	}

	public String getScanChannels(final long handleValue) {
		final UInt32 handle = new UInt32();
		handle.setValue(handleValue);

		final Int16 dwResult = new Int16();
		// Empty output buffer with room for 127 characters, which the native call writes the
		// channel list into.
		final AnsiString channels = new AnsiString("", 127);

		final Pointer pChannels = new Pointer(channels);

		getScanChannels.invoke(dwResult, handle, pChannels);

		String retChannels;
		// A zero status means success, and the buffer is read back only then; any other status
		// yields null, so callers must check for null.
		if (dwResult.intValue() == 0) {
			retChannels = channels.toString();
		} else {
			retChannels = null;
		}

		return retChannels;
	}

	public int setScanChannels(final long handleValue, final String channels) {
		final UInt32 handle = new UInt32();
		handle.setValue(handleValue);

		final Int16 dwResult = new Int16();
		// The caller's channel string is copied into a 127-character native buffer and passed by
		// pointer.
		final AnsiString newChannels = new AnsiString(channels, 127);

		final Pointer pNewChannels = new Pointer(newChannels);

		setScanChannels.invoke(dwResult, handle, pNewChannels);

		return dwResult.intValue();

	}

	public String getCountry(final long handleValue) {
		final UInt32 handle = new UInt32();
		handle.setValue(handleValue);

		final Int16 dwResult = new Int16();
		// Country buffer with a capacity of 4 characters, read back only when the status is zero.
		final AnsiString country = new AnsiString("", 4);

		getCountry.invoke(dwResult, handle, new Pointer(country));

		if (dwResult.intValue() == 0) {
			return country.toString();
		} else {
			return null;
		}
	}

	public int setCountry(final long handleValue, final String country) {
		final UInt32 handle = new UInt32();
		handle.setValue(handleValue);

		final Int16 dwResult = new Int16();
		// Same 4-character capacity as the getter, so a country value fits both directions.
		final AnsiString newCountry = new AnsiString(country, 4);

		setCountry.invoke(dwResult, handle, new Pointer(newCountry));

		return dwResult.intValue();
	}

	public int getScanMode(final long handleValue) {
		final UInt32 handle = new UInt32();
		handle.setValue(handleValue);

		// The mode is an out-parameter: the native call writes through the pointer into this
		// UInt32.
		final UInt32 scanMode = new UInt32();

		final Pointer pScanMode = new Pointer(scanMode);

		final Int16 dwResult = new Int16();
		getScanMode.invoke(dwResult, handle, pScanMode);

		int retValue;
		// This getter alone signals failure with -1. The band, survey and wait-time getters return
		// 0 instead, so for them a 0 may also mean the call failed.
		if (dwResult.intValue() == 0) { // if no error return value of scan mode
			retValue = scanMode.intValue();
		} else { // if there is error return -1
			retValue = -1;
		}
		return retValue;
	}

	public int setScanMode(final long handleValue, final int scanMode) {
		final UInt32 handle = new UInt32();
		handle.setValue(handleValue);

		final UInt32 newScanMode = new UInt32();
		// Setters pass the new value directly as a UInt32, not by pointer as the matching getters
		// do.
		newScanMode.setValue(scanMode);

		final Int16 dwResult = new Int16();

		setScanMode.invoke(dwResult, handle, newScanMode);

		return dwResult.intValue();
	}

	public int getBandsToScan(final long handleValue) {
		final UInt32 handle = new UInt32();
		handle.setValue(handleValue);

		final UInt32 bandsToScan = new UInt32();

		final Pointer pBandsToScan = new Pointer(bandsToScan);

		final Int16 dwResult = new Int16();
		getBandsToScan.invoke(dwResult, handle, pBandsToScan);

		int retValue;

		// On a nonzero status this returns 0, the same value as an empty band setting.
		if (dwResult.intValue() == 0) {
			retValue = bandsToScan.intValue();
		} else {
			retValue = 0;
		}
		return retValue;
	}

	public int setBandsToScan(final long handleValue, final int bandsToScan) {
		final UInt32 handle = new UInt32();
		handle.setValue(handleValue);

		final UInt32 newBandsToScan = new UInt32();
		newBandsToScan.setValue(bandsToScan);

		final Int16 dwResult = new Int16();

		setBandsToScan.invoke(dwResult, handle, newBandsToScan);

		return dwResult.intValue();

	}

	public int getSurveyMode(final long handleValue) {
		final UInt32 handle = new UInt32();
		handle.setValue(handleValue);

		final UInt32 surveyMode = new UInt32();

		final Pointer pSurveyMode = new Pointer(surveyMode);

		final Int16 dwResult = new Int16();
		getSurveyMode.invoke(dwResult, handle, pSurveyMode);

		int retValue;
		// A failed read returns 0, the same as a survey mode value of zero.
		if (dwResult.intValue() == 0) {
			retValue = surveyMode.intValue();
		} else {
			retValue = 0;
		}
		return retValue;

	}

	public int setSurveyMode(final long handleValue, final int surveyMode) {
		final UInt32 handle = new UInt32();
		handle.setValue(handleValue);

		final UInt32 newSurveyMode = new UInt32();
		newSurveyMode.setValue(surveyMode);

		final Int16 dwResult = new Int16();

		setSurveyMode.invoke(dwResult, handle, newSurveyMode);

		return dwResult.intValue();
	}

	public int getChannelWaitTime(final long handleValue) {
		final UInt32 handle = new UInt32();
		handle.setValue(handleValue);

		final UInt32 channelWaitTime = new UInt32();

		final Pointer pChannelWaitTime = new Pointer(channelWaitTime);

		final Int16 dwResult = new Int16();
		getChannelWaitTime.invoke(dwResult, handle, pChannelWaitTime);

		int retValue;
		// As with the other getters, the wait time is read from the out-parameter only when the
		// status is zero; otherwise this returns 0.
		if (dwResult.intValue() == 0) {
			retValue = channelWaitTime.intValue();
		} else {
			retValue = 0;
		}
		return retValue;
	}

	public int setChannelWaitTime(final long handleValue, final int channelWaitTime) {
		final UInt32 handle = new UInt32();
		handle.setValue(handleValue);

		final UInt32 newChannelWaitTime = new UInt32();
		newChannelWaitTime.setValue(channelWaitTime);

		final Int16 dwResult = new Int16();

		setChannelWaitTime.invoke(dwResult, handle, newChannelWaitTime);

		return dwResult.intValue();

	}

	public int setScanSsids(final long handleValue, final EkaApiScanSSIDs scanSSIDs) {
		final UInt32 handle = new UInt32();
		handle.setValue(handleValue);

		// The SSID list struct is passed by pointer for the native side to read; the handle
		// selects the card.
		final Pointer pSetScanSSIDs = new Pointer(scanSSIDs);

		final Int16 dwResult = new Int16();
		setScanSSIDs.invoke(dwResult, handle, pSetScanSSIDs);

		return dwResult.intValue();
	}

	/**
	 * With five arguments the call goes through the array form of invoke. The tx and rx structs
	 * are output buffers filled in place, and the int result is only the status.
	 */
	public int sendActiveSurveyPacket(final long handleValue, final String macAddress, final long packetSz,
			final EkaApiActiveSurveyTXResultStruct txResult, final EkaApiActiveSurveyRXResultStruct rxResult) {

		final UInt32 newHandle = new UInt32();
		newHandle.setValue(handleValue);

		final UInt32 newPacketSz = new UInt32();
		newPacketSz.setValue(packetSz);

		// The MAC text is copied into an 18-character native buffer and passed by pointer.
		final AnsiString newMacAddress = new AnsiString(macAddress, 18);
		final Pointer pMacAddress = new Pointer(newMacAddress);

		final Pointer pRxData = new Pointer(rxResult);
		final Pointer pTxData = new Pointer(txResult);

		final Int16 dwResult = new Int16();
		// The array order is the native parameter order: handle, MAC pointer, packet size, tx
		// struct, rx struct. The order in which the locals are built above does not matter.
		final Argument[] argList = new Argument[5];
		argList[0] = newHandle;
		argList[1] = pMacAddress;
		argList[2] = newPacketSz;
		argList[3] = pTxData;
		argList[4] = pRxData;
		sendActiveSurveyPacket.invoke(dwResult, argList);

		return dwResult.intValue();

	}

	public void setDetectionFunction(final DetectHardwareChange hardwareDetectFunction) {
		// A null result holder is passed because nothing is read back; the callback object is
		// handed to the native side as the argument.
		setDetectionFunction.invoke(null, hardwareDetectFunction);

	}

	public int getAvailableComPorts(final EkaApiComPortsStruct comPortsStruct) {

		if (comPortsStruct == null) {
			throw new IllegalArgumentException("comPorts: null");
		}
		final Pointer pEkaApiComPorts = new Pointer(comPortsStruct);
		final Int16 dwResult = new Int16();

		getAvailableComPorts.invoke(dwResult, pEkaApiComPorts);

		return dwResult.intValue();

	}

	/**
	 * Keyed by an instance number rather than a card handle; all four values are passed as 32-bit
	 * unsigned arguments.
	 */
	public int useT201(final int instanceNumber, final int comPort, final int baudRate, final int enabled) {

		final UInt32 newInstanceNumber = new UInt32();
		newInstanceNumber.setValue(instanceNumber);

		final UInt32 newComPort = new UInt32();
		newComPort.setValue(comPort);

		final UInt32 newBaudRate = new UInt32();
		newBaudRate.setValue(baudRate);

		final UInt32 newEnabled = new UInt32();
		newEnabled.setValue(enabled);

		final Int16 dwResult = new Int16();

		useT201.invoke(dwResult, newInstanceNumber, newComPort, newBaudRate, newEnabled);
		return dwResult.intValue();

	}

	public int useT301(final int instanceNumber, final int channel, final String MacAddress, final int enabled) {

		final UInt32 newInstanceNumber = new UInt32();
		newInstanceNumber.setValue(instanceNumber);

		final UInt32 newChannel = new UInt32();
		newChannel.setValue(channel);

		// The MAC text goes in a 31-character buffer, a different capacity from the 18 used by
		// sendActiveSurveyPacket.
		final AnsiString newMacAddress = new AnsiString(MacAddress, 31);
		final Pointer pNewMacAddress = new Pointer(newMacAddress);

		final UInt32 newEnabled = new UInt32();
		newEnabled.setValue(enabled);

		final Int16 dwResult = new Int16();

		useT301.invoke(dwResult, newInstanceNumber, newChannel, pNewMacAddress, newEnabled);
		return dwResult.intValue();

	}

	public int useElp(final int instanceNumber, final int ipAddress, final int port, final String MacAddress,
			final int enabled) {

		final UInt32 newInstanceNumber = new UInt32();
		newInstanceNumber.setValue(instanceNumber);

		final UInt32 newIpAddress = new UInt32();
		newIpAddress.setValue(ipAddress);

		// The port is the one 16-bit unsigned argument here; the IP address is passed as a single
		// 32-bit value.
		final UInt16 newPort = new UInt16();
		newPort.setValue(port);

		final AnsiString newMacAddress = new AnsiString(MacAddress, 31);
		final Pointer pNewMacAddress = new Pointer(newMacAddress);

		final UInt32 newEnabled = new UInt32();
		newEnabled.setValue(enabled);

		final Int16 dwResult = new Int16();

		// Five arguments again, so they go through the array form of invoke in native parameter
		// order.
		final Argument[] argList = new Argument[5];
		argList[0] = newInstanceNumber;
		argList[1] = newIpAddress;
		argList[2] = newPort;
		argList[3] = pNewMacAddress;
		argList[4] = newEnabled;
		useElp.invoke(dwResult, argList);
		return dwResult.intValue();

	}

	/**
	 * Only forwards the caller's pointers. The caller owns and sizes the configuration buffer and
	 * the count holder, which the native side fills.
	 */
	public int getT201Configurations(final Pointer t201ConfigurationStructPointer,
			final Pointer numberOfConfigurationsPointer) {
		final Int16 dwResult = new Int16();

		getT201Configurations.invoke(dwResult, t201ConfigurationStructPointer, numberOfConfigurationsPointer);
		return dwResult.intValue();

	}

	public int getT301Configurations(final Pointer t301ConfigurationStructPointer,
			final Pointer numberOfConfigurationsPointer) {
		final Int16 dwResult = new Int16();

		getT301Configurations.invoke(dwResult, t301ConfigurationStructPointer, numberOfConfigurationsPointer);
		return dwResult.intValue();

	}

	public int getElpConfigurations(final Pointer elpConfigurationStructPointer,
			final Pointer numberOfConfigurationsPointer) {
		final Int16 dwResult = new Int16();

		getElpConfigurations.invoke(dwResult, elpConfigurationStructPointer, numberOfConfigurationsPointer);
		return dwResult.intValue();

	}

	/**
	 * Returns an uppercase hex string representation of a MAC address defined
	 * as an array of bytes.
	 * 
	 * @param macAddress
	 * @return String representation of a MAC address
	 */
	public static String macAddressToString(final UInt8[] macAddress) {
		// Every byte becomes two uppercase hex digits, with a leading zero for values below 0x10.
		// Colons go only between bytes, so {0x0A, 0xFF} gives "0A:FF" and an empty array gives "".
		final StringBuilder mac = new StringBuilder();

		for (int i = 0; i < macAddress.length; i++) {
			if (macAddress[i].intValue() < 0x10) {
				mac.append("0");
			}
			mac.append(Integer.toHexString(macAddress[i].intValue()).toUpperCase());

			if (i < (macAddress.length - 1)) {
				mac.append(":");
			}
		}

		return mac.toString();
	}

	/**
	 * Returns a string representation of an array of UInt8s
	 * 
	 * @param array
	 * @return String representation of an array, without zeros
	 */
	public static String toString(final UInt8[] array) {
		// Zero bytes are skipped wherever they appear, not only at the end, so {'A', 0, 'B'} gives
		// "AB".
		final StringBuilder str = new StringBuilder();

		for (int i = 0; i < array.length; i++) {
			if (array[i].byteValue() != 0) {
				str.append((char) array[i].byteValue());
			}
		}

		return str.toString();
	}

	/**
	 * Returns a string representation of an array of UInt8s with the specified
	 * length.
	 * 
	 * @param array
	 * @return String representation of an array, without zeros
	 */
	public static String toString(final UInt8[] array, final int length) {
		// Reads only the first length elements; a length above array.length throws
		// ArrayIndexOutOfBoundsException, and a length of zero or less gives "".
		final StringBuilder str = new StringBuilder();

		for (int i = 0; i < length; i++) {
			if (array[i].byteValue() != 0) {
				str.append((char) array[i].byteValue());
			}
		}

		return str.toString();
	}

	/**
	 * Same conversion as toIntArray, exposed under a MAC-specific name.
	 */
	public static int[] macAddressToIntArray(final UInt8[] macAddress) {
		return toIntArray(macAddress);
	}

	/**
	 * Copies each element's int value into a new array of the same length; no separators or
	 * formatting are added.
	 */
	private static int[] toIntArray(final UInt8[] macAddress) {
		final int[] intArray = new int[macAddress.length];

		for (int i = 0; i < macAddress.length; i++) {
			intArray[i] = macAddress[i].intValue();
		}

		return intArray;
	}

	/**
	 * Places first, then second, in one array. For lengths 6 and 2 the result has 8 entries, and
	 * second[0] lands at index 6.
	 */
	public static int[] combinedIntArrays(final UInt8[] first, final UInt8[] second) {
		final int[] intArray = new int[first.length + second.length];

		for (int i = 0; i < first.length; i++) {
			intArray[i] = first[i].intValue();
		}

		for (int j = 0; j < second.length; j++) {
			intArray[first.length + j] = second[j].intValue();
		}

		return intArray;
	}

	/**
	 * Uses the operation-channel native function. The channel goes as a 16-bit unsigned value,
	 * while the handle goes as 32-bit like elsewhere.
	 */
	public int setT301CommunicationChannel(final long handleAddress, final int channelNumber) {
		final UInt32 handle = new UInt32();
		handle.setValue(handleAddress);

		final Int16 dwResult = new Int16();
		final UInt16 channel = new UInt16();
		channel.setValue(channelNumber);
		setOperationChannel.invoke(dwResult, handle, channel);

		return dwResult.intValue();
	}

}
