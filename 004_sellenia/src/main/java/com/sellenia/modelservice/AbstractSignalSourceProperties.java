package com.sellenia.modelservice;

/**
 * Base class of signal source property objects like 
 * {@link com.sellenia.modelservice.BluetoothPositionBeaconProperties} and 
 * {@link com.sellenia.modelservice.PhysicalSignalSourceProperties} 
 * that describe the signal send by a position or data source. 
 */
public abstract class AbstractSignalSourceProperties
{
}
