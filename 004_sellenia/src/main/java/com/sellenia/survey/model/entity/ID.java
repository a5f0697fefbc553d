package com.sellenia.survey.model.entity;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Identity of an entity: a long number. IDs are written to project files with toParseableString
 * and read back with parse.
 */
public class ID implements Comparable<ID>, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Numbers handed out by the no-argument constructor, for objects that live outside the
   * repositories' id managers. They start far above the numbers the id managers hand out.
   */
  private static final AtomicLong TRANSIENT_IDS = new AtomicLong(1L << 48);

  private final long id;

  public ID(long id) {
    this.id = id;
  }

  public ID() {
    this(TRANSIENT_IDS.getAndIncrement());
  }

  public static ID parse(String string) {
    if (string == null) {
      throw new IllegalArgumentException("id string is null");
    }
    return new ID(Long.parseLong(string.trim()));
  }

  public long toLong() {
    return id;
  }

  public String toParseableString() {
    return Long.toString(id);
  }

  @Override
  public int compareTo(ID other) {
    return Long.compare(id, other.toLong());
  }

  /**
   * Equal when the numbers are equal, whatever the subclass, so a NullID equals new ID(-1).
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ID)) {
      return false;
    }
    return ((ID) obj).toLong() == toLong();
  }

  @Override
  public int hashCode() {
    return Long.hashCode(id);
  }

  @Override
  public String toString() {
    return "ID(" + id + ")";
  }
}
