/*
 * Binds a JFormattedTextField to the same EdgeSizeModel as the slider, as a second way to enter
 * the value. start() installs an integer format bounded by the model's minimum and total maximum,
 * then listens to the field's committed "value" property and to the model's update event. The
 * isUpdatingTextField flag stops a value that came from the field from being written back into it.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.text.BoundedFormat;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.InternationalFormatter;

public class SmoothEdgeTextController {

    private final SmoothEdgeTextView textView;
    private final EdgeSizeModel model;
    /**
     * Set only while updateModelFromView runs; updateViewFromModel reads it to skip the model's
     * echo of a value the field itself supplied.
     */
    public boolean isUpdatingTextField;

    public SmoothEdgeTextController(SmoothEdgeTextView textView, EdgeSizeModel model) {
        this.textView = textView;
        this.model = model;
    }

    /**
     * No early return here: a field change always reaches the model, and the flag just marks the
     * model's resulting update as self-caused.
     */
    private void updateModelFromView(int newValue) {
        isUpdatingTextField = true;
        try {
            model.setValueFromInt(newValue);
        } finally {
            isUpdatingTextField = false;
        }
    }

    private void updateViewFromModel() {
        if (isUpdatingTextField) {
            return;
        }
        getTextField().setValue(model.getValueAsInt());
    }

    /**
     * The format is installed before the listener is added, so setting the first value does not
     * push it back into the model.
     */
    public void start() {
        updateTextFieldFormat();

        // The "value" property changes only when an edit is committed, not on each keystroke.
        getTextField().addPropertyChangeListener("value", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                // A null or non-numeric value is ignored. A Number is truncated with intValue, so
                // 12 gives 12.
                if (!(evt.getNewValue() instanceof Number)) {
                    return;
                }
                int newValue = ((Number) evt.getNewValue()).intValue();
                updateModelFromView(newValue);
            }
        });

        model.addValueUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                updateViewFromModel();
            }
        });

    }

    /**
     * Also public so callers can rebuild the bounds after the model's range changes; it writes the
     * current model value back into the field.
     */
    public void updateTextFieldFormat() {
        getTextField().setFormatterFactory(
                new DefaultFormatterFactory(new InternationalFormatter(createBoundedFormat())));
        getTextField().setValue(model.getValueAsInt());
    }

    private JFormattedTextField getTextField() {
        return textView.getTextField();
    }

    /**
     * The upper bound is totalMaxAsInt, not the slider's maxAsInt, so the field may take values
     * past the slider's end.
     */
    private BoundedFormat<Long> createBoundedFormat() {
        BoundedFormat<Long> result = new BoundedFormat<Long>(Long.valueOf(model.minAsInt()),
                Long.valueOf(model.totalMaxAsInt()), NumberFormat.getIntegerInstance()) {

            private static final long serialVersionUID = 1L;

            @Override
            protected Long doParseObject(String source, ParsePosition pos) {
                Object object = delegate.parseObject(source, pos);
                if (object == null)
                    return null;
                Number number = (Number) object;
                return Long.valueOf(number.longValue());
            }
        };

        return result;
    }

}
