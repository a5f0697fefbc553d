package com.sellenia.commons.specification;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Matches the members of a set fixed at construction. The set is a copy, so later changes to the
 * given collection do not affect matching.
 */
public class MemberOfSetSpecification<T> extends AbstractSpecification<T> {

  private final Set<T> members = new HashSet<T>();

  public MemberOfSetSpecification(Collection<? extends T> members) {
    this.members.addAll(members);
  }

  public MemberOfSetSpecification(Iterator<? extends T> members) {
    while (members.hasNext()) {
      this.members.add(members.next());
    }
  }

  @Override
  public boolean matches(T t) {
    return members.contains(t);
  }

  @Override
  public String toString() {
    return "MemberOf" + members;
  }
}
