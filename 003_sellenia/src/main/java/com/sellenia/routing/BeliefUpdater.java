/*
 * Acts as a visitor over an owning ViterbiDecoder's data, folding each visited node into the
 * decoder's shared workMessage accumulator. Observation groups that match the current step's
 * quantity group add their statesA entry. Weighted statistics are subtracted, swapped for a scored
 * sample, or left alone, depending on whether the current step has a score and the statistic's
 * group has a prior. Slot quantity models only record their total in normalizer. All state read
 * and written lives on the decoder and its own owner, so currentStep, currentMessages and
 * currentScores must be set before visiting starts.
 */
package com.sellenia.routing;

class BeliefUpdater implements MatchFilter {
   final ViterbiDecoder owner;

   BeliefUpdater(ViterbiDecoder owner) {
      this.owner = owner;
   }

   @Override
   public boolean matches(ObservationGroup node) {
      int targetGroup = node.getGroupId();
      if (this.owner.currentStep.getQuantityGroup() == targetGroup) {
         int idx = node.getSortKey();
         this.owner.workMessage.addAccumulator(this.owner.owner.statesA[idx]);
         return true;
      }
      return false;
   }

   /**
    * When both scale and priorWeight are positive, the result runs from 1 - scale up to just under
    * 1, because nextDouble()^priorWeight lies in [0,1). For example, scale 0.4 and a draw whose
    * power is 0.5 give 0.4*0.5+0.6 = 0.8. Otherwise it returns 1 without drawing a random number.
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
      double prior = this.owner.owner.cumulativeA[gIdx];
      double score = this.owner.currentStep.lookupValue(sIdx);
      // A NaN from lookupValue or cumulativeA marks a missing score or prior, and the branches
      // below are chosen from these two flags.
      boolean hasGroup = !Double.isNaN(score);
      boolean hasPrior = !Double.isNaN(prior);
      boolean canUsePrior = this.owner.options.test(sIdx)
            && (Double.isNaN(this.owner.options.getValue())
                  || this.owner.options.getValue() <= prior);
      // When allowedIds is non-null and excludes the slot, the statistic only has its statesB
      // accumulator subtracted, before any other case is tried.
      if (this.owner.allowedIds != null && !this.owner.allowedIds.contains(sIdx)) {
         this.owner.workMessage.subtractAccumulator(this.owner.owner.statesB[gIdx]);
         return true;
      }
      // With a score, the group's statesB and the slot's current message are removed. If there is
      // no prior, the message is added back scaled by offset; otherwise a sample built from the
      // prior log probability is added.
      if (hasGroup) {
         this.owner.workMessage.subtractAccumulator(this.owner.owner.statesB[gIdx]);
         this.owner.workMessage.subtractAccumulator(this.owner.currentMessages[sIdx]);
         if (!hasPrior) {
            this.owner.workMessage.addScaledAccumulator(this.owner.currentMessages[sIdx],
                  this.owner.owner.offset);
         } else {
            double localPrior = this.owner.owner.cells[sIdx].logProbabilityBetween(prior, score)
                  + this.owner.owner.cumulativeB[gIdx];
            if (this.owner.priorWeight > 0.0) {
               localPrior *= this.sampleBoost();
            }
            double carryScore = this.owner.currentScores[sIdx]
                  * this.owner.owner.weights[gIdx];
            double carryBelief = this.owner.currentStep.getBelief(sIdx)
                  * this.owner.owner.totals[gIdx];
            // The sample combines the possibly boosted prior log probability with the current
            // score and belief, scaled by the group's weight and total. stepIndex counts these
            // samples and pathScore sums their unscaled scores.
            this.owner.workMessage.addSample(localPrior, carryScore, carryBelief);
            this.owner.stepIndex++;
            this.owner.pathScore += this.owner.currentScores[sIdx];
         }
         return true;
      }
      // With neither a score nor a prior, the message is left untouched.
      if (!hasPrior) {
         return true;
      }
      if (!this.owner.currentStep.hasMark(sIdx)) {
         this.owner.workMessage.subtractAccumulator(this.owner.owner.statesB[gIdx]);
         return true;
      }
      if (!canUsePrior) {
         this.owner.workMessage.subtractAccumulator(this.owner.owner.statesB[gIdx]);
         return true;
      }
      // With a usable prior and sampling enabled, the statesB contribution is replaced by one
      // sample. Its value is the group's mean log sum times a boost, and its weight is the group's
      // weight total. In either case the slot is marked afterwards.
      if (this.owner.scale > 0.0 && this.owner.priorWeight > 0.0) {
         this.owner.workMessage.subtractAccumulator(this.owner.owner.statesB[gIdx]);
         double sampled = this.owner.owner.statesB[gIdx].getLogSum()
               / this.owner.owner.statesB[gIdx].getWeightTotal()
               * this.sampleBoost();
         this.owner.workMessage.addSample(sampled,
               this.owner.owner.statesB[gIdx].getWeightTotal(), 1.0);
      }
      this.owner.marker.setMark(sIdx);
      return true;
   }

   @Override
   public boolean matches(SlotQuantityModel node) {
      // Only stores the model's total and accepts every model.
      this.owner.normalizer = node.getTotal();
      return true;
   }
}
