/*
 * Writes the per-slot survey statistics of a SurveyContext into tab-separated text streams that it
 * takes from a PrintStreamPool by name. For each slot it walks every entry of every observation
 * group in the slot's model. It writes one line per quantity with the mean and histogram figures,
 * and another with the missing ratio. It then writes one wide row per slot with all quantity
 * means, and another with the observed fractions. Stream names combine a prefix, the slot's map
 * id, the quantity name and the given extension.
 */
package com.sellenia.routing;

import com.sellenia.math.CompactHistogram;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.util.text.TextUtil;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Arrays;

public class HistogramExporter {

    public static void exportSlotHistograms( SurveyContext context, String ext, PrintStreamPool streamPool ) {
        DiscreteTopology topology = context.getTopology();

        String[] names;
        QuantityService qs = context.getQuantityService();
        names = new String[qs.getLocationDependentQuantityCount()];
        for( int q = 0; q < names.length; q++ ) {
            String n = qs.getQuantityName(q);
            if( n == null )
                System.err.println("Quantity " + q + " has no name!!!");
            // Colons in quantity names become dashes, and an unnamed quantity becomes Q followed
            // by its index, such as Q3, after a warning is printed.
            names[q] = ( n != null ?
                qs.getQuantityName(q).replaceAll( ":", "-" ) : "Q" + q );
        }

        double[] data = new double[context.getQuantityService().getLocationDependentQuantityCount()];
        double[] missing = new double[context.getQuantityService().getLocationDependentQuantityCount()];
        DecimalFormat nf = TextUtil.getDecimalFormat( 2 );
        DecimalFormat lf = TextUtil.getDecimalFormat( 4 );

        for( int slotIndex = 0; slotIndex < topology.getSlotCount(); slotIndex++ ) {
            Slot slot = topology.getSlot( slotIndex );
            SlotQuantityModel hypothesis = context.getFloor( slotIndex );
            // Both arrays are reset for each slot, so a quantity with no entry in this slot leaves
            // an empty column rather than the previous slot's value.
            Arrays.fill( data, Double.NaN );
            Arrays.fill( missing, Double.NaN );

            for( int h = 0; h < hypothesis.groupCount(); h++ ) {
                ObservationGroup group = hypothesis.getGroup( h );

                for( int j = 0; j < group.getEntryCount(); j++ ) {
                    WeightedStatistics e = group.getEntry( j );
                    CompactHistogram hist = e.toHistogram();
                    double value = e.getMean();
                    if( !Double.isNaN(value) ) {
                        int qi = e.getIndex();
                        // Entries are placed by their quantity index, which must be below the
                        // location-dependent quantity count.
                        data[qi] = value;

                        // Y is written negated here and in every other row.
                        streamPool.getOutput( "M" + slot.getMapPoint().getMapId() + "-" + names[qi] + ext ).
                            println( slot.getMapPoint().getX() + "\t" + (-slot.getMapPoint().getY()) + "\t" +
                                nf.format( value ) + "\t" + nf.format(hist.getAverage()) + "\t" +
                                nf.format( hist.getPercentile( 0.1 )) + "\t" + nf.format( hist.getPercentile( 0.9 ))
                                + "\t" + hist.getTotal() + "\t" + hist.getSum() );
                    }

                    value = e.getMissingRatio();
                    if( !Double.isNaN(value) ) {
                        int qi = e.getIndex();
                        // Stored as the observed fraction: a missing ratio of 0.25 becomes 0.75 in
                        // the Pobs row.
                        missing[qi] = 1.0 - value;

                        streamPool.getOutput( "NA" + slot.getMapPoint().getMapId() + "-" + names[qi] + ext ).
                            println( slot.getMapPoint().getX() + "\t" + (-slot.getMapPoint().getY()) + "\t" +
                                lf.format( value ) + "\t" + lf.format(1.0 - hist.getPercentage() ));
                    }
                }
            }

            PrintStream fine = streamPool.getOutput( "M" + slot.getMapPoint().getMapId() + ext );
            PrintStream pobs = streamPool.getOutput( "Pobs" + slot.getMapPoint().getMapId() + ext );
            fine.print( slot.getMapPoint().getX() + "\t" + (-slot.getMapPoint().getY()) ) ;
            pobs.print( slot.getMapPoint().getX() + "\t" + (-slot.getMapPoint().getY()) ) ;
            // Each quantity always adds a tab, so with three quantities and only the second known,
            // the mean row reads x, -y, empty, mean, empty.
            for( int i = 0; i < data.length; i++ ) {
                fine.print('\t');
                pobs.print('\t');
                if( !Double.isNaN(data[i]))
                    fine.print(nf.format( data[i] ));
                if( !Double.isNaN(missing[i]))
                    pobs.print(lf.format( missing[i] ));
            }
            fine.println();
            pobs.println();
        }
    }
}
