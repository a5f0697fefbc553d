package com.sellenia.sitesurvey.model.accesspoint.grouping;

import java.util.Set;

/**
 * Tells which grouping logics are in use.
 */
public interface IGroupingLogicFactory {

  Set<GroupingLogic> getAllUsedLogics();
}
