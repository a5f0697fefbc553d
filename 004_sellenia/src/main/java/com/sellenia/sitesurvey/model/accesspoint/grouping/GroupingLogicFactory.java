package com.sellenia.sitesurvey.model.accesspoint.grouping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The grouping logics the program offers and which of them the user has switched on. A new factory
 * has all of them on.
 */
public class GroupingLogicFactory implements IGroupingLogicFactory {

  private final List<GroupingLogic> availableLogics;
  private final Set<GroupingLogic> usedLogics = new LinkedHashSet<GroupingLogic>();

  public GroupingLogicFactory() {
    List<GroupingLogic> logics = new ArrayList<GroupingLogic>();
    logics.add(new SiemensBssidBasedGroupingLogic());
    logics.add(new SymbolBssidBasedGroupingLogic());
    logics.add(new TrapezeBssidBasedGroupingLogic());
    logics.add(new MeruBssidBasedGroupingLogic());
    logics.add(new VendorSpecificInfoBasedGroupingLogic());
    availableLogics = Collections.unmodifiableList(logics);
    usedLogics.addAll(logics);
  }

  public List<GroupingLogic> getAvailableLogics() {
    return availableLogics;
  }

  @Override
  public synchronized Set<GroupingLogic> getAllUsedLogics() {
    return new LinkedHashSet<GroupingLogic>(usedLogics);
  }

  public synchronized boolean isLogicInUse(GroupingLogic logic) {
    return usedLogics.contains(logic);
  }

  public synchronized void setLogicInUse(GroupingLogic logic, boolean inUse) {
    if (inUse) {
      usedLogics.add(logic);
    } else {
      usedLogics.remove(logic);
    }
  }

  /** Switches every logic off. */
  public synchronized void useNoLogic() {
    usedLogics.clear();
  }

  /** Whether any logic is on, so measurements are grouped automatically. */
  public synchronized boolean isAutoGrouping() {
    return !usedLogics.isEmpty();
  }
}
