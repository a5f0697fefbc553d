/*
 * Serializes a timestamped series of values that spans a frequency interval to a binary data
 * stream, and reads it back. Each record is a header followed by one double per value. The header
 * holds epoch milliseconds as a long, the interval's low and high bounds as doubles, and the entry
 * count as an int. Subclasses supply only the conversion between T and double. writeMeasurement
 * and readMeasurement must use the same field order for a record to round-trip.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequency;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequencyMeasurement;
import com.sellenia.survey.physics.Frequency;
import com.sellenia.survey.physics.FrequencyInterval;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class FrequencyMeasurementIO<T> {

    /**
     * Maps a value to the double stored in the stream; fromDouble must invert it for values to
     * survive a write followed by a read.
     */
    public abstract double valueAsDouble(T value);

    public abstract T fromDouble(double value);

    /**
     * Writes the header, then the values; a record with three values takes 8 + 8 + 8 + 4 + 3 * 8 =
     * 52 bytes.
     */
    public void writeMeasurement(DataOutputStream out, ValueByFrequencyMeasurement<T> measurement) throws IOException {
        writeHeader(out,measurement);
        writeValues(out, measurement);
    }

    private void writeHeader(DataOutputStream out, ValueByFrequencyMeasurement<T> measurement) throws IOException {
        out.writeLong(measurement.getTimePoint().asJavaUtilDate().getTime());
        out.writeDouble(measurement.getValueByFrequency().getFrequencyInterval().low().getValue());
        out.writeDouble(measurement.getValueByFrequency().getFrequencyInterval().high().getValue());
        out.writeInt(measurement.getValueByFrequency().numberOfEntries());
    }

    private void writeValues(DataOutputStream out, ValueByFrequencyMeasurement<T> measurement) throws IOException {
        for (T dutyCycle : measurement.getValueByFrequency().getValues()) {
            out.writeDouble(valueAsDouble(dutyCycle));
        }
    }

    public ValueByFrequencyMeasurement<T> readMeasurement(DataInputStream in) throws IOException {
        // Every read must follow the stream order used by writeHeader and writeValues, so the
        // interval is assembled only after all fields are consumed.
        final TimePoint timePoint=TimePoint.from(in.readLong());
        final Frequency low=Frequency.hertz(in.readDouble());
        final Frequency high=Frequency.hertz(in.readDouble());
        final int numberOfValues= in.readInt();
        final List<T> values=readValues(in, numberOfValues);

        // Both bounds are read back through Frequency.hertz.
        final FrequencyInterval frequencyInterval=new FrequencyInterval(low, high);

        return new ValueByFrequencyMeasurement<T>(timePoint, new ValueByFrequency<T>(frequencyInterval, values));

    }

    private List<T> readValues(DataInputStream in, int numberOfValues) throws IOException {
        // A negative count is rejected with IOException rather than silently producing an empty
        // list; a count of zero is accepted and yields an empty list.
        if (numberOfValues < 0) {
            throw new IOException("Invalid number of values: " + numberOfValues);
        }
        List<T> values = new ArrayList<T>();
        for (int i=0;i<numberOfValues;i++) {
            values.add(fromDouble(in.readDouble()));
        }
        return values;
    }

}
