package com.sellenia.sitesurvey.ui.interferer;

import com.sellenia.sitesurvey.model.survey.recording.InterfererType;

/**
 * One interferer type in the interferers list, shown by its name.
 */
public class InterfererListEntry {

    private final InterfererType interfererType;

    public InterfererListEntry(InterfererType interfererType) {
        this.interfererType = interfererType;
    }

    public InterfererType getInterfererType() {
        return interfererType;
    }

    @Override
    public String toString() {
        return interfererType.getName();
    }
}
