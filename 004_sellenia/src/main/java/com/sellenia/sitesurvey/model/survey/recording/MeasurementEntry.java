/*
 * Fixed-size binary record for one scan measurement. write and read handle, in this order, the
 * time, scanning index, access point measurement id, signal strength, noise and channel. The fixed
 * size lets readAt seek straight to the nth record of a RandomAccessFile and lets entriesInFile
 * count records from the file length. Sequential reading goes through iterate, which buffers the
 * stream and hands it to BinaryFileEntryIterator. The time field holds whatever long the producer
 * wrote: epoch milliseconds for some callers and a millisecond offset from a base time for others.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MeasurementEntry {
    /**
     * Two longs and four ints give (64 + 4 * 32 + 64) / 8 = 32 bytes, matching the six fields that
     * write emits; any change to the field list must change this too.
     */
    private static final long LENGTH_IN_BYTES = (Long.SIZE + 4 * Integer.SIZE + Long.SIZE) / 8;
    private final long time;
    private final int scanningIndex;
    private final long accessPointMeasurementId;
    private final int signalStrength;
    private final int noise;
    private final int channel;

    public static MeasurementEntry readAt(int index, RandomAccessFile randomAccessFile) throws IOException {
        // The int index is multiplied by a long constant, so the offset is computed in long
        // arithmetic; index 3 seeks to byte 96.
        randomAccessFile.seek(index * LENGTH_IN_BYTES);
        return read(randomAccessFile);
    }


    public static MeasurementEntry read(DataInput in) throws IOException {
        long timeAsLong = in.readLong();
        int scanningIndex = in.readInt();
        long accessPointMeasurementId = in.readLong();
        int signalStrengthAsInt = in.readInt();
        int noiseAsInt = in.readInt();
        int channelAsInt = in.readInt();

        return new MeasurementEntry(timeAsLong, scanningIndex, accessPointMeasurementId, signalStrengthAsInt,
                noiseAsInt, channelAsInt);
    }

    public MeasurementEntry(long time, int scanningIndex, long accessPointMeasurementId, int signalStrength, int noise,
                            int channel) {
        this.time = time;
        this.scanningIndex = scanningIndex;
        this.accessPointMeasurementId = accessPointMeasurementId;
        this.signalStrength = signalStrength;
        this.noise = noise;
        this.channel = channel;
    }

    public long getTime() {
        return time;
    }

    public int getScanningIndex() {
        return scanningIndex;
    }

    public long getAccessPointMeasurementId() {
        return accessPointMeasurementId;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public int getNoise() {
        return noise;
    }

    public int getChannel() {
        return channel;
    }

    public void write(DataOutput out) throws IOException {
        out.writeLong(time);
        out.writeInt(scanningIndex);
        out.writeLong(accessPointMeasurementId);
        out.writeInt(signalStrength);
        out.writeInt(noise);
        out.writeInt(channel);
    }

    @Override
    public String toString() {
        final StringBuilder sb=new StringBuilder();
        sb.append(getTime());
        // A new formatter is made on each call, and the US locale fixes the day and month names
        // regardless of the default locale.
        SimpleDateFormat format=new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
        sb.append(" (" +format.format(new Date(getTime()))+") ");
        sb.append('\t');
        sb.append(getScanningIndex());
        sb.append('\t');
        sb.append(getAccessPointMeasurementId());
        sb.append('\t');
        sb.append(getSignalStrength());
        sb.append('\t');
        sb.append(getNoise());
        sb.append('\t');
        sb.append(getChannel());
        return sb.toString();
    }

    /**
     * A null file yields an empty iterator, and a missing file is rethrown unchecked as a
     * RuntimeException.
     */
    public static Iterator<MeasurementEntry> iterate(File file) {
        if (file == null) {
            List<MeasurementEntry> empty = Collections.emptyList();
            return empty.iterator();
        }
        try {
            return iterate(new FileInputStream(file));
        }
        catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static  Iterator<MeasurementEntry> iterate(InputStream inputStream) {
        // Buffering wraps the caller's stream; closing it is left to the iterator or the caller.
        final DataInputStream in=new DataInputStream(new BufferedInputStream(inputStream));
        return BinaryFileEntryIterator.createMeasurementEntryIterator(in);
    }

    /**
     * Integer division drops a trailing partial record, so a 100-byte file counts as 3 entries.
     */
    public static long entriesInFile(File file) {
        return file.length() / LENGTH_IN_BYTES;
    }

    /**
     * Consumes exactly one 32-byte record from the stream and prints its tab-separated form.
     */
    public static void dumpLine(final DataInputStream in, PrintStream printStream) throws IOException {
        printStream.println(read(in).toString());
    }


}
