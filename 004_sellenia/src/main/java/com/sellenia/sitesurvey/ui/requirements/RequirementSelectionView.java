/*
 * Contract for a widget listing requirements: set the list and the selected entry, read the user's
 * selection and edited name, enable selection or editing, and register selection and rename
 * listeners.
 */
package com.sellenia.sitesurvey.ui.requirements;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.requirements.Requirement;

import java.util.List;

public interface RequirementSelectionView {

    void setEditable(boolean editable);

    void addSelectionUpdateListener(UpdateListener listener);

    void addRenameUpdateListener(UpdateListener listener);

    void setSelectedRequirement(Requirement activeRequirement);

    void setAvailableRequirements(List<Requirement> requirements);

    Requirement getSelectedRequirement();

    String getEditedName();

    void setSelectRequirementEnabled(boolean enabled);

}
