package com.sellenia.walldetection;

/**
 * Creates the value maps of the numeric models.
 */
public final class ValueMapFactory {

    private ValueMapFactory() {
    }

    /**
     * @return an empty map that keeps full statistics (ValueStorageType.DEFAULT)
     */
    public static <K> RssiMap<K> create() {
        return create(ValueStorageType.DEFAULT);
    }

    public static <K> RssiMap<K> create(ValueStorageType storageType) {
        return new RssiMap<>(storageType);
    }
}
