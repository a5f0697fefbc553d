/*
 * Ties a TimeSeries that is also an AlgorithmState to its owning AssociationRuleAlgorithm.
 */
package com.sellenia.routing;

class SignalAdapter extends TimeSeries implements AlgorithmState {
  final AssociationRuleAlgorithm owner;

  SignalAdapter(AssociationRuleAlgorithm owner) {
    this.owner = owner;
  }
}
