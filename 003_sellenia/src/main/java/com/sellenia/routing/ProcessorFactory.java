package com.sellenia.routing;

public class ProcessorFactory implements SlotModelProvider {
    private PropagationContext context;

    public ProcessorFactory(PropagationContext context) {
        super();
        this.context = context;
    }

    @Override
    public SlotModel getSlotModel() {
        // Returns a new ScanSampler on every call, all built on the same context.
        return new ScanSampler(context);
    }
}
