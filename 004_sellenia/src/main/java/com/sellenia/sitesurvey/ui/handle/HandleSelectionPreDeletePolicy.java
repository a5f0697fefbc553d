package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.survey.command.Command;

import java.util.Set;

public interface HandleSelectionPreDeletePolicy {

    boolean matches(Set<Handle> selection);

    /**
     * This will be called just before deletion.
     */
    Command apply(Set<Handle> selection);

}
