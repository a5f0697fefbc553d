/*
 * Editable value with a unit label, dispatched to a visitor by its concrete type.
 */
package com.sellenia.sitesurvey.model.requirements;

public interface Editor {
    String getUnit();

    void accept(EditorVisitor visitor);
}
