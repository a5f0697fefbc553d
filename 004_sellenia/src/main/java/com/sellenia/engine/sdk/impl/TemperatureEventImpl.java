/*
 * Represents a temperature reading for a device. DeviceEventImpl supplies the device through
 * getDevice(), and this class adds only the temperature. callListener passes that device, with no
 * location, to the generic callback and then to the temperature callback.
 */
package com.sellenia.engine.sdk.impl;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.engine.sdk.event.IEngineEventListener;
import com.sellenia.engine.sdk.event.TemperatureEvent;

class TemperatureEventImpl extends DeviceEventImpl implements TemperatureEvent {
	
	/**
	 * Stored boxed, exactly as getFloat returns it; getTemperature unboxes it on each call.
	 */
	private final Float mTemperature;

	TemperatureEventImpl(EMsg msg) throws EException {
		super(msg);
		this.mTemperature = msg.getFloat("temperature");
	}
	

	public float getTemperature() {
		return this.mTemperature;
	}

	
	protected void callListener(final IEngineEventListener listener) {
		listener.newEvent(this, getDevice(), null);
		listener.newTemperatureEvent( this, getDevice());
	}
	
	public String toString() {
		final StringBuffer result = new StringBuffer();
		result.append( super.toString());
		result.append( " [");
		result.append( "temperature=");
		result.append( mTemperature);
		result.append( "]");
		return result.toString();
	}
	
	

}
