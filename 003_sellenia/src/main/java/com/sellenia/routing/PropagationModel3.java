/*
 * Contract for a transmitter propagation model. It exposes the antenna's elevation and azimuth and
 * its propagation object. It computes the received signal at a position and the wall attenuation
 * along an edge for a given signal margin, passing a workspace through both calculations.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Point;
import com.sellenia.math.radio.threed.PropagationWorkspace;
import com.sellenia.math.radio.threed.RadioSignalPropagation3D;

public interface PropagationModel3 {
    double getTransmitterElevation();

    double getTransmitterAzimuth();

    RadioSignalPropagation3D getPropagation();

    double computeReceivedSignal(Point p_position,double elevation,double azimuth,PropagationWorkspace workspace);
    
    double computeWallAttenuation(Edge edge, double signalMargin, PropagationWorkspace workspace);
}
