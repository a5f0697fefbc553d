/*
 * Selection of one requirement among a list of options, with NullRequirement.INSTANCE standing for
 * "no requirement".
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.sitesurvey.selection.BaseObjectSelection;

import java.util.Arrays;
import java.util.List;

public class RequirementSelection extends BaseObjectSelection<Requirement> {

    /**
     * Starts with NullRequirement as the only option.
     */
    public RequirementSelection() {
        this(Arrays.asList(NullRequirement.INSTANCE));
    }
    
    public RequirementSelection(List<Requirement> requirements) {
        super(requirements, NullRequirement.INSTANCE);
    }

    public Requirement getActiveRequirement() {
        return getSelectedObject();
    }
    
    @Override
    public void setOptions(List<Requirement> newOptions) {
        super.setOptions(newOptions);
        // After an empty option list, NullRequirement is selected explicitly so the active
        // requirement is never a removed entry.
        if (newOptions.isEmpty()) {
            select(NullRequirement.INSTANCE);
        }
    }

}
