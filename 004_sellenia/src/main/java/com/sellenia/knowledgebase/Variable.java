package com.sellenia.knowledgebase;

/**
 * A named property of the knowledge base (for example "AP", "place" or "MAC"). Variables with the
 * same name are equal.
 */
public class Variable {

  private final String name;

  public Variable(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Variable && ((Variable) obj).name.equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
