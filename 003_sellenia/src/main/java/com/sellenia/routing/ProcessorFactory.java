package com.sellenia.routing;

public class ProcessorFactory implements SlotModelProvider {
    private PropagationContext context;

    public ProcessorFactory(PropagationContext context) {
        super();
        this.context = context;
    }

    @Override
    public SignalTransform getSlotModel() {
        // Returns a new ReservoirPathSampler on every call, all built on the same context.
        return new ReservoirPathSampler(context);
    }
}
