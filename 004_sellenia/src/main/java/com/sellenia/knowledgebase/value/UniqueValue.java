package com.sellenia.knowledgebase.value;

/**
 * The identity of an object of the knowledge base, by its number. Equal numbers are the same object.
 */
public class UniqueValue extends AbstractValue {

  private final int id;

  public UniqueValue(int id) {
    this.id = id;
  }

  public int getIntValue() {
    return id;
  }

  @Override
  public int size() {
    return 1;
  }

  @Override
  public int getIntValue(int index) {
    if (index != 0) {
      throw new IndexOutOfBoundsException("unique value has one component");
    }
    return id;
  }

  @Override
  public String getStringValue(int index) {
    return Integer.toString(getIntValue(index));
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof UniqueValue && ((UniqueValue) obj).id == id;
  }

  @Override
  public int hashCode() {
    return id;
  }

  @Override
  public String toString() {
    return "#" + id;
  }
}
