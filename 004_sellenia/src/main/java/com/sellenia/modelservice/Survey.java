package com.sellenia.modelservice;

import java.util.Date;

/**
 * A survey of the model: its id, name and the time it was recorded.
 */
public class Survey {

  private final long id;
  private final String name;
  private final Date begin;
  private final Date end;

  public Survey(long id, String name, Date begin, Date end) {
    this.id = id;
    this.name = name;
    this.begin = new Date(begin.getTime());
    this.end = new Date(end.getTime());
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public Date getBegin() {
    return new Date(begin.getTime());
  }

  public Date getEnd() {
    return new Date(end.getTime());
  }

  @Override
  public String toString() {
    return "Survey(" + id + "," + name + ")";
  }
}
