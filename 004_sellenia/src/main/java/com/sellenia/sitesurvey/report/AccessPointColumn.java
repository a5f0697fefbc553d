/*
 * Report column that lays out each composite access point as a block of cells: a name cell with
 * width 4, then four cells per radio. A simulated radio gives band, channel, transmit power in
 * milliwatts and antenna name. A measured radio gives its measurements' bands, channels, and MAC
 * and network pairs, one per line, with the last cell given width 2. A radio with a paint in
 * radioPaints gets a 16x16 filled circle beside its band text. The header spans four columns, and
 * buildCell always throws, so cells come only from buildCells.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.wifi.CombinedChannel;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccessPointColumn extends ReportTableColumn<CompositeAccessPoint> {

    private final Map<AccessPoint, Paint> radioPaints;

    public AccessPointColumn() {
        // The default is an empty map, so every radio cell shows text only.
        this(new HashMap<AccessPoint, Paint>());
    }
    
    
    public AccessPointColumn(final Map<AccessPoint, Paint> radioPaints) {
        super(Messages.getString("AccessPointColumn.Title"));
        this.radioPaints = radioPaints;
    }

    
    @Override
    public boolean isMultiCellColumn() {
        return true;
    }

    
    @Override
    public void buildCells(final MultiCellBuilder builder, final CompositeAccessPoint ap) {
        builder.addCellWithText(ap.getName(), 4);
        for (AccessPoint each : ap.getAccessPoints()) {
            // Radios reporting simulated are cast to SimulatedAccessPoint and all others to
            // DefaultAccessPoint; any other runtime type throws ClassCastException.
            if (each.isSimulated()) {
                addSimulatedRadioCells(builder, (SimulatedAccessPoint) each);
            } else {
                addMeasuredRadioCells(builder, (DefaultAccessPoint) each);
            }
        }
    }


    private void addSimulatedRadioCells(final MultiCellBuilder builder, final SimulatedAccessPoint radio) {
        String bandName = radio.getWlanBand().getBandName();
        // A radio with no entry, or with a null paint, falls back to a plain band text cell.
        if (radioPaints.get(radio) != null) {
            builder.addCellWithImageAndTextInRows(createImageWith(radioPaints.get(radio)), bandName);
        } else {
            builder.addCellWithText(bandName);
        }

        builder.addCellWithText(radio.getChannel().toString());
        // Prints the power as a double, for example 100 milliwatts becomes "100.0 mW".
        builder.addCellWithText(Double.toString(radio.getTransmitPower().toMilliWatts()) + " mW");
        builder.addCellWithText(radio.getAntennaType().getName());

    }


    private BufferedImage createImageWith(Paint paint) {
        // A 16x16 image with an alpha channel starts fully transparent, so the corners outside the
        // oval stay clear.
        final BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_4BYTE_ABGR);
        final Graphics2D g2 = image.createGraphics();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setPaint(paint);
            g2.fillOval(0, 0, image.getWidth(), image.getHeight());
        } finally {
            // Disposed in finally so the graphics context is released even if painting throws.
            g2.dispose();
        }
        return image;
    }


    private void addMeasuredRadioCells(final MultiCellBuilder builder, final DefaultAccessPoint radio) {
        if (radioPaints.get(radio) != null) {
            // With a paint, each measurement's band is passed as a separate row beside the icon;
            // without one, the bands are joined by newlines in one text cell.
            builder.addCellWithImageAndTextInRows(createImageWith(radioPaints.get(radio)), bandListFrom(radio.listAccessPointMeasurements()));
        } else {
            builder.addCellWithText(bandsFrom(radio.listAccessPointMeasurements()));
        }
        builder.addCellWithText(channelsFrom(radio.listAccessPointMeasurements()));
        // Width 2 makes a measured radio fill four cells, like a simulated one: band, channel and
        // this pair cell.
        builder.addCellWithText(macSsidPairsFrom(radio.listAccessPointMeasurements()), 2);
    }


    private String[] bandListFrom(List<AccessPointMeasurement> measurements) {
        // Holds one band name per measurement in list order, so an empty list gives an empty
        // array.
        String[] result = new String[measurements.size()];
        for (int index = 0; index < measurements.size(); index++) {
            result[index] = measurements.get(index).getWlanBand().getBandName();
        }
        return result;
    }


    private static String macSsidPairsFrom(List<AccessPointMeasurement> list) {
        return new DelimiterFormatter<AccessPointMeasurement>("\n") {
            @Override
            public String getString(AccessPointMeasurement t) {
                // Each line is the MAC, a comma and a space, then the network's toString.
                return String.format("%s, %s", t.getMac(), t.getNetwork().toString());
            }
        }.format(list.iterator());
    }


    private static String channelsFrom(List<AccessPointMeasurement> list) {
        return new DelimiterFormatter<AccessPointMeasurement>("\n") {
            @Override
            public String getString(AccessPointMeasurement t) {
                // Combines each measurement's primary channel with its N-radio extension channel
                // into one CombinedChannel string per line.
                return new CombinedChannel(t.getChannel(), t.getNRadioInformation().getExtensionChannel()).toString();
            }
        }.format(list.iterator());
    }


    private static String bandsFrom(List<AccessPointMeasurement> list) {
        return new DelimiterFormatter<AccessPointMeasurement>("\n") {
            @Override
            public String getString(AccessPointMeasurement t) {
                return t.getWlanBand().getBandName();
            }
        }.format(list.iterator());
    }


    @Override
    public void buildCell(CellBuilder cellBuilder, CompositeAccessPoint accessPoint) {
        throw new UnsupportedOperationException("If you end up here, then I've made a mistake");
    }


    @Override
    public void buildHeader(CellBuilder cellBuilder) {
        super.buildHeader(cellBuilder);
        // Widens the header to four columns to sit over the cells that buildCells lays out.
        cellBuilder.getCell().setColspan(4);
    }
}
