/*
 * Turns each RouteSample into a SignalCollector visit. It scales the sample value by the sample's
 * belief, looks up the owner's observation group for the quantity group of the target's first
 * quantity at that slot, and visits that group; an empty sample or a missing group does nothing.
 */
package com.sellenia.routing;

class ObservationListener implements HypothesisListener {

    final SurveyDataManager target;
    final SurveyRadioMapBuilder owner;

    ObservationListener( SurveyRadioMapBuilder owner, SurveyDataManager target ) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onHypothesis( RouteSample hypothesis ) {
        int slotIndex = hypothesis.getSlot();
        double value = hypothesis.getSampleValue();

        double scaledValue = value * hypothesis.getBelief();

        ObservationGroup group = hypothesis.size() == 0 ? null : owner.slotStates[ slotIndex ].findGroup(
                owner.getQuantityService().getQuantityGroup( target.getQuantityId( slotIndex, 0 ) ) );
        if( group != null ) {
            group.visit( new SignalCollector( this, hypothesis, slotIndex, scaledValue ));
        }
    }
}
