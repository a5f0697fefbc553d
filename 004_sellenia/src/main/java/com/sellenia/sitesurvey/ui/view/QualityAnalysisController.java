/*
 * Turns a list of error vectors and a required quality into the chart data behind the quality
 * analysis view. updateQualityAnalysisData builds each dataset in turn and hands it to the view: a
 * scatter of error against quality, quality histograms overall and for map and zone errors, errors
 * by length, and curves of error and accuracy against the share of estimates accepted, plus
 * quality markers. Accepted versus rejected is decided by satisfiesQuality or by bin index
 * relative to the required quality's value. The two-way datasets add the rejected series before
 * the accepted one.
 */
package com.sellenia.sitesurvey.ui.view;

import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.model.requirements.QualityValue;
import com.sellenia.sitesurvey.ui.errorvector.ErrorVector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.StandardGradientPaintTransformer;

public class QualityAnalysisController {
    private static final String ACCEPTED = "Accepted";
    private static final String REJECTED = "Rejected";

    private static final Color ACCEPTED_PAINT = Palette.LIGHT_BLUE;
    private static final Color REJECTED_PAINT = Palette.LIGHT_RED;

    private final QualityAnalysisView view;

    public QualityAnalysisController(QualityAnalysisView view) {
        this.view = view;
    }

    /**
     * Scatter data: x is the vector's quality as a double and y its error, measured as the
     * straight-line distance from start to end in metres. Each point goes to accepted or rejected
     * depending on whether its quality satisfies the required one.
     */
    private XYSeriesCollection createAccuracyVersusQualityData(List<ErrorVector> errorVectors, QualityValue requiredQuality) {
        XYSeries rejected = new XYSeries(REJECTED);
        XYSeries accepted = new XYSeries(ACCEPTED);
        for (ErrorVector each : errorVectors) {
            double error = each.getFrom().distanceTo(each.getTo()).toMetres();
            QualityValue eachQualityValue = each.getQualityValue();
            double quality = eachQualityValue.toDouble();
            if (eachQualityValue.satisfiesQuality(requiredQuality)) {
                accepted.add(quality, error);
            } else {
                rejected.add(quality, error);
            }
        }
        XYSeriesCollection results = new XYSeriesCollection();
        results.addSeries(rejected);
        results.addSeries(accepted);
        return results;
    }

    /**
     * Cumulative accuracy curves: after each quality group, taken best first, x is the share of
     * all vectors handled so far. y is the share of those handled vectors without a zone error, or
     * without a map error. For example, a first group of 2 out of 5 vectors with one map error
     * gives the map point (0.4, 0.5).
     */
    private XYDataset createAcceptedPercentageVersusAccuracy(ErrorVectorsSortedByQuality errorVectorsSortedByQuality) {
        XYSeries zoneAccuracyPerAcceptedEstimatePercentage = new XYSeries("Zone Accuracy");
        XYSeries mapAccuracyPerAcceptedEstimatePercentage = new XYSeries("Map Accuracy");

        int correctMaps = 0;
        int correctZones = 0;

        List<List<ErrorVector>> groups = errorVectorsSortedByQuality.getErrorVectorGroups();
        int errorVectorsHandled = 0;
        for (List<ErrorVector> eachGroup : groups) {
            errorVectorsHandled += eachGroup.size();
            for (ErrorVector eachErrorVector : eachGroup) {
                if (!eachErrorVector.hasMapError()) {
                    correctMaps++;
                }
                if (!eachErrorVector.hasZoneError()) {
                    correctZones++;
                }
            }

            double proportionOfEstimates = (double) errorVectorsHandled / errorVectorsSortedByQuality.size();
            double correctZonesProportion = (double) correctZones / errorVectorsHandled;
            double correctMapsProportion = (double) correctMaps / errorVectorsHandled;
            zoneAccuracyPerAcceptedEstimatePercentage.add(proportionOfEstimates, correctZonesProportion);
            mapAccuracyPerAcceptedEstimatePercentage.add(proportionOfEstimates, correctMapsProportion);
        }

        XYSeriesCollection result = new XYSeriesCollection();
        result.addSeries(zoneAccuracyPerAcceptedEstimatePercentage);
        result.addSeries(mapAccuracyPerAcceptedEstimatePercentage);
        return result;
    }

    private List<Marker> createQualityMarkers(ErrorVectorsSortedByQuality errorVectors, QualityValue requiredQuality) {
        List<Marker> results = new ArrayList<Marker>();
        // Fixed reference levels; the required quality is removed so it is drawn only once, by its
        // own marker below. If it is not among these levels, remove leaves the list unchanged.
        List<QualityValue> values = QualityValue.valuesFrom(new Integer[] {99, 95, 80, 70, 60, 50, 40, 30, 20});
        values.remove(requiredQuality);
        for (QualityValue each : values) {
            // Each marker sits at the share of vectors whose quality meets that level and is
            // labelled with the level.
            double x = errorVectors.proportionOfQuality(each);
            ValueMarker valueMarker = new ValueMarker(x);
            valueMarker.setLabelOffset(new RectangleInsets(7, 0, 0, 0));
            valueMarker.setLabel(each.toString());
            results.add(valueMarker);
        }
        // The required quality's share splits the axis: accepted shading runs from 0 to it,
        // rejected shading from it to 1, and a solid marker sits at the split.
        double proportionsOfRequiredQuality = errorVectors.proportionOfQuality(requiredQuality);
        results.add(createAcceptedProportionMarker(proportionsOfRequiredQuality));
        results.add(createRejectedPropertionMarker(proportionsOfRequiredQuality));
        results.add(createRequiredQualityMarker(requiredQuality, proportionsOfRequiredQuality));
        return results;
    }

    private IntervalMarker createAcceptedProportionMarker(double proportionsOfRequiredQuality) {
        IntervalMarker result = new IntervalMarker(0, proportionsOfRequiredQuality);
        result.setGradientPaintTransformer(new StandardGradientPaintTransformer());
        // The gradient runs from transparent to the colour, and the transformer fits it to the
        // marker's area; alpha 0.1 keeps the shading faint.
        result.setPaint(new GradientPaint(0, 0, Palette.TRANSPARENT, 1, 0, ACCEPTED_PAINT));
        result.setAlpha(0.1f);
        return result;
    }

    private IntervalMarker createRejectedPropertionMarker(double proportionsOfRequiredQuality) {
        IntervalMarker result = new IntervalMarker(proportionsOfRequiredQuality, 1);
        result.setGradientPaintTransformer(new StandardGradientPaintTransformer());
        result.setPaint(new GradientPaint(0, 0, Palette.TRANSPARENT, 1, 0, REJECTED_PAINT));
        result.setAlpha(0.1f);
        return result;
    }

    private ValueMarker createRequiredQualityMarker(QualityValue requiredQuality, double proportionsOfRequiredQuality) {
        ValueMarker result = new ValueMarker(proportionsOfRequiredQuality);
        result.setPaint(ACCEPTED_PAINT);
        result.setStroke(new BasicStroke(1));
        result.setLabelOffset(new RectangleInsets(7, 0, 0, 0));
        result.setLabel(requiredQuality.toString());
        return result;
    }

    private static Comparator<ErrorVector> createLengthComparator() {
        return new Comparator<ErrorVector>() {
            public int compare(ErrorVector o1, ErrorVector o2) {
                return o1.getLength().compareTo(o2.getLength());
            }
        };
    }

    /**
     * Error curves against the share accepted: after each quality group, taken best first, that
     * group's vectors without a map error join the accepted set. A point is then added at x =
     * accepted count / total, with y the average length or the length at proportion 0.9.
     */
    private XYDataset createAcceptedPercentageVersusErrorData(ErrorVectorsSortedByQuality errorVectors) {
        XYSeries averageErrorPerAcceptedEstimatePercentage = new XYSeries("Average Error");
        XYSeries p90ErrorPerAcceptedEstimatePercentage = new XYSeries("90% Error");

        ErrorVectorsSortedByLength accepted = new ErrorVectorsSortedByLength();
        List<List<ErrorVector>> groups = errorVectors.getErrorVectorGroups();
        int errorVectorsHandled = 0;
        for (List<ErrorVector> eachGroup : groups) {
            for (ErrorVector eachErrorVector : eachGroup) {
                if (!eachErrorVector.hasMapError()) {
                    accepted.add(eachErrorVector);
                }
            }
            errorVectorsHandled += eachGroup.size();
            // size() on ErrorVectorsSortedByLength returns double, so this divides in floating
            // point: 4 accepted of 10 gives 0.4.
            double x = accepted.size() / errorVectors.size();
            // byProportion(0.9) over 4 accepted vectors takes index 3, the longest; over 20 it
            // takes index 18.
            double p90y = accepted.byProportion(0.9).toMetres();
            double averageY = accepted.averageLength().toMetres();
            p90ErrorPerAcceptedEstimatePercentage.add(x, p90y);
            averageErrorPerAcceptedEstimatePercentage.add(x, averageY);
        }

        XYSeriesCollection result = new XYSeriesCollection();
        result.addSeries(averageErrorPerAcceptedEstimatePercentage);
        result.addSeries(p90ErrorPerAcceptedEstimatePercentage);
        return result;
    }

    /**
     * Splits histogram bins at the required quality's value. With a value of 70, bins 0 to 69 go
     * to failed and 70 up to qualityCount() - 1 go to passed, each point having x = bin and y =
     * that bin's count.
     */
    private void updateSeries(QualityHistogram histogram, XYSeries passed, XYSeries failed, QualityValue requiredQuality) {
        for (int i = 0; i < requiredQuality.getValue(); i++) {
            failed.add(i, histogram.getValue(i));
        }
        for (int i = requiredQuality.getValue(); i < histogram.qualityCount(); i++) {
            passed.add(i, histogram.getValue(i));
        }
    }

    private XYDataset createEstimateQualityHistogramData(List<ErrorVector> errorVectors, QualityValue requiredQuality) {
        XYSeries accepted = new XYSeries(ACCEPTED);
        XYSeries rejected = new XYSeries(REJECTED);

        QualityHistogram histogram = new QualityHistogram();
        for (ErrorVector each : errorVectors) {
            histogram.add(each.getQualityValue());
        }

        updateSeries(histogram, accepted, rejected, requiredQuality);

        XYSeriesCollection results = new XYSeriesCollection();
        results.addSeries(rejected);
        results.addSeries(accepted);
        return results;
    }

    private XYSeriesCollection createErrorsDataSet(List<ErrorVector> errorVectors, QualityValue requiredQuality) {
        // Sorts the caller's list in place by length, so each series below runs shortest first and
        // the caller sees the new order afterwards.
        Collections.sort(errorVectors, createLengthComparator());
        List<ErrorVector> acceptedEstimates = new ArrayList<ErrorVector>();
        List<ErrorVector> blockedEstimates = new ArrayList<ErrorVector>();
        for (ErrorVector each : errorVectors) {
            // Vectors with a map error are left out of both series but still count in the list
            // size used as the denominator for x.
            if (each.hasMapError()) {
                continue;
            }
            if (each.getQualityValue().satisfiesQuality(requiredQuality)) {
                acceptedEstimates.add(each);
            } else {
                blockedEstimates.add(each);
            }
        }
        XYSeries rejected = new XYSeries(REJECTED);
        XYSeries accepted = new XYSeries(ACCEPTED);

        int index = 0;

        // Accepted points come first and rejected ones continue the same index, so x runs without
        // gaps across both. With 10 vectors, 2 with map errors and 5 accepted, accepted x runs 0
        // to 0.4 and rejected x runs 0.5 to 0.7.
        for (ErrorVector each : acceptedEstimates) {
            double x = (double) index / errorVectors.size();
            accepted.add(x, each.getLength().toMetres());
            index++;
        }
        for (ErrorVector each : blockedEstimates) {
            double x = (double) index / errorVectors.size();
            rejected.add(x, each.getLength().toMetres());
            index++;
        }

        XYSeriesCollection result = new XYSeriesCollection();
        result.addSeries(rejected);
        result.addSeries(accepted);
        return result;
    }

    /**
     * Unlike the overall histogram, only vectors with a map error are counted here.
     */
    private XYDataset createMapErrorDistributionData(List<ErrorVector> errorVectors, QualityValue requiredQuality) {
        XYSeries rejected = new XYSeries(REJECTED);
        XYSeries accepted = new XYSeries(ACCEPTED);

        QualityHistogram histogram = new QualityHistogram();
        for (ErrorVector each : errorVectors) {
            if (!each.hasMapError()) {
                continue;
            }
            histogram.add(each.getQualityValue());
        }

        updateSeries(histogram, accepted, rejected, requiredQuality);

        XYSeriesCollection results = new XYSeriesCollection();
        results.addSeries(rejected);
        results.addSeries(accepted);
        return results;
    }

    /**
     * Two histograms split by zone error: vectors without one feed the Good series through
     * updateSeries, and vectors with one feed Rejected and Accepted with negated counts.
     */
    private XYDataset createZoneErrorDistributionData(List<ErrorVector> errorVectors, QualityValue requiredQuality) {
        XYSeries rejected = new XYSeries(REJECTED);
        XYSeries accepted = new XYSeries(ACCEPTED);
        XYSeries goodRejected = new XYSeries("Good Rejected");
        XYSeries goodAccepted = new XYSeries("Good Accepted");

        QualityHistogram zoneErrorHistogram = new QualityHistogram();
        QualityHistogram zoneSuccessHistogram = new QualityHistogram();
        for (ErrorVector each : errorVectors) {
            if (each.hasZoneError()) {
                zoneErrorHistogram.add(each.getQualityValue());
            } else {
                zoneSuccessHistogram.add(each.getQualityValue());
            }
        }

        updateSeries(zoneSuccessHistogram, goodAccepted, goodRejected, requiredQuality);

        for (int i = 0; i < requiredQuality.getValue(); i++) {
            // Counts are negated so zone-error bars lie below zero while the good bars lie above
            // it, at the same quality bins.
            rejected.add(i, -zoneErrorHistogram.getValue(i));
        }
        for (int i = requiredQuality.getValue(); i < zoneErrorHistogram.qualityCount(); i++) {
            accepted.add(i, -zoneErrorHistogram.getValue(i));
        }

        XYSeriesCollection results = new XYSeriesCollection();
        results.addSeries(rejected);
        results.addSeries(accepted);
        results.addSeries(goodRejected);
        results.addSeries(goodAccepted);
        return results;
    }

    /**
     * Builds and pushes each dataset in this order. createErrorsDataSet sorts errorVectors by
     * length in place, so every step after it, including the ErrorVectorsSortedByQuality built
     * here, receives the list in length order. That one ErrorVectorsSortedByQuality is shared by
     * the last three datasets.
     */
    public void updateQualityAnalysisData(QualityValue requiredQuality, List<ErrorVector> errorVectors) {
        view.updateAccuracyVersusQualityData(createAccuracyVersusQualityData(errorVectors, requiredQuality));

        view.updateQualityHistogramDataSet(createEstimateQualityHistogramData(errorVectors, requiredQuality));

        view.updateErrors(createErrorsDataSet(errorVectors, requiredQuality));

        view.updateMapErrorDistribution(createMapErrorDistributionData(errorVectors, requiredQuality));

        view.updateZoneErrorDistribution(createZoneErrorDistributionData(errorVectors, requiredQuality));

        ErrorVectorsSortedByQuality errorVectorsSortedByQuality = new ErrorVectorsSortedByQuality(errorVectors);
        view.updateAcceptedEstimatesVersusErrors(createAcceptedPercentageVersusErrorData(errorVectorsSortedByQuality),
                                                 createAcceptedPercentageVersusAccuracy(errorVectorsSortedByQuality),
                                                 createQualityMarkers(errorVectorsSortedByQuality, requiredQuality));
    }
}
