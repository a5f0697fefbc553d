package com.sellenia.modelservice;

/**
 * A named context (zone) of the model, where positions are reported.
 */
public class Context {

  private final long id;
  private final String name;

  public Context(long id, String name) {
    this.id = id;
    this.name = name;
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Context && ((Context) obj).id == id;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(id);
  }

  @Override
  public String toString() {
    return "Context(" + id + "," + name + ")";
  }
}
