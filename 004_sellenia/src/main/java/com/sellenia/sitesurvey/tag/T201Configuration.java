/*
 * Value object holding a serial port, a baud rate and an in-use flag, with equality that compares
 * all three fields.
 */
package com.sellenia.sitesurvey.tag;

public class T201Configuration {

    /**
     * Equality is by value, so any configuration built from an equal port -1, baud rate 0 and
     * false flag equals this constant.
     */
    public static final T201Configuration EMPTY_CONFIGURATION =
            new T201Configuration(new SerialPort(-1), new BaudRate(0), false);
    private final SerialPort serialPort;
    private final BaudRate baudRate;
    private final boolean inUse;

    public T201Configuration(SerialPort serialPort, BaudRate baudRate, boolean inUse) {
        this.serialPort = serialPort;
        this.baudRate = baudRate;
        this.inUse = inUse;
    }

    public BaudRate getBaudRate() {
        return baudRate;
    }

    public SerialPort getSerialPort() {
        return serialPort;
    }

    public boolean isInUse() {
        return inUse;
    }

    @Override
    public int hashCode() {
        // One constant for every instance stays consistent with equals, because equal objects must
        // share a hash code.
        return 0;
    }

    @Override
    public boolean equals(Object o) {

        if (o == null) {
            return false;
        }

        // This is an exact class match, not instanceof, so a subclass instance never equals a
        // plain T201Configuration.
        if (!o.getClass().equals(this.getClass())) {
            return false;
        }

        T201Configuration that = (T201Configuration) o;

        return (that.inUse == this.inUse)
                && (that.baudRate.equals(this.baudRate))
                && (that.serialPort.equals(this.serialPort));

    }

}
