package com.sellenia.knowledgebase;

/**
 * The tuples of the knowledge base that bind a list of variables together.
 */
public interface KnowledgeBaseView {

  /** Runs the operation on each tuple until it returns false. */
  void forEachTuple(TupleOperation operation);

  /** Ends the view; it follows no further changes of the knowledge base. */
  void freeze();
}
