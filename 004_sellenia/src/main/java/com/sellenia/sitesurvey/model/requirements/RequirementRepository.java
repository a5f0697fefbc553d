/*
 * Undoable repository of Requirement entities that also tracks which stored requirement is the
 * default, and falls back gracefully when that one is gone.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.survey.repository.DefaultIdManager;
import com.sellenia.survey.repository.IdManager;
import com.sellenia.survey.repository.UndoableBaseEntityRepository;

public class RequirementRepository extends UndoableBaseEntityRepository<Requirement> {
    
    private Requirement defaultRequirement;
    
    public RequirementRepository() {
        this(new DefaultIdManager());
    }
    
    public RequirementRepository(IdManager idManager) {
        super(idManager);
    }

    public void setDefaultRequirement(Requirement requirement) {
        this.defaultRequirement = requirement;
    }
    
    /**
     * A default that is no longer in the repository is not returned. The first stored requirement
     * is returned instead, without being remembered as the new default. When the repository is
     * empty, the stored default is cleared and null is returned.
     */
    public Requirement getDefaultRequirement() {
        if (contains(this.defaultRequirement)) {
            return this.defaultRequirement;
        }
        if (findAll().hasNext()) {
            return findAll().next();
        } else {
            this.defaultRequirement = null;
        }
        return this.defaultRequirement;
    }
    
    /**
     * Goes through getDefaultRequirement, so it is true whenever the repository holds any
     * requirement.
     */
    public boolean hasDefault() {
        return getDefaultRequirement() != null;
    }
    
}
