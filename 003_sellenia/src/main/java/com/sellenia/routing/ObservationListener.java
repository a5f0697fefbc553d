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
        int slotIndex = hypothesis.getSlotIndex();
        double value = hypothesis.getSampleValue();

        // The sample value is weighted by the hypothesis before it is collected.
        double scaledValue = value * hypothesis.getWeight();

        // The slot index must be within slotGroups. A quantity with no group in that slot is
        // skipped without notice.
        ObservationGroup group = owner.slotGroups[ hypothesis.getSlotIndex() ].findGroup( hypothesis.getQuantityIndex() );
        if( group != null ) {
            group.visit( new SignalCollector( this, hypothesis, slotIndex, scaledValue ));
        }
    }
}
