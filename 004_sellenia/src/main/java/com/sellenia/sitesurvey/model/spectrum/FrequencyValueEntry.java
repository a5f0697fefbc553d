/*
 * Pairs one value with a frequency in two final fields; ValueByFrequency.entries builds one of
 * these for each value it stores.
 */
package com.sellenia.sitesurvey.model.spectrum;

import com.sellenia.survey.physics.Frequency;

public class FrequencyValueEntry<T> {

    private final T value;
    private final Frequency frequency;

    public FrequencyValueEntry(T value, Frequency frequency) {
        this.value = value;
        this.frequency = frequency;
    }

    public Frequency getFrequency() {
        return frequency;
    }

    public T getValue() {
        return value;
    }
}
