package com.sellenia.knowledgebase;

import com.sellenia.knowledgebase.value.UniqueValue;

/**
 * The object store of a legacy model database: objects (unique values) with properties (variables
 * bound to values).
 */
public interface KnowledgeBase {

  /**
   * A view of the objects that have all the variables as properties: the first variable is the
   * object, the others its properties.
   */
  KnowledgeBaseView createPropertiesView(Variable[] variables);

  /**
   * A view of the tuples binding the variables, limited to those that fit the chain (null for
   * all).
   */
  KnowledgeBaseView createView(AssignmentChain filter, Variable[] variables);

  /** The property of the object, or null when it has none. */
  Value getProperty(UniqueValue object, Variable variable);

  /** Runs the operation on each object that has the chain of properties. */
  void forEachUnique(AssignmentChain chain, ValueOperation operation);
}
