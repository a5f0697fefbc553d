/*
 * Fixed-layout binary record of per-chain MIMO signal readings, tied to a measurement by index. It
 * holds a long index followed by three control-channel and three extension-channel RSSI values in
 * whole dBm, 32 bytes in all. createFrom and mimoDataFrom convert between this record and
 * MimoData. write, read and iterate move it to and from data streams, and write and read must keep
 * the same field order for records to round-trip.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.sellenia.sitesurvey.model.survey.scanning.MimoData;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.physics.UnknownPower;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MimoMeasurementEntry {
    /**
     * Links the record to a measurement; nothing here checks that the measurement exists.
     */
    private final long measurementIndex;
    private final int controlRssi0;
    private final int controlRssi1;
    private final int controlRssi2;
    private final int extensionRssi0;
    private final int extensionRssi1;
    private final int extensionRssi2;

    public MimoMeasurementEntry(final long measurementIndex, final int controlRssi0,
                                final int controlRssi1,
                                final int controlRssi2,
                                final int extensionRssi0,
                                final int extensionRssi1,
                                final int extensionRssi2) {
        this.measurementIndex = measurementIndex;
        this.controlRssi0 = controlRssi0;
        this.controlRssi1 = controlRssi1;
        this.controlRssi2 = controlRssi2;
        this.extensionRssi0 = extensionRssi0;
        this.extensionRssi1 = extensionRssi1;
        this.extensionRssi2 = extensionRssi2;
    }

    /**
     * Writes 8 + 6 * 4 = 32 bytes in field order.
     */
    public void write(DataOutputStream out) throws IOException {
        out.writeLong(measurementIndex);
        out.writeInt(controlRssi0);
        out.writeInt(controlRssi1);
        out.writeInt(controlRssi2);
        out.writeInt(extensionRssi0);
        out.writeInt(extensionRssi1);
        out.writeInt(extensionRssi2);
    }

    public int getControlRssi0() {
        return controlRssi0;
    }

    public int getControlRssi1() {
        return controlRssi1;
    }

    public int getControlRssi2() {
        return controlRssi2;
    }

    public int getExtensionRssi0() {
        return extensionRssi0;
    }

    public int getExtensionRssi1() {
        return extensionRssi1;
    }

    public int getExtensionRssi2() {
        return extensionRssi2;
    }

    public long getMeasurementIndex() {
        return measurementIndex;
    }

    @Override
    public String toString() {
        final StringBuilder sb=new StringBuilder();
        sb.append(measurementIndex);
        sb.append('\t');
        sb.append(controlRssi0);
        sb.append('\t');
        sb.append(controlRssi1);
        sb.append('\t');
        sb.append(controlRssi2);
        sb.append('\t');
        sb.append(extensionRssi0);
        sb.append('\t');
        sb.append(extensionRssi1);
        sb.append('\t');
        sb.append(extensionRssi2);
        sb.append('\t');
        return sb.toString();
    }

    /**
     * Takes the first three entries of each MimoData list, so both lists need at least three
     * elements or get throws IndexOutOfBoundsException; any further entries are dropped. Each
     * power is truncated to whole dBm, so -54.6 becomes -54.
     */
    public static MimoMeasurementEntry createFrom(final long measurementIndex, final MimoData mimoData) {
        final List<Power> controlRssi = mimoData.getControlChannelRssiList();
        final List<Power> extensionRssi = mimoData.getExtensionChannelRssiList();

        return new MimoMeasurementEntry(measurementIndex,
                (int)controlRssi.get(0).dBmValue(),
                (int)controlRssi.get(1).dBmValue(),
                (int)controlRssi.get(2).dBmValue(),
                (int)extensionRssi.get(0).dBmValue(),
                (int)extensionRssi.get(1).dBmValue(),
                (int)extensionRssi.get(2).dBmValue());
    }

    public static MimoMeasurementEntry read(DataInputStream in) throws IOException {
        // Java evaluates constructor arguments left to right, so the reads happen in the order in
        // which write emitted the fields.
        return new MimoMeasurementEntry(in.readLong(),
                in.readInt(),
                in.readInt(),
                in.readInt(),
                in.readInt(),
                in.readInt(),
                in.readInt());

    }

    /**
     * Wraps the stream in a buffered DataInputStream before handing it to BinaryFileEntryIterator.
     */
    public static Iterator<MimoMeasurementEntry> iterate(final InputStream in) {
        final DataInputStream dataIn=new DataInputStream(new BufferedInputStream(in));
        return BinaryFileEntryIterator.createMimoMeasurementEntryIterator(dataIn);
    }

    /**
     * Inverse of createFrom except for the fractional dBm lost when writing; powerFrom turns
     * values that come back as 0.0 into UnknownPower.
     */
    public static MimoData mimoDataFrom(final MimoMeasurementEntry nextMimoEntry) {
        List<Power> controlRssiList=Arrays.asList(
                powerFrom(nextMimoEntry.getControlRssi0()),
                powerFrom(nextMimoEntry.getControlRssi1()),
                powerFrom(nextMimoEntry.getControlRssi2()));
        List<Power> extensionRssiList=Arrays.asList(
                powerFrom(nextMimoEntry.getExtensionRssi0()),
                powerFrom(nextMimoEntry.getExtensionRssi1()),
                powerFrom(nextMimoEntry.getExtensionRssi2()));

        return new MimoData(controlRssiList, extensionRssiList);
    }

    /**
     * Same rule as for noise in MeasurementEntryUtil: a Power reporting 0.0 becomes
     * UnknownPower.INSTANCE.
     */
    private static Power powerFrom(int value) {
        Power powerValue=Power.dBm(value);
        if (powerValue.getValue()==0.0) {
            return UnknownPower.INSTANCE;
        }
        return powerValue;
    }


}
