/*
 * Mirrors a ScaleMeter into a composite graphics element. Whenever the meter or the view transform
 * changes, the root is emptied. If both ends are set, one element for the segment and its pixel
 * label is added. The graphics updater is then told to repaint.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;

import java.text.DecimalFormat;

public class ScaleMeterGraphicsMapper {

    /**
     * Renders the pixel length with one decimal and a literal px suffix, e.g. 12.34 becomes "12.3
     * px".
     */
    private static final DecimalFormat PIXEL_DECIMAL_FORMAT = new DecimalFormat("0.0 px");
    private final CompositeGraphicsElement root;
    private final ScaleMeterGraphicsFactory graphicsFactory;
    private ScaleMeter meter;
    private final GraphicsUpdater graphicsUpdater;
    private final Transform transform;

    public ScaleMeterGraphicsMapper(CompositeGraphicsElement root,
                                    ScaleMeterGraphicsFactory graphicsFactory,
                                    GraphicsUpdater graphicsUpdater,
                                    Transform transform) {
        this.root = root;
        this.graphicsFactory = graphicsFactory;
        this.graphicsUpdater = graphicsUpdater;
        this.transform = transform;

        // reset reads the meter, so a meter must be set before the transform first reports a
        // change.
        this.transform.addListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                reset();
            }
        });
    }

    public void setScaleMeter(ScaleMeter meter) {
        this.meter = meter;
        // An already complete measurement is drawn at once; otherwise drawing waits for the
        // meter's next update.
        if (meter.hasStartAndEnd()) {
            reset();
        }
        meter.addListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                reset();
            }
        });
    }

    private void reset() {
        root.removeAll();
        if (meter.hasStartAndEnd()) {
            root.add(graphicsFactory.create(meter.getBegin(),
                    meter.getEnd(),
                    meter.getLengthInPixels().toString(PIXEL_DECIMAL_FORMAT)));
        }
        graphicsUpdater.notifyGraphicsUpdated();
    }
}
