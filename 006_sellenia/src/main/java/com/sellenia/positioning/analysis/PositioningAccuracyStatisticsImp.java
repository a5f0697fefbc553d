/*
 * Collects one error record per position estimate, comparing the real map point and area with the
 * estimated hypothesis, and counts map matches, zone matches and rejections. initStatistics sorts
 * the records by error and derives minimum, maximum, average, RMS and percentile errors, plus
 * per-zone counts and a correct-versus-estimated zone matrix. The getters and print methods read
 * those derived fields, so initStatistics must run after the last record is added. Several print
 * methods re-sort the shared record list by order number, which changes the order later iterators
 * see. Instances can be merged, filtered into sub-statistics or regrouped, and each result is
 * recomputed with initStatistics.
 */
package com.sellenia.positioning.analysis;

import com.sellenia.coverage.ErrorComparator;
import com.sellenia.coverage.OrderNumberComparator;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.estimate.PositionHypothesis;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 *
 * Keeps track of positioning errors at coordinate and area level.
 * Detailed analysis of positioning behaviour.
 */
public class PositioningAccuracyStatisticsImp implements
    PositioningAccuracyStatistics {

    private int delay;

    private int correctZoneCount;

    private int wrongZoneCount;

    private int correctMapCount;

    private int wrongMapCount;

    private int rejectedCount;

    /**
     * ErrorVector records in insertion order until sortByError or sortByOrder reorders them in
     * place; its size is the estimate count.
     */
    private LinkedList errorVectors = new LinkedList();

    /**
     * Number of scans fed in through addScans or merged through add; it is not tied to the number
     * of records.
     */
    private int scanCount = 0;

    private DecimalFormat format;

    /**
     * The error statistics below are in meters for records whose real and estimated maps match.
     * They hold NaN or stale values until initStatistics runs.
     */
    private double minError;

    private double maxError;

    private double averageError;

    private double p25Error;

    private double medianError;

    private double p67Error;

    private double p90Error;

    private double p95Error;

    private double rmsError;

    /**
     * Accumulated through addTime and add; reset does not clear it.
     */
    private long totalTime = 0;

    /**
     * Index 0 holds the bucket for unknown areas (-1 or unmapped), and indexes 1..n hold one
     * bucket per area found. It is null until initStatistics finds at least one area.
     */
    private ZoneAccuracyStatistics[] zoneStatistics;

    private ModelServiceInfo modelServiceInfo;

    /**
     * Confusion matrix indexed [correct area][estimated area] using the same indexes as
     * zoneStatistics.
     */
    private int[][] detailedZoneStatistics;

    public PositioningAccuracyStatisticsImp(ModelServiceInfo modelServiceInfo) {
        this.modelServiceInfo = modelServiceInfo;
        // Forcing '.' as the decimal separator keeps the output the same under any locale. With
        // "#.##", 3.14159 prints as "3.14" and 2.0 prints as "2".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        format = new DecimalFormat("#.##");
        format.setDecimalFormatSymbols(symbols);
        reset();
    }

    /**
     * Clears the counters and records only. totalTime, the derived statistics and the zone arrays
     * keep their values until initStatistics runs again.
     */
    public void reset() {
        correctMapCount = 0;
        wrongMapCount = 0;
        rejectedCount = 0;
        wrongZoneCount = 0;
        correctZoneCount = 0;
        scanCount = 0;
        errorVectors.clear();
    }

    /**
     * Only copies the given records into the list. All counters stay zero and neither the model
     * info nor the number format is set here.
     */
    public PositioningAccuracyStatisticsImp(List errorVectorList) {
        errorVectors.addAll(errorVectorList);
    }

    public long getDelay() {
        return delay;
    }

    public int getScanCount() {
        return scanCount;
    }

    public void addScans(int count) {
        scanCount += count;
    }

    public int getEstimateCount() {
        return errorVectors.size();
    }

    @Override
    public int getTotalCount() {
        // Rejected estimates have no record, so they are added back in. For example, 8 records
        // plus 2 rejections gives 10.
        return getEstimateCount() + getRejectedCount();
    }

    public void addRejected() {
        rejectedCount++;
    }

    public void addTime(long time) {
        totalTime += time;
    }

    public long getTotalTime() {
        return totalTime;
    }

    @Override
    public double getMaximumError() {
        return maxError;
    }

    @Override
    public double getMinimumError() {
        return minError;
    }

    @Override
    public double getAverageError() {
        return averageError;
    }

    @Override
    public double get25PercentileError() {
        return p25Error;
    }

    @Override
    public double getMedianError() {
        return medianError;
    }

    @Override
    public double get67PercentileError() {
        return p67Error;
    }

    @Override
    public double get90PercentileError() {
        return p90Error;
    }

    @Override
    public double get95PercentileError() {
        return p95Error;
    }

    @Override
    public double getRMSError() {
        return rmsError;
    }

    @Override
    public int getCorrectMapCount() {
        return correctMapCount;
    }

    @Override
    public int getWrongMapCount() {
        return wrongMapCount;
    }

    @Override
    public int getCorrectZoneCount() {
        return correctZoneCount;
    }

    @Override
    public int getWrongZoneCount() {
        return wrongZoneCount;
    }

    @Override
    public int getRejectedCount() {
        return rejectedCount;
    }

    @Override
    public double getCorrectZonePercentage() {
        // For example, 3 correct and 1 wrong gives 100.0 * 3 / 4 = 75.0. With no zone comparisons
        // it gives NaN rather than dividing by zero.
        int totalCount = correctZoneCount + wrongZoneCount;
        return (totalCount > 0) ? (100.0 * correctZoneCount / (totalCount))
            : Double.NaN;
    }

    @Override
    public double getCorrectMapPercentage() {
        int totalCount = correctMapCount + wrongMapCount;
        return (totalCount > 0) ? (100.0 * correctMapCount / (totalCount))
            : Double.NaN;
    }

    @Override
    public ZoneAccuracyStatistics[] getZoneStatistics() {
        return zoneStatistics;
    }

    @Override
    public int[][] getDetailedZoneStatistics() {
        return detailedZoneStatistics;
    }

    public DecimalFormat getFormat() {
        return format;
    }

    @Override
    public Iterator errorVectorIterator() {
        return errorVectors.iterator();
    }

    public void sortByError() {
        // The comparator receives this instance. initStatistics expects this order to put records
        // with defined errors first, in increasing error.
        Collections.sort(errorVectors, new ErrorComparator(this));
    }

    public void sortByOrder() {
        Collections.sort(errorVectors, new OrderNumberComparator(this));
    }

    /**
     * Merges only raw counters and records; the derived statistics are not copied, so call
     * initStatistics afterwards. The record objects themselves are shared, not copied.
     */
    public void add(PositioningAccuracyStatisticsImp s) {
        correctMapCount += s.correctMapCount;
        wrongMapCount += s.wrongMapCount;
        correctZoneCount += s.correctZoneCount;
        wrongZoneCount += s.wrongZoneCount;
        rejectedCount += s.rejectedCount;
        errorVectors.addAll(s.errorVectors);
        totalTime += s.totalTime;
        scanCount += s.scanCount;
    }

    /**
     * An EMPTY hypothesis is dropped without touching any counter, including the rejection
     * counter. If the maps differ, the error stays NaN. If they match, the pixel distance is
     * divided by that map's pixels per meter, so 50 px at 10 px/m gives an error of 5 m. The
     * current list size is passed as the new record's insertion position.
     */
    public ErrorVector addErrorVector(long time, MapPoint realPoint,
        long realArea, int number, PositionHypothesis ph) {
        if (ph == PositionHypothesis.EMPTY) {
            return null;
        }
        double error = Double.NaN;
        MapPoint estimatedPoint = ph.getMapPoint();
        if (realPoint.getMapId() == estimatedPoint.getMapId()) {
            ++correctMapCount;
            double ppm = modelServiceInfo.getMapPixelsPerMeter(
                realPoint.getMapId());
            error = realPoint.distance(estimatedPoint) / ppm;
        } else {
            ++wrongMapCount;
        }
        // The zone check runs whether or not the maps matched, so each accepted estimate raises
        // exactly one map counter and exactly one zone counter.
        if (realArea == ph.getContext()) {
            ++correctZoneCount;
        } else {
            ++wrongZoneCount;
        }
        ErrorVector ev = new ErrorVector(realPoint, number, errorVectors
            .size(), error, realArea, time, ph);
        errorVectors.addLast(ev);
        return ev;
    }

    public void setCorrectZone(int count) {
        correctZoneCount = count;
    }

    public void setWrongZone(int count) {
        wrongZoneCount = count;
    }

    public void setRejected(int count) {
        rejectedCount = count;
    }

    /**
     * The percentile base is correctMapCount, not the list size. For okCount = 10 the indexes are
     * 2, 5, 6 (from 6.7), 9 and 9 (from 9.5), so the 90% and 95% values coincide.
     */
    public void initStatistics() {
        this.zoneStatistics = null;
        this.detailedZoneStatistics = null;
        int okCount = correctMapCount;
        if (okCount == 0) {
            this.averageError = Double.NaN;
            this.minError = Double.NaN;
            this.maxError = Double.NaN;
            this.p25Error = Double.NaN;
            this.medianError = Double.NaN;
            this.p67Error = Double.NaN;
            this.p90Error = Double.NaN;
            this.p95Error = Double.NaN;
            rmsError = Double.NaN;
            return;
        }
        // Percentiles are read by position among records whose error is defined, so the list must
        // be in error order first.
        sortByError();
        int p25Index = (int) (okCount * 0.25);
        int p50Index = (int) (okCount * 0.5);
        int p67Index = (int) (okCount * 0.67);
        int p90Index = (int) (okCount * 0.9);
        int p95Index = (int) (okCount * 0.95);
        double e;
        int index = 0;
        double sum = 0;
        double rsum = 0;
        // Percentiles are not reset here. One whose index is never reached, because there are
        // fewer defined records than okCount, keeps its earlier value.
        minError = Double.NaN;
        maxError = Double.NaN;
        // Set up area statistics
        Set areas = new HashSet();
        Iterator i = errorVectors.iterator();
        while (i.hasNext()) {
            ErrorVector ev = (ErrorVector) i.next();
            // -1 marks an unknown area. It is kept out of the set so that it falls into bucket 0
            // later.
            if (ev.getCorrectArea() != -1l) {
                areas.add(ev.getCorrectArea());
            }
            if (ev.getEstimatedArea() != -1l) {
                areas.add(ev.getEstimatedArea());
            }
            // Records without a defined error still add their areas, so zone statistics cover
            // every record while the error figures skip them.
            if (!ev.vectorDefined()) {
                continue;
            }
            e = ev.getError();
            sum += e;
            rsum += e * e;
            if (index == p25Index) {
                p25Error = e;
            }
            if (index == p50Index) {
                medianError = e;
            }
            if (index == p67Index) {
                p67Error = e;
            }
            if (index == p90Index) {
                p90Error = e;
            }
            if (index == p95Index) {
                p95Error = e;
            }
            // With the list in ascending error, the first defined error is the minimum and the
            // last one reached is the maximum.
            if (index == 0) {
                minError = e;
            }

            maxError = e;
            index++;
        }
        if (!areas.isEmpty()) {
            int areaCount = areas.size();
            // One extra slot is reserved at index 0 for unknown areas, so 3 distinct areas give a
            // 4 x 4 matrix.
            int matrixOffset = areaCount + 1;
            zoneStatistics = new ZoneAccuracyStatistics[matrixOffset];
            detailedZoneStatistics = new int[matrixOffset][matrixOffset];
            Map areaMap = new HashMap();
            int areaIndex = 1;
            Iterator eai = areas.iterator();
            int okCountTotal = 0;
            int count = 0;
            ErrorVector ev;
            zoneStatistics[0] = new ZoneAccuracyStatistics(-1l);
            // Area indexes follow the HashSet's iteration order, so the same data can place areas
            // at different indexes from run to run.
            while (eai.hasNext()) {
                Long area = (Long) eai.next();
                zoneStatistics[areaIndex] = new ZoneAccuracyStatistics(
                    area.longValue());
                areaMap.put(area, new Integer(areaIndex));
                areaIndex++;
            }
            i = errorVectors.iterator();
            while (i.hasNext()) {
                ev = (ErrorVector) i.next();
                long correctArea = ev.getCorrectArea();
                long estimatedArea = ev.getEstimatedArea();
                // An area missing from the map, which in practice is -1, resolves to index 0.
                Integer correctAreaIndex = (Integer) areaMap.get(new Long(
                    correctArea));
                Integer estimatedAreaIndex = (Integer) areaMap.get(new Long(
                    estimatedArea));
                int correct = (correctAreaIndex == null) ? 0
                    : correctAreaIndex.intValue();
                int estimated = (estimatedAreaIndex == null) ? 0
                    : estimatedAreaIndex.intValue();
                detailedZoneStatistics[correct][estimated]++;
                count++;
                // A match counts as correct for that area. A mismatch counts as missing in the
                // real area and as extra in the estimated one. For example, real 7 estimated as 9
                // adds one missing to area 7 and one extra to area 9.
                if (correct == estimated) {
                    okCountTotal++;
                    zoneStatistics[correct].addCorrect();
                } else {
                    zoneStatistics[correct].addMissing();
                    zoneStatistics[estimated].addExtra();
                }
                // Each record is filed under its real area, whether or not the estimate matched.
                zoneStatistics[correct].addErrorVector(ev);
            }
        }
        // Both divide by correctMapCount, which matches the number of summed errors only when
        // every same-map record has a defined error.
        averageError = sum / okCount;
        rmsError = Math.sqrt(rsum / okCount);
    }

    public void printAreaStatistics(PrintStream out) {
        if (zoneStatistics == null) {
            out.println("No Area statistics");
            return;
        }
        out.println("Area Statistics");
        for (int i = 0; i < zoneStatistics.length; i++) {
            out.println(zoneStatistics[i]);
        }
    }

    /**
     * Groups the records of all zone buckets by category into a TreeMap, so rows come out sorted
     * by key. Each group is rebuilt as a new instance and recomputed to get its own statistics.
     */
    public void printAreaCategoryStatistics(PrintStream out) {
        if (zoneStatistics == null) {
            out.println("No Area statistics");
            return;
        }
        Map maps = new TreeMap();
        out.println("Area Category Statistics");
        for (int i = 0; i < zoneStatistics.length; i++) {
            ZoneAccuracyStatistics as = zoneStatistics[i];
            // Every zone gets the category "unknown" here, so all records end up in a single row.
            String category = "unknown";
            as.getArea();
            List errors = (List) maps.get(category);
            if (errors == null) {
                errors = new LinkedList();
                maps.put(category, errors);
            }
            errors.addAll(as.getErrorVectors());
        }
        out.println("AREA\tCOUNT\t25%\t50%\t67%\t90%\tAVG\tRMS\tMIN\tMAX");
        Iterator i = maps.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry me = (Map.Entry) i.next();
            String area = (String) me.getKey();
            List errors = (List) me.getValue();
            PositioningAccuracyStatisticsImp as = new PositioningAccuracyStatisticsImp(
                modelServiceInfo);
            Iterator ei = errors.iterator();
            while (ei.hasNext()) {
                // Going through addErrorVector recounts map and zone matches from each record,
                // rather than copying the outer instance's counters.
                as.addErrorVector((ErrorVector) ei.next());
            }
            as.initStatistics();
            out.println(area + "\t" + as.errorVectors.size() + "\t"
                + format.format(as.p25Error) + "\t"
                + format.format(as.medianError) + "\t"
                + format.format(as.p67Error) + "\t"
                + format.format(as.p90Error) + "\t"
                + format.format(as.averageError) + "\t"
                + format.format(as.rmsError) + "\t"
                + format.format(as.minError) + "\t"
                + format.format(as.maxError));
        }
    }

    public void printVectors(String fileName) {
        printVectors(new File(fileName));
    }

    /**
     * Writes each defined record as two lines, real then estimated coordinates, followed by a
     * blank line. Exceptions are printed instead of thrown, and the stream is closed only when no
     * exception occurs.
     */
    public void printVectors(File f) {
        try {
            PrintStream out = new PrintStream(new BufferedOutputStream(
                new FileOutputStream(f)));
            Iterator i = errorVectors.iterator();
            while (i.hasNext()) {
                ErrorVector ev = (ErrorVector) i.next();
                if (!ev.vectorDefined()) {
                    continue;
                }
                out.println(ev.getFrom().getX() + "\t" + ev.getFrom().getY());
                out.println(ev.getTo().getX() + "\t" + ev.getTo().getY());
                out.println();
            }
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts by order number first, so afterwards the list is no longer in error order. The error
     * is printed only when it is defined.
     */
    public void printDetailedReport(File f) {
        try {
            PrintStream out = new PrintStream(new BufferedOutputStream(
                new FileOutputStream(f)));
            sortByOrder();
            Iterator i = errorVectors.iterator();
            while (i.hasNext()) {
                ErrorVector ev = (ErrorVector) i.next();
                out.print(ev.getOrderNumber() + ". ");
                MapPoint mp1 = ev.getFrom();
                MapPoint mp2 = ev.getTo();
                out.print(mp1.getMapId() + "/(" + mp1.getX() + "," + mp1.getY()
                    + ")" + "\t--> " + mp2.getMapId() + "/(" + mp2.getX()
                    + "," + mp2.getY() + ")\t" + ev.getCorrectArea() + "/"
                    + ev.getEstimatedArea());
                if (ev.vectorDefined()) {
                    out.println("\terr: " + format.format(ev.getError()));
                } else {
                    out.println();
                }
            }
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void printVeryDetailedReport(File f) {
        try {
            PrintStream out = new PrintStream(new BufferedOutputStream(
                new FileOutputStream(f)));
            printVeryDetailedReport(out);
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * The Number column shows the order number plus one. The error cell is left empty for
     * undefined errors. Coordinates are cut to int, and the caller keeps ownership of the stream,
     * which is flushed but not closed.
     */
    public void printVeryDetailedReport(PrintStream out) {
        try {
            out
                .println("Number\tTime\tCorrectMap\tLocatedMap\tCorrectX\tCorrectY\tLocatedX\tLocatedY\tError\tCorrectArea\tLocatedArea\tProbability\tBelief\tRadius");
            sortByOrder();
            Iterator i = errorVectors.iterator();
            while (i.hasNext()) {
                ErrorVector ev = (ErrorVector) i.next();
                MapPoint mp1 = ev.getFrom();
                MapPoint mp2 = ev.getTo();
                out.println((ev.getOrderNumber() + 1)
                    + "\t"
                    + ev.getTime()
                    + "\t"
                    + mp1.getMapId()
                    + "\t"
                    + mp2.getMapId()
                    + "\t"
                    + (int) mp1.getX()
                    + "\t"
                    + (int) mp1.getY()
                    + "\t"
                    + (int) mp2.getX()
                    + "\t"
                    + (int) mp2.getY()
                    + "\t"
                    + ((ev.vectorDefined()) ? format.format(ev.getError())
                        : "") + "\t" + ev.getCorrectArea() + "\t"
                    + ev.getEstimatedArea() + "\t"
                    + format.format(ev.getProbability()) + "\t"
                    + format.format(ev.getBelief()) + "\t"
                    + format.format(ev.getRadius()));
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void printErrors(File f) {
        try {
            PrintStream out = new PrintStream(new BufferedOutputStream(
                new FileOutputStream(f)));
            printErrors(out);
            out.flush();
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Prints one line per record in the current list order, using -1 where no error is defined.
     */
    public void printErrors(PrintStream out) {
        try {
            Iterator i = errorVectors.iterator();
            while (i.hasNext()) {
                ErrorVector ev = (ErrorVector) i.next();
                if (ev.vectorDefined()) {
                    out.println(ev.getError());
                } else {
                    out.println(-1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each line lists the estimated point first, then the real point, then the time, in
     * order-number sequence.
     */
    public void printRoute(PrintStream out) {
        sortByOrder();
        Iterator i = errorVectors.iterator();
        while (i.hasNext()) {
            ErrorVector ev = (ErrorVector) i.next();
            out.println(ev.getTo().getX() + "\t" + ev.getTo().getY() + "\t"
                + ev.getFrom().getX() + "\t" + ev.getFrom().getY() + "\t"
                + ev.getTime());
        }
    }

    public void printRoute(String fileName) {
        try {
            PrintStream out = new PrintStream(new BufferedOutputStream(
                new FileOutputStream(fileName)));
            printRoute(out);
            out.flush();
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void printReport(PrintStream out) {
        printReport(out, true);
    }

    public void printReport(PrintStream out, boolean addHeader) {
        try {
            if (addHeader) {
                printHeader(out);
            }
            // Columns follow printHeader. MAP% is correct-map records over all records, shown as
            // "100%" when there are none. REJECT% is rejections over the total, shown as "0%" when
            // the total is zero.
            out.println(getTotalCount()
                + "\t"
                + errorVectors.size()
                + "\t"
                + correctMapCount
                + "\t"
                + format.format(p25Error)
                + "\t"
                + format.format(medianError)
                + "\t"
                + format.format(p67Error)
                + "\t"
                + format.format(p90Error)
                + "\t"
                + format.format(averageError)
                + "\t"
                + format.format(rmsError)
                + "\t"
                + format.format(minError)
                + "\t"
                + format.format(maxError)
                + "\t"
                + format.format(getCorrectZonePercentage())
                + "%"
                + "\t"
                + (errorVectors.size() > 0 ? format.format(100.0
                    * correctMapCount / errorVectors.size())
                    + "%" : "100%")
                + "\t"
                + (getTotalCount() > 0 ? format.format(100.0 * rejectedCount
                    / getTotalCount())
                    + "%" : "0%") + "\t" + scanCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void printHeader(PrintStream out) {
        out
            .println("TOTAL\tESTIMATES\tMAP OK\t25%\t50%\t67%\t90%\tAVG\tRMS\tMIN\tMAX\tZONE%\tMAP%\tREJECT%\tSCANS");
    }

    /**
     * Reads the derived fields, so the numbers are meaningful only after initStatistics.
     */
    public void printBigReport(PrintStream out) {
        try {
            out.println("Location count\t" + errorVectors.size());
            out.println("Correct map count\t" + correctMapCount);
            out.println("Correct area count\t" + correctZoneCount);
            out.println("Average error\t" + format.format(averageError));
            out.println("RMS error\t" + format.format(rmsError));
            out.println("Minimum error\t" + format.format(minError));
            out.println("25% of errors below\t" + format.format(p25Error));
            out.println("50% of errors below\t" + format.format(medianError));
            out.println("67% of errors below\t" + format.format(p67Error));
            out.println("90% of errors below\t" + format.format(p90Error));
            out.println("Maximum error\t" + format.format(maxError));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public double getRejectedPercentage() {
        // With no estimates and no rejections this is 0.0 / 0, which gives NaN. For example, 2
        // rejected out of a total of 10 gives 20.0.
        return 100.0 * rejectedCount / getTotalCount();
    }

    @Override
    public PositioningAccuracyStatistics combine(
        PositioningAccuracyStatistics stats1) {
        // The result uses this instance's model info. The other statistics are merged only when
        // they are the same implementation; otherwise the result holds this instance's data alone.
        PositioningAccuracyStatisticsImp stats = new PositioningAccuracyStatisticsImp(
            modelServiceInfo);
        stats.add(this);
        if (stats1 instanceof PositioningAccuracyStatisticsImp) {
            PositioningAccuracyStatisticsImp stats2 = (PositioningAccuracyStatisticsImp) stats1;
            stats.add(stats2);
        }
        stats.initStatistics();
        return stats;
    }

    public ModelServiceInfo getModelServiceInfo() {
        return modelServiceInfo;
    }

    /**
     * Records with a missing real or estimated point are skipped. The stored error is kept as it
     * is and not recomputed, and rejections are not counted here.
     */
    public void addErrorVector(ErrorVector ev) {
        MapPoint realPoint = ev.getFrom();
        MapPoint estimatedPoint = ev.getTo();
        if (realPoint == null || estimatedPoint == null) {
            return;
        }
        if (realPoint.getMapId() == estimatedPoint.getMapId()) {
            ++correctMapCount;
        } else {
            ++wrongMapCount;
        }
        // The real area is read from the field directly, while the estimated area comes from its
        // getter.
        if (ev.correctArea == ev.getEstimatedArea()) {
            ++correctZoneCount;
        } else {
            ++wrongZoneCount;
        }
        errorVectors.addLast(ev);
    }

    @Override
    public PositioningAccuracyStatistics getSubStatistics(ErrorVectorFilter filter) {
        PositioningAccuracyStatisticsImp subStatistics = new PositioningAccuracyStatisticsImp(
            modelServiceInfo);
        Iterator i = errorVectors.iterator();
        while (i.hasNext()) {
            ErrorVector ev = (ErrorVector) i.next();
            if (filter.accept(ev)) {
                subStatistics.addErrorVector(ev);
            }
        }
        subStatistics.initStatistics();
        return subStatistics;
    }

    @Override
    public int getTotalScanCount() {
        // Returns the same counter as getScanCount.
        return scanCount;
    }

}
