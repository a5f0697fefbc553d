package com.sellenia.visualization;

/**
 * To be notified upon changes of any visualization switch
 */
public interface SwitchValueChangedListener {
    /**
     * This methods is called if any visualization switch has been changed.
     * @param name  the name of the switch
     * @param value the new value for the switch
     */
    void valueChanged(String name, Object value);
}
