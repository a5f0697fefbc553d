/*
 * Keeps a JSlider and an EdgeSizeModel in step in both directions. The constructor copies the
 * model's labels, bounds and current value onto the slider, and start() then registers one
 * listener on each side. A change on either side is pushed to the other through the shared
 * isUpdatingSlider flag, which stops the echo from bouncing back.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.commons.event.UpdateListener;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SmoothEdgeController {

    private final SmoothEdgeSliderView sliderView;
    private final EdgeSizeModel model;
    /**
     * True only while one sync method runs; the other sync method returns early while it is set,
     * so a slider change that updates the model does not write back into the slider, and the
     * reverse.
     */
    public boolean isUpdatingSlider;

    public SmoothEdgeController(SmoothEdgeSliderView sliderView, EdgeSizeModel model) {
        this.sliderView = sliderView;
        this.model = model;
        updateRange();
    }

    private Dictionary<Integer, JLabel> createLabelTable() {
        Hashtable<Integer, JLabel> results = new Hashtable<Integer, JLabel>();

        Map<Integer, String> labelMap = model.createLabelMap();
        for (Map.Entry<Integer, String> entry : labelMap.entrySet()) {
            results.put(entry.getKey(), new JLabel(entry.getValue()));
        }
        return results;
    }

    /**
     * Labels go first, then minimum, maximum and value; the value is set last so it is judged
     * against the new bounds and not clamped to the old ones.
     */
    void updateRange() {
        JSlider slider = getSlider();
        slider.setLabelTable(createLabelTable());
        slider.setMinimum(model.minAsInt());
        slider.setMaximum(model.maxAsInt());
        slider.setValue(model.getValueAsInt());
    }

    private JSlider getSlider() {
        return sliderView.getComponent();
    }

    /**
     * The flag is set before the adjusting check, so an early return still passes through finally
     * and clears it.
     */
    private void updateModelFromView() {
        if (isUpdatingSlider) {
            return;
        }
        isUpdatingSlider = true;
        try {
            JSlider slider = getSlider();
            // While the knob is being dragged nothing is written; the model gets one value when
            // the drag ends.
            if (slider.getValueIsAdjusting()) {
                return;
            }
            model.setValueFromInt(slider.getValue());
        } finally {
            isUpdatingSlider = false;
        }
    }

    private void updateViewFromModel() {
        if (isUpdatingSlider) {
            return;
        }
        isUpdatingSlider = true;
        try {
            getSlider().setValue(model.getValueAsInt());
        } finally {
            isUpdatingSlider = false;
        }
    }

    /**
     * Call once, after construction; each call adds another pair of listeners.
     */
    public void start() {
        getSlider().getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateModelFromView();
            }
        });
        model.addValueUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                updateViewFromModel();
            }
        });
    }

}
