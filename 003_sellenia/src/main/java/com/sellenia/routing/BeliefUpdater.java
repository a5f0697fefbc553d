package com.sellenia.routing;

/**
 * Visitor that folds the owner's current step into workMessage.
 */
class BeliefUpdater implements MatchFilter {
   final ViterbiDecoder owner;

   BeliefUpdater(ViterbiDecoder owner) {
      this.owner = owner;
   }

   @Override
   public boolean matches(ObservationGroup node) {
      int targetGroup = node.getGroupId();
      // Only nodes of the current step's group are applied.
      if (this.owner.currentStep.getStepIndex() == targetGroup) {
         int idx = node.getSortKey();
         this.owner.workMessage.apply(this.owner.model.slotIndices[idx]);
         return true;
      }
      return false;
   }

   /**
    * The result lies between 1 - scale and 1. Example: scale 0.4, priorWeight 2 and a draw of 0.5
    * give 0.4 * 0.25 + 0.6 = 0.7.
    */
   double sampleBoost() {
      double boost;
      if (this.owner.scale > 0.0 && this.owner.priorWeight > 0.0) {
         boost = this.owner.scale * Math.pow(this.owner.random.nextDouble(),
               this.owner.priorWeight) + (1.0 - this.owner.scale);
      } else {
         boost = 1.0;
      }
      return boost;
   }

   @Override
   public boolean accept(WeightedStatistics node) {
      int sIdx = node.getIndex();
      int gIdx = node.getGroup();
      double prior = this.owner.model.groupPriors[gIdx];
      double score = this.owner.currentStep.lookupValue(sIdx);
      boolean hasGroup = !Double.isNaN(score);
      boolean hasPrior = !Double.isNaN(prior);
      boolean canUsePrior = this.owner.options.allows(sIdx)
            && (Double.isNaN(this.owner.options.getLimit())
                  || this.owner.options.getLimit() <= prior);
      // An id outside allowedIds only loses its group observation.
      if (this.owner.allowedIds != null && !this.owner.allowedIds.contains(sIdx)) {
         this.owner.workMessage.remove(this.owner.model.groupObservations[gIdx]);
         return true;
      }
      // A scored id has its group observation and previous message replaced by a fresh
      // contribution.
      if (hasGroup) {
         this.owner.workMessage.remove(this.owner.model.groupObservations[gIdx]);
         this.owner.workMessage.remove(this.owner.currentMessages[sIdx]);
         if (!hasPrior) {
            // With no prior, the previous message is put back at baseWeight.
            this.owner.workMessage.addWeighted(this.owner.currentMessages[sIdx],
                  this.owner.model.baseWeight);
         } else {
            double localPrior = this.owner.model.messages[sIdx].evaluate(prior, score)
                  + this.owner.model.groupOffsets[gIdx];
            if (this.owner.priorWeight > 0.0) {
               localPrior *= this.sampleBoost();
            }
            double carryScore = this.owner.currentScores[sIdx]
                  * this.owner.model.groupScales[gIdx];
            double carryBelief = this.owner.currentStep.getBelief(sIdx)
                  * this.owner.model.groupShares[gIdx];
            this.owner.workMessage.add(localPrior, carryScore, carryBelief);
            this.owner.stepIndex++;
            this.owner.pathScore += this.owner.currentScores[sIdx];
         }
         return true;
      }
      // With neither score nor prior, the message is left as it is.
      if (!hasPrior) {
         return true;
      }
      if (!this.owner.currentStep.isObserved(sIdx)) {
         this.owner.workMessage.remove(this.owner.model.groupObservations[gIdx]);
         return true;
      }
      if (!canUsePrior) {
         this.owner.workMessage.remove(this.owner.model.groupObservations[gIdx]);
         return true;
      }
      // Replaces the group observation with its mean times a random boost, keeping its weight.
      if (this.owner.scale > 0.0 && this.owner.priorWeight > 0.0) {
         this.owner.workMessage.remove(this.owner.model.groupObservations[gIdx]);
         double sampled = this.owner.model.groupObservations[gIdx].getTotal()
               / this.owner.model.groupObservations[gIdx].getWeight()
               * this.sampleBoost();
         this.owner.workMessage.add(sampled,
               this.owner.model.groupObservations[gIdx].getWeight(), 1.0);
      }
      // Marks every id that reaches this point, whether or not it was resampled.
      this.owner.marker.setMark(sIdx);
      return true;
   }

   @Override
   public boolean acceptModel(PropagationModel2 node) {
      this.owner.normalizer = node.getNormalizer();
      return true;
   }
}
