package com.sellenia.sitesurvey.ui.spectrum;

/**
 * The chart series the user can switch on and off. SpectrumView reports which ones are checked.
 */
public enum SpectrumDataType {
    AVGPOWER,
    MAXPOWER,
    DUTY
}
