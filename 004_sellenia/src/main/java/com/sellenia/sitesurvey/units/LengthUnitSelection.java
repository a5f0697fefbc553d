/*
 * Holds the currently chosen length unit, persists each choice in the given Preferences node under
 * one key, and notifies registered listeners after every selection. The constructor restores the
 * last stored unit, so a selection made in one session is the starting value of the next. The unit
 * is stored by its enum constant name, and readFromPreferences turns it back into the constant on
 * load.
 */
package com.sellenia.sitesurvey.units;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.survey.physics.LengthUnit;

import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

public class LengthUnitSelection {

	private static final String PREFERENCES_LENGTH_UNIT_KEY = "length_unit";
	private LengthUnit lengthUnit = LengthUnit.METERS;
	private UpdateSupport listenerSupport = new UpdateSupport();
	private final Preferences root;

	public LengthUnitSelection(Preferences root) {
		this.root = root;
		// Overwrites the METERS field default, so the initializer only matters if reading ever
		// stopped assigning here.
		lengthUnit = readFromPreferences(root);
	}

	public LengthUnit getLengthUnit() {
		return lengthUnit;
	}

	public void select(LengthUnit lengthUnit) {
		this.lengthUnit = lengthUnit;
		// Persists before notifying, so a listener that builds a new selection from the same node
		// already sees the new value.
		root.put(PREFERENCES_LENGTH_UNIT_KEY, lengthUnit.name());
		listenerSupport.stateUpdated();
	}

	public void addUpdateListener(UpdateListener listener) {
		listenerSupport.addUpdateListener(listener);
	}

	private static LengthUnit readFromPreferences(Preferences root) {
		// A missing key yields the METERS name, so a fresh node selects meters without going
		// through the catch block.
		String s = root.get(PREFERENCES_LENGTH_UNIT_KEY, LengthUnit.METERS.name());
		try {
			return LengthUnit.valueOf(s);
		} catch (IllegalArgumentException e) {
			// A stored name that no longer matches any constant is logged and replaced by METERS
			// instead of failing startup.
			Logger.getLogger(LengthUnitSelection.class).warn("Unknown length unit in preferences", e);
			return LengthUnit.METERS;
		}
	}

}
