/*
 * Loads a signal lookup table from a classpath resource into log-probability arrays, reshapes two
 * of those arrays with halving curves, and hands the table out as per-quantity probability
 * functions. The constructor first calls initialize, which picks the text or binary reader by file
 * suffix and then fills the profile curve. Both readers size gainsByIndex, lossByIndex and grid
 * from an offset and a limit, prefill them with log(minProb), and overwrite only the entries the
 * file lists. The constructor then blends the obsNa and calNa curves into gainsByIndex and
 * lossByIndex and can write diagnostics. candidates returns the shared table for most quantities
 * and a lazily built InfraredProbabilityModel for infrared ones.
 */
package com.sellenia.routing;

import com.sellenia.positioning.system.factory.PositioningSystemFactory;
import com.sellenia.util.text.LineParser;
import com.sellenia.util.text.PrintStreamPool;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;

public class ProbabilityModel implements CandidateSource {

  /**
   * Created by initialize, changed by the constructor's blending, then shared by every
   * non-infrared entry that candidates returns.
   */
  SignalLookupTable table;

  InfraredProbabilityModel infraredModel;

  MatchConfig settings;

  /**
   * Creates the table, computes scaling curve
   */
  public ProbabilityModel(MatchConfig settings) {
    this.settings = settings;
    initialize();
    
    // Runs only when both curve settings are numbers and priorNaBelief is positive; a NaN setting
    // or a belief of 0 leaves gainsByIndex as it was read.
    if (!Float.isNaN(settings.obsNaMaxProb) && !Float.isNaN(settings.obsNaProbHalving)
        && settings.priorNaBelief > 0) {
      int center = settings.obsNaThreshold;
      for (int i = 0; i < table.size; i++) {
        // With useNaThresholds set, dev is the table value offset+i minus obsNaThreshold; without
        // it, dev is the raw index. Example: offset -100, threshold -90 and i 15 give dev 5.
        int dev = (settings.useNaThresholds) ? table.offset + i - center : (i);
        // The curve stays flat at obsNaMaxProb up to dev 0, then halves every obsNaProbHalving
        // steps: with max 0.4 and halving 5, dev 5 gives 0.2 and dev 10 gives 0.1.
        double value = (dev <= 0) ? settings.obsNaMaxProb : settings.obsNaMaxProb
            * Math.pow(0.5d, (double) dev / settings.obsNaProbHalving);
        // A NaN entry is replaced by the curve alone, with minNaProb as the floor.
        if (Double.isNaN(table.gainsByIndex[i])) {
          table.gainsByIndex[i] = Math.log(settings.minNaProb
              + (1.0 - settings.minNaProb) * (value));
        } else {
          // Otherwise the stored probability (exp of the log) and the curve are mixed by
          // priorNaBelief, floored and logged again: belief 0.5, curve 0.2 and stored 0.6 give 0.4
          // before the floor.
          table.gainsByIndex[i] = Math.log(settings.minNaProb
              + ((1.0 - settings.minNaProb) * (settings.priorNaBelief * value + (1.0 - settings.priorNaBelief)
                  * Math.exp(table.gainsByIndex[i]))));
        }
      }
    }

    // Applies the same blending to lossByIndex, driven by the calNa settings; both blocks share
    // useNaThresholds, priorNaBelief and minNaProb.
    if (!Float.isNaN(settings.calNaMaxProb) && !Float.isNaN(settings.calNaProbHalving)
        && settings.priorNaBelief > 0) {
      int center = settings.calNaThreshold;
      for (int i = 0; i < table.size; i++) {
        int dev = (settings.useNaThresholds) ? table.offset + i - center
            : (i);
        double value = (dev <= 0) ? settings.calNaMaxProb : settings.calNaMaxProb
            * Math.pow(0.5d, (double) dev / settings.calNaProbHalving);
        if (Double.isNaN(table.lossByIndex[i])) {
          table.lossByIndex[i] = Math.log(settings.minNaProb
              + ((1.0 - settings.minNaProb) * value));
        } else {
          table.lossByIndex[i] = Math.log(settings.minNaProb
              + ((1.0 - settings.minNaProb) * (settings.priorNaBelief * value + (1.0 - settings.priorNaBelief)
                  * Math.exp(table.lossByIndex[i]))));
        }
      }
    }

    // Diagnostics are written only when a debug directory is set; any exception is printed and
    // construction carries on.
    if (settings.matchDebugDir != null) {
      try {
        PrintStreamPool diagWriter = new PrintStreamPool(settings.matchDebugDir);
        try {
          dumpDiagnostics(diagWriter);
        } finally {
          // Closing in finally closes the pool's streams even if dumping throws.
          diagWriter.closeAll();
        }
      } catch (Exception e) { 
        e.printStackTrace();
      }
    }
  }

  /**
   * Must run after settings is assigned and before the constructor's blending, because it creates
   * table and sizes all its arrays.
   */
  public void initialize() {

    try {
      // read the lookup table
      table = new SignalLookupTable();
      // Only names ending in txt or TXT use the text reader; any other ending, including Txt, is
      // read as binary.
      if (settings.matchLookupFile.endsWith("txt") || settings.matchLookupFile.endsWith("TXT")) {
        readTextTable();
      } else {
        readBinaryTable();
      }

      // values
      double valuePlateau;
      // A negative valueLimit is a table value, and the plateau is its distance from offset: limit
      // -70 with offset -100 gives 30. A non-negative valueLimit is a fraction of size: 0.25 of 81
      // gives 20.25. In both cases the plateau is at least 1.
      if (settings.valueLimit < 0) {
        valuePlateau = Math.max(1, settings.valueLimit - table.offset);
      } else {
        valuePlateau = Math.max(1, table.size * settings.valueLimit);
      }
      ScaledModel v = new ScaledModel(valuePlateau, settings.valueShape);
      // profile[i] scales the model output at i onto the range valueMin to valueMax: an output of
      // 0.5 with min 0 and max 2 gives 1.
      for (int i = 0; i < table.size; i++)
        table.profile[i] = (settings.valueMin + (settings.valueMax - settings.valueMin)
            * v.evaluate(i));
    } catch (Exception e) {
      // Any exception while reading or parsing comes out as IllegalStateException with the cause
      // attached.
      throw new IllegalStateException("Lookup table could not be read", e);
    }
  }

  /**
   * Expected text order: offset and limit; a line; the default probability; a count of index/value
   * pairs for lossByIndex; then blocks of x, its gain value, a count and y/value pairs for grid,
   * read until nextLine returns null.
   */
  public void readTextTable() throws NumberFormatException, IOException {
     // Every cell keeps log(minProb) unless the file lists it.
     double OFFSET = Math.log(settings.minProb);
     InputStream uitopologyfile = PositioningSystemFactory.class
     .getResourceAsStream("/" + settings.matchLookupFile);
     try {
     LineParser reader = new LineParser(uitopologyfile);
     table.offset = reader.nextInt();
     int limit = reader.nextInt();
     // Both bounds are inclusive: offset -100 and limit -20 give 81 entries, and value v is stored
     // at index v - offset.
     table.size = limit - table.offset + 1;
     table.gainsByIndex = new double[table.size];
     table.lossByIndex = new double[table.size];
     table.profile = new double[table.size];
     // grid is size by size, so its memory grows with the square of the value range.
     table.grid = new double[table.size][table.size];
     Arrays.fill(table.gainsByIndex, OFFSET);
     Arrays.fill(table.lossByIndex, OFFSET);
     for (int i = 0; i < table.size; i++)
        Arrays.fill(table.grid[i], OFFSET);
    
     reader.nextLine();
     double dflt = reader.nextDouble();
     // Each stored probability p becomes log(minProb + (1 - minProb) * p), so with a positive
     // minProb, p = 0 maps to a finite log(minProb).
     table.defaultValue = Math.log(settings.minProb + (1.0 - settings.minProb) * dflt);
    
     int counter = reader.nextInt();
     for (int i = 0; i < counter; i++) {
          double[] entry = reader.nextDoubleArray();
          // An index outside offset..limit throws ArrayIndexOutOfBoundsException, which initialize
          // rethrows.
          int index = (int) entry[0];
          double value = entry[1];
          table.lossByIndex[index - table.offset] = Math.log(settings.minProb + (1.0 - settings.minProb)
             * value);
     }
    
     String line;
     while ((line = reader.nextLine()) != null) {
          int x = Integer.parseInt(line);
          double value = reader.nextDouble();
          // Gains use minNaProb as their floor, while loss and grid entries use minProb.
          table.gainsByIndex[x - table.offset] = Math.log(settings.minNaProb + (1.0 - settings.minNaProb)
             * value);
          int yCount = reader.nextInt();
          for (int i = 0; i < yCount; i++) {
             double[] entry = reader.nextDoubleArray();
             int y = (int) entry[0];
             value = entry[1];
             table.grid[x - table.offset][y - table.offset] = Math.log(settings.minProb
                + (1.0 - settings.minProb) * value);
          }
     }
     } finally {
       // Closes the resource stream even when parsing fails; a null stream is skipped.
       if (uitopologyfile != null) uitopologyfile.close();
     }
  }
  /**
   * reads the binary lookup table
   * 
   * @throws IOException
   */
  public void readBinaryTable() throws IOException {

       // The binary layout follows the text one, using big-endian ints and doubles plus one extra
       // int after the limit that is read and ignored. Each probability read is raised to
       // obsProbExponent before the floor is applied.
       double OFFSET = Math.log(settings.minProb);

       InputStream uitopologyfile = PositioningSystemFactory.class
       .getResourceAsStream("/" + settings.matchLookupFile);
       DataInputStream reader = new DataInputStream(new BufferedInputStream(
             uitopologyfile));
    try {

    table.offset = reader.readInt();
    int limit = reader.readInt();
    table.size = limit - table.offset + 1;
    table.gainsByIndex = new double[table.size];
    table.lossByIndex = new double[table.size];
    table.profile = new double[table.size];
    table.grid = new double[table.size][table.size];
    Arrays.fill(table.gainsByIndex, OFFSET);
    Arrays.fill(table.lossByIndex, OFFSET);
    for (int i = 0; i < table.size; i++)
      Arrays.fill(table.grid[i], OFFSET);

    // skipped header value
    reader.readInt();
    double dflt = reader.readDouble();
    table.defaultValue = Math.log(settings.minProb + (1.0 - settings.minProb)
        * dflt);

    int counter = reader.readInt();
    for (int i = 0; i < counter; i++) {
      int at = reader.readInt(); // x
      double nn = reader.readDouble(); // value
      // Example: 0.5 with exponent 2 becomes 0.25; the text reader applies no exponent.
      nn = Math.pow(nn, settings.obsProbExponent);
      table.lossByIndex[at - table.offset] = Math.log(settings.minProb
          + (1.0 - settings.minProb) * nn);
    }

    try {
      // Blocks are read while the stream reports bytes available; an exception stops reading but
      // keeps the entries already loaded.
      while (reader.available() > 0) {
        int x = reader.readInt();
        double nn = reader.readDouble();
        nn = Math.pow(nn, settings.obsProbExponent);
        table.gainsByIndex[x - table.offset] = Math.log(settings.minNaProb
            + (1.0 - settings.minNaProb) * nn);
        int yc = reader.readInt();
        for (int i = 0; i < yc; i++) {
          int y = reader.readInt();

          nn = reader.readDouble();
          nn = Math.pow(nn, settings.obsProbExponent);
          table.grid[x - table.offset][y - table.offset] = Math.log(settings.minProb
              + (1.0 - settings.minProb) * nn);
        }
      }
    } catch (Exception ioe) {
    }
    } finally {
      // Closing the DataInputStream also closes the resource stream it wraps.
      reader.close();
    }
  }

  /**
   * Writes tab-separated points to three pool outputs. diffsurf gets neighbouring grid cells on a
   * lattice of step 2 from -100 to -20, and each pair is followed by two blank lines. For each x,
   * calna and obsna get one value each. Points whose value is NaN are skipped.
   */
  public void dumpDiagnostics(PrintStreamPool diagWriter) {
    PrintStream out = diagWriter.getOutput("diffsurf");
    PrintStream naOut = diagWriter.getOutput("obsna");
    PrintStream naCalOut = diagWriter.getOutput("calna");
    int step = 2;
    for (int x = -100; x <= -20; x += step) {
      for (int y = -100; y <= -20; y += step) {
        double v = table.logProbabilityBetween(x, y);
        if (!Double.isNaN(v)) {
          v = Math.exp(v);
          double left = table.logProbabilityBetween(x - step, y);
          if (!Double.isNaN(left)) {
            left = Math.exp(left);
            out.println((x - step) + "\t" + y + "\t" + left);
            out.println(x + "\t" + y + "\t" + v);
            out.println();
            out.println();
          }
          double down = table.logProbabilityBetween(x, y - step);
          if (!Double.isNaN(down)) {
            down = Math.exp(down);
            out.println(x + "\t" + (y - step) + "\t" + down);
            out.println(x + "\t" + y + "\t" + v);
            out.println();
            out.println();
          }
          // The diagonal neighbour is written only for cells where x equals y.
          if (x == y) {
            double diff = table.logProbabilityBetween(x - step, y - step);
            if (!Double.isNaN(diff)) {
              diff = Math.exp(diff);
              out.println((x - step) + "\t" + (y - step) + "\t" + diff);
              out.println(x + "\t" + y + "\t" + v);
              out.println();
              out.println();
            }
          }
        }
      }
      // For each x, calna gets exp of cumulativeProbability(x) and obsna gets exp of
      // logProbabilityBetween(x, NaN).
      double v = table.cumulativeProbability(x);
      double nona = Math.exp(v);
      v = table.logProbabilityBetween(x, Double.NaN);
      double na = Math.exp(v);
      if (!Double.isNaN(nona)) naCalOut.println(x + "\t" + nona);
      if (!Double.isNaN(na)) naOut.println(x + "\t" + na);
    }

  }

  @Override
  public ProbabilityFunctions[] candidates(SurveyContext surveyContext,
      TopologyModel forLocation) {
    // The infrared model is built on the first call and reused afterwards, so later changes to
    // settings.infrared have no effect.
    if(infraredModel == null){
      infraredModel = new InfraredProbabilityModel(settings.infrared);
    }
    // With no survey context the array has a single entry; otherwise it has one entry per
    // location-dependent quantity.
    ProbabilityFunctions[] subsets = new ProbabilityFunctions[(surveyContext==null)?1:surveyContext.getQuantityService().getLocationDependentQuantityCount()];
    for (int i = 0; i < subsets.length; i++) {
      // Quantities flagged as infrared get the infrared model; all others share the single table
      // instance.
      if (surveyContext != null
          && surveyContext.getQuantityService().getInfraredQuantitySupport().isInfraredQuantity(i))
        subsets[i] = infraredModel;
      else
        subsets[i] = table;
    }
    return subsets;
  }

}
