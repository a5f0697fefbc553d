package com.sellenia.positioning.quantity;

import com.sellenia.positioning.system.PositioningState;
import com.sellenia.positioning.system.PositioningWorkspace;
import com.sellenia.positioning.system.QualityIndicatorSnapshot;

/** This class represents a collection of access point signals seen by the transmitter(s):
 * one access point usually is transmitter (tag), some other receivers (base stations).
 * Usually, amount objects are limited, as only the ones visible to the current tag are selected.
 * Use different id sets & positioning states for different transmitters.
 * Note that you should create mutual signals in the order of the signal strength (decreasing).
 *
 */

public interface MutualMeasurementBuilder extends QuantityMeasurementBuilder {

	/** Generates more advanced quality tracking system.
	 */
	public void			setWorkspace(PositioningWorkspace ws);

	/**
	 * @param belief		belief on current tag to be in a different context as previous tag
	 * 						(value range [0,1], 0 = low belief, 1 = high belief).
	 */
	public void			setHistoryBelief(double belief);
	
	/** This method is used to generate mutual signal strengths & tune them.
	 */
	public void			setQualityIndicatorSnapshot(QualityIndicatorSnapshot snapshot);
	
	/** Adds a signal from the visible session to the builder.
	 * Must be invoked in the decreasing order of the signal strength.
	 * Due to this condition, the quality higher with stronger signals.
	 * @param signalStrength
	 * @param state - to see are we matching the right transmitter
	 * @param attenuation - loss in signal strength from the access point
	 * 
	 */
	public void			addMutualSignalStrength(double signalStrength,
												PositioningState state,
												double attenuation);
}
