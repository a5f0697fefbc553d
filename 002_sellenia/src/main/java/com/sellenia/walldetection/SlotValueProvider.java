package com.sellenia.walldetection;

/**
 * Gives the numeric models precomputed values of the slots; planning runs without one
 * (EngineSettingsProvider gives null), so the models compute the slot values themselves.
 */
interface SlotValueProvider {
}
