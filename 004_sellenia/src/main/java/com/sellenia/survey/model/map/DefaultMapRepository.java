/*
 * Stores Map entities with undo support from UndoableBaseEntityRepository; the no-argument
 * constructor supplies NullIdManager.INSTANCE as the ID source.
 */
package com.sellenia.survey.model.map;

import com.sellenia.survey.repository.IdManager;
import com.sellenia.survey.repository.NullIdManager;
import com.sellenia.survey.repository.UndoableBaseEntityRepository;

public class DefaultMapRepository 
    extends UndoableBaseEntityRepository<Map> 
    implements MapRepository {

  public DefaultMapRepository(IdManager idManager) {
    super(idManager);
  }
  
  public DefaultMapRepository() {
    this(NullIdManager.INSTANCE);
  }

}
