/*
 * Dumps a binary file named by the first argument to standard output. With exactly two arguments
 * it reads the file as signal statistics and prints each record's toString; the second argument
 * itself is not read. With any other count it prints each measurement entry through
 * MeasurementEntry.dumpLine.
 */
package com.sellenia.sitesurvey.tools;

import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.sitesurvey.model.survey.SurveySignalStatistics;
import com.sellenia.sitesurvey.model.survey.recording.MeasurementEntry;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;

public class SurveyBinTool {

    public static void main(String[] args) throws IOException {
        if (args.length == 2) {
            Iterator<SignalStatistics> iter = 
                    SurveySignalStatistics.iterator(new FileInputStream(args[0]));
            while (iter.hasNext()) {
                SignalStatistics statistics = iter.next();
                System.out.println(statistics.toString());
            }
            return;
        }
        DataInputStream in = new DataInputStream(new BufferedInputStream(
                new FileInputStream(args[0])));
        try {
            // The loop has no exit test: it ends when an EOFException escapes dumpLine at the end
            // of the data, and finally then closes the file.
            while (true) {
                MeasurementEntry.dumpLine(in, System.out);
            }
        } catch (EOFException e) {
            // Done.
        } finally {
            in.close();
        }
    }
}
