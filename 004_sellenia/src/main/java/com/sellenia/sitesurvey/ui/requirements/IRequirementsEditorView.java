/*
 * Contract for a requirements editor view: enable or disable delete and duplicate, get and set the
 * criteria list, a WlanAdapter and an integer network load, and register listeners for the new,
 * delete, duplicate and apply actions.
 */
package com.sellenia.sitesurvey.ui.requirements;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.requirements.RequirementCriterion;
import com.sellenia.survey.model.adapter.WlanAdapter;

import java.util.List;

public interface IRequirementsEditorView {

    void setDeleteEnabled(boolean newValue);

    void setDuplicateEnabled(boolean newValue);

    void setCriteria(List<RequirementCriterion<?>> vmCriteria);

    List<RequirementCriterion<?>> getCriteria();

    WlanAdapter getAdapter(); 

    int getNetworkLoad(); 

    void addNewListener(UpdateListener listener);

    void addDeleteListener(UpdateListener listener);

    void addDuplicateListener(UpdateListener listener);

    void addApplyUpdateListener(UpdateListener listener);

    void setAdapter(WlanAdapter adapter);

    void setNetworkLoad(int networkLoad);

}
