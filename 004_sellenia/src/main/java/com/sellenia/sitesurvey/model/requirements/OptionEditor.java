/*
 * Holds a selected value together with a fixed option list, and passes itself to an EditorVisitor
 * through visitOptionEditor.
 */
package com.sellenia.sitesurvey.model.requirements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionEditor implements Editor {

    private List<Object> options;
    private Object value;

    public OptionEditor(Object selectedObject, List<Object> options) {
        this.value = selectedObject;
        // Options are copied into a read-only list, so later changes to the caller's list are not
        // seen. setValue never checks that a value is among them.
        this.options = Collections.unmodifiableList(new ArrayList<Object>(options));
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public List<Object> getOptions() {
        return options;
    }

    @Override
    public String getUnit() {
        return "";
    }

    @Override
    public void accept(EditorVisitor visitor) {
        visitor.visitOptionEditor(this);
    }
}
