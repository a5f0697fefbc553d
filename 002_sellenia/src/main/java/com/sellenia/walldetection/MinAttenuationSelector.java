/*
 * Picks one wall type for a set of layered edges by looking up each edge's layer through
 * EdgeLayerManager and scoring the layer's type by its attenuation across the wall's width.
 */
package com.sellenia.walldetection;

import com.sellenia.sitesurvey.model.walls.UnknownWallType;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.util.MinScoreSelector;
import com.sellenia.survey.physics.Attenuation;
import com.sellenia.survey.physics.Length;

import java.util.Set;

public class MinAttenuationSelector {
    private EdgeLayerManager layers;

    public MinAttenuationSelector(EdgeLayerManager layers) {
        this.layers = layers;
    }

    /**
     * Unknown types are skipped. An elevator shaft or generated door layer returns at once, so
     * with several of them the set's iteration order decides. Other types score dB per metre times
     * width, e.g. 20 dB/m times 0.15 m = 3 dB. With no scored type the result is UnknownWallType.
     */
    public WallType selectMinAttenuationType(Set<LayeredEdge2D> source) {
        MinScoreSelector selector = new MinScoreSelector();
        for (LayeredEdge2D e : source) {
            DetectedWall layer = layers.getLayer(e.getLayer());
            WallType candidateType = layer.getWallType();
            if (UnknownWallType.INSTANCE.equals(candidateType)) {
                continue;
            }
            if (layer.isElevatorShaft()) {
                return candidateType;
            }
            if (layer.isGeneratedDoor()) {
                return candidateType;
            }
            Attenuation af = candidateType.getAttenuation();
            Length w = candidateType.getWidth();
            selector.update(candidateType, af.todBPerMeter() * w.toMetres());
        }
        if (selector.hasValue()) {
            return (WallType) selector.get();
        }
        return UnknownWallType.INSTANCE;
    }
}
