package com.sellenia.knowledgebase;

/**
 * A path of variable assignments: a variable, the value it must have (null for any value), and the
 * rest of the path. Selects the objects that have such a chain of properties.
 */
public class AssignmentChain {

  private final Variable variable;
  private final Value value;
  private final AssignmentChain next;

  public AssignmentChain(Variable variable, Value value, AssignmentChain next) {
    this.variable = variable;
    this.value = value;
    this.next = next;
  }

  public AssignmentChain(Variable variable, Value value) {
    this(variable, value, null);
  }

  /** The variable of this link. */
  public Variable getVariable() {
    return variable;
  }

  /** The required value, or null when any value matches. */
  public Value getValue() {
    return value;
  }

  /** The rest of the path, or null at its end. */
  public AssignmentChain getNext() {
    return next;
  }

  @Override
  public String toString() {
    return variable + (value == null ? "" : "=" + value) + (next == null ? "" : "." + next);
  }
}
