/*
 * Keeps a slider running from 0 to 100 and a combo box of preset network loads showing the same
 * integer load, and tells registered update listeners when the user changes it. A user change on
 * either widget goes through adjustValueOf. That records the new value, fires an update if the
 * value differs, drops any custom combo entry and then moves the other widget. setValue moves both
 * widgets without firing. A reentrancy flag stops the widget events raised by these programmatic
 * moves from starting a second round.
 */
package com.sellenia.sitesurvey.ui.requirements;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DualNetworkLoadComponent {

    /**
     * Presets in the order the combo lists them; a preset's value is what the slider is set to
     * when that preset is picked.
     */
    private static final NetworkLoadValue LOAD_NONE = new NetworkLoadValue(Messages.getString("DualNetworkLoadComponent.NoneVeryLow"), 0);
    private static final NetworkLoadValue LOAD_LOW = new NetworkLoadValue(Messages.getString("DualNetworkLoadComponent.Low"), 5);
    private static final NetworkLoadValue LOAD_MODERATE = new NetworkLoadValue(Messages.getString("DualNetworkLoadComponent.Moderate"), 10);
    private static final NetworkLoadValue LOAD_HIGH = new NetworkLoadValue(Messages.getString("DualNetworkLoadComponent.High"), 20);
    private static final NetworkLoadValue LOAD_VERY_HIGH = new NetworkLoadValue(Messages.getString("DualNetworkLoadComponent.VeryHigh"), 30);
    /**
     * Not in the preset list: it is added to the combo only when the load has no matching preset,
     * and its value is overwritten each time.
     */
    private static final NetworkLoadValue LOAD_CUSTOM = new NetworkLoadValue(Messages.getString("DualNetworkLoadComponent.Custom"), 0);
    
    /**
     * Which widget adjust moves: the one the user did not touch, or both when the call comes from
     * setValue.
     */
    private static final int SLIDER = 0;
    protected static final int COMBO = 1;
    private static final int BOTH = 2;

    private JSlider slider;
    private JComboBox comboBox;
    private DefaultComboBoxModel comboBoxModel;

    private List<NetworkLoadValue> networkLoadValueList;
    private UpdateSupport updateSupport = new UpdateSupport();
    /**
     * True while adjust runs; selection and slider events raised inside it re-enter adjustValueOf
     * and are dropped there.
     */
    private boolean isStateUpdatedInProgress = false;
    /**
     * Current load, as last set by the user or by setValue; returned by getValue and copied into
     * the custom entry.
     */
    private int value;

    public DualNetworkLoadComponent() {
        this.comboBox = createComboBox();
        this.slider = createSlider();
    }
    
    /**
     * Storing the value first makes updateConditionallyTo see no change, so a programmatic set
     * moves both widgets without notifying update listeners.
     */
    public void setValue(int newValue) {
        this.value = newValue;
        adjustValueOf(BOTH, newValue);
    }

    public JSlider getSlider() {
        return slider;
    }
    public JComboBox getComboBox() {
        return comboBox;
    }
    public int getValue() {
        return value;
    }
    public void addUpdateListener(UpdateListener updateListener) {
        updateSupport.addUpdateListener(updateListener);
    }

    private JComboBox createComboBox() {
        this.networkLoadValueList = new ArrayList<>();
        networkLoadValueList.add(LOAD_NONE);
        networkLoadValueList.add(LOAD_LOW);
        networkLoadValueList.add(LOAD_MODERATE);
        networkLoadValueList.add(LOAD_HIGH);
        networkLoadValueList.add(LOAD_VERY_HIGH);
        
        this.comboBoxModel = new DefaultComboBoxModel(networkLoadValueList.toArray());
        JComboBox combo = new JComboBox(comboBoxModel);
        combo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Only the SELECTED half of a selection change is handled; the paired DESELECTED
                // event carries the old item.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    NetworkLoadValue networkLoadValue = (NetworkLoadValue) e.getItem();
                    // Only the slider is moved, since the combo already shows the choice; picking
                    // Low sets the slider to 5.
                    adjustValueOf(SLIDER, networkLoadValue.getValue());
                }
            }
        });
        return combo;
    }

    private JSlider createSlider() {
        // Range 0 to 100 with extent 0, starting at 0.
        JSlider slider = new JSlider(new DefaultBoundedRangeModel(0, 0, 0, 100));
        slider.setMajorTickSpacing(20);
        slider.setMinorTickSpacing(10);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                JSlider slider = (JSlider)e.getSource();
                // Intermediate values during a drag are ignored; the combo follows once the knob
                // is released.
                if (!slider.getValueIsAdjusting())
                    adjustValueOf(COMBO, slider.getValue());
            }
        });
        return slider;
    }

    private void adjustValueOf(int target, int newValue) {
        // Drops calls coming from listeners fired by this class's own widget updates, such as the
        // slider change caused by adjustSliderWith.
        if (isStateUpdatedInProgress)
            return;
        
        this.isStateUpdatedInProgress = true;
        adjust(target, newValue);
        this.isStateUpdatedInProgress = false;
    }

    private void adjust(int target, int newValue) {
        // Order matters: value is stored before selectNewCustom reads it, and any old custom entry
        // is removed before a new one can be added, so the model holds at most one.
        updateConditionallyTo(newValue);
        removeObsoleteCustomValue();
        switch (target) {
            case SLIDER:
                adjustSliderWith(newValue);
                break;
            case COMBO:
                adjustComboWith(newValue);
                break;
            case BOTH:
                adjustComboWith(newValue);
                adjustSliderWith(newValue);
                break;
            default:
                break;
        }
    }

    private void updateConditionallyTo(int newValue) {
        if (this.value != newValue) {
            this.value = newValue;
            this.updateSupport.stateUpdated();
        }
    }

    private void removeObsoleteCustomValue() {
        if (modelContains(LOAD_CUSTOM))
            comboBoxModel.removeElement(LOAD_CUSTOM);
    }

    private boolean modelContains(NetworkLoadValue value) {
        return (comboBoxModel.getIndexOf(value) != -1);
    }

    private void adjustSliderWith(int newValue) {
        slider.setValue(newValue);
    }

    /**
     * Trace: 20 is a multiple of ten and at most 30, so High is selected. Both 5 and 40 get a
     * custom entry, 5 because it is not a multiple of ten even though Low is 5.
     */
    private void adjustComboWith(int newValue) {
        if (isDivisibleByTen(newValue) && isNoHigherThanVeryHigh(newValue)) 
            selectValueWithinRange(newValue);
        else 
            selectNewCustom();
    }

    private boolean isNoHigherThanVeryHigh(int newValue) {
        return newValue<=LOAD_VERY_HIGH.getValue();
    }

    private boolean isDivisibleByTen(int newValue) {
        return (newValue % 10 == 0);
    }

    /**
     * The custom value comes from this.value, which adjust has already set to the new value.
     */
    private void selectNewCustom() {
        LOAD_CUSTOM.setValue(this.value);
        comboBoxModel.addElement(LOAD_CUSTOM);
        comboBoxModel.setSelectedItem(LOAD_CUSTOM);
    }

    private void selectValueWithinRange(int newValue) {
        // Value 10 selects Moderate; a negative multiple of ten passes the checks but matches no
        // preset, so the selection stays unchanged.
        for (NetworkLoadValue trialValue : networkLoadValueList) {
            if (trialValue.getValue() == newValue)
                comboBoxModel.setSelectedItem(trialValue);
        }
    }

    /**
     * Combo entry pairing a localized label with a load figure; equality is identity, which the
     * combo model's getIndexOf and removeElement rely on.
     */
    private static class NetworkLoadValue {
        private final String desc;
        private int value;
        public NetworkLoadValue(String desc, int value) {
            this.desc = desc;
            this.value = value;
        }
        public void setValue(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        @Override
        public String toString() {
            // Renders the label, a dash and the value with a percent sign; value 20 gives the
            // label followed by "- 20%".
            return String.format("%s - %d%%", desc, value);
        }
    }

}
