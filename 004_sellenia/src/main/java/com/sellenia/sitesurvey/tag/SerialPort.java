package com.sellenia.sitesurvey.tag;

/**
 * A serial (COM) port by its number; a negative number means no port.
 */
public class SerialPort {

    private final int number;

    public SerialPort(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public int hashCode() {
        return number;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SerialPort && ((SerialPort) obj).number == number;
    }

    @Override
    public String toString() {
        return "COM" + number; //$NON-NLS-1$
    }
}
