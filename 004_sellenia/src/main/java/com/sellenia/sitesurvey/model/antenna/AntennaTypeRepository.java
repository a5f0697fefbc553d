/*
 * Undoable repository of antenna types. It also keeps a default type in a field of its own, which
 * starts as the omnidirectional type.
 */
package com.sellenia.sitesurvey.model.antenna;

import com.sellenia.survey.repository.DefaultIdManager;
import com.sellenia.survey.repository.IdManager;
import com.sellenia.survey.repository.UndoableBaseEntityRepository;

public class AntennaTypeRepository extends UndoableBaseEntityRepository<AntennaType> {
    /**
     * A new AntennaType is built per repository. setDefaultAntennaType replaces it without adding
     * it to the stored entities.
     */
    private AntennaType defaultAntennaType = AntennaType.omnidirectional();

    public AntennaTypeRepository(IdManager idManager) {
        super(idManager);
    }

    public AntennaTypeRepository() {
        this(new DefaultIdManager());
    }


    public void setDefaultAntennaType(AntennaType defaultAntennaType) {
        this.defaultAntennaType =  defaultAntennaType;
    }

    public AntennaType getDefaultAntennaType() {
        return this.defaultAntennaType;
    }
}
