package com.sellenia.routing;

/**
 * Implementations receive quantities two at a time.
 */
public interface PairVisitor
{

  /**
   * Visits the two given quantities.
   *
   * @param qa the first Quantity
   * @param qb the second Quantity
   */
  void visitPair(AccumulatingValue qa, AccumulatingValue qb);

}
