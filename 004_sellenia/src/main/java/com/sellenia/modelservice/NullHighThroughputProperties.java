package com.sellenia.modelservice;

public class NullHighThroughputProperties extends HighThroughputProperties {
    /**
     * Shared placeholder for absent properties, with every flag false and every number zero.
     */
    public static final NullHighThroughputProperties INSTANCE =
        new NullHighThroughputProperties();
    
    public NullHighThroughputProperties() {
        super(false, false, false, 0, false, 0, 0);
    }
    
    public String toString() {
        return "HighThroughputProperties<none>";
    }
}
