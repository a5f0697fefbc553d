/*
 * Builds a window that plots one RSSI normalization as a line of reference value against measured
 * value, with an alphabetically sorted list of normalization names on the right and two
 * measurement tables below. Picking a name looks the normalization up through the conversion
 * service, replaces the plot's dataset and resets both tables to empty. A click on the chart is
 * turned into data coordinates and selects the nearest row of the input table. Selecting a row in
 * that table moves the domain and range markers onto that row's values.
 */
package com.sellenia.sitesurvey.ui.normalization;

import com.sellenia.rssinormalization.RssiNormalization;
import com.sellenia.rssinormalization.RssiNormalizationException;
import com.sellenia.rssinormalization.service.ConversionService;
import com.sellenia.ui.util.WindowUtilities;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYDataset;

public class ConversionViewer {

  private JFrame frame;
  private XYPlot plot;
  private final ConversionService conversionService;

  /**
   * Crosshair markers; only the input table's selection listener moves them.
   */
  private ValueMarker domainMarker;
  private ValueMarker rangeMarker;

  /**
   * Left-hand table; chart clicks select its rows and its selection drives both markers.
   */
  RssiNormalizationTableController inputDeviceMeasurementTableController;
  private RssiNormalizationTableController referenceDeviceMeasurementTableController;

  public ConversionViewer(final ConversionService conversionService) {
    this.conversionService = conversionService;

    frame = new JFrame(Messages.getString("ConversionViewer.frameTitle"));

    // Closing this window ends the whole JVM, not just the viewer.
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    plot = createPlot();
    final JFreeChart chart = new JFreeChart(plot);

    final ChartPanel chartPanel = new ChartPanel(chart);

    chartPanel.setMouseZoomable(true);
    chartPanel.setRangeZoomable(true);
    chartPanel.setDomainZoomable(true);

    chartPanel.addChartMouseListener(new ChartMouseListener() {

      // Converts the mouse pixel to Java2D space, then to axis values using the data area from the
      // last rendering; e.g. with both axes at -120..10 and no zoom, a click in the centre of the
      // data area gives about (-55, -55).
      public void chartMouseClicked(final ChartMouseEvent event) {
        int x = event.getTrigger().getX();
        int y = event.getTrigger().getY();
        Point2D p = chartPanel.translateScreenToJava2D(new Point(x, y));
        ChartRenderingInfo info = chartPanel.getChartRenderingInfo();
        Rectangle2D dataArea = info.getPlotInfo().getDataArea();
        double xx = plot.getDomainAxis().java2DToValue(p.getX(), dataArea, plot
            .getDomainAxisEdge());
        double yy = plot.getRangeAxis().java2DToValue(p.getY(), dataArea, plot
            .getRangeAxisEdge());
        selectDataAt(xx, yy);
      }

      // Mouse movement is ignored; only clicks select data.
      public void chartMouseMoved(final ChartMouseEvent event) {
      }
    });

    // The chart fills the centre and the name list sits on the east edge.
    JPanel p = new JPanel(new BorderLayout());
    p.add(chartPanel);
    p.add(new JScrollPane(createList()), BorderLayout.EAST);

    inputDeviceMeasurementTableController = new RssiNormalizationTableController();
    referenceDeviceMeasurementTableController = new RssiNormalizationTableController();

    // Both markers start at 0.0 and stay there until a row of the input table is selected.
    domainMarker = new ValueMarker(0.0);
    plot.addDomainMarker(domainMarker);
    rangeMarker = new ValueMarker(0.0);
    plot.addRangeMarker(rangeMarker);

    inputDeviceMeasurementTableController.getTable().getSelectionModel()
        .addListSelectionListener(new ListSelectionListener() {

          // With nothing selected the table reports index -1, so the guard keeps the getters from
          // reading row -1.
          public void valueChanged(ListSelectionEvent e) {
            if (inputDeviceMeasurementTableController.hasSelection()) {
              domainMarker.setValue(inputDeviceMeasurementTableController
                  .getDomainValueOfSelectedRow());
              rangeMarker.setValue(inputDeviceMeasurementTableController
                  .getRangeValueOfSelectedRow());
            }
          }

        });

    // Input table on the left and reference table on the right; the outer split puts chart and
    // list above these tables.
    JSplitPane sp2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
        new JScrollPane(inputDeviceMeasurementTableController.getTable()),
        new JScrollPane(referenceDeviceMeasurementTableController.getTable()));

    JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, p, sp2);
    frame.getContentPane().add(sp);
  }

  private JList createList() {
    // Names are copied into a new list so sorting leaves the service's collection untouched.
    final List<String> devices = new ArrayList<String>(conversionService
        .getRssiNormalizationData().getRSSINormalizationFunctionNames());
    Collections.sort(devices);

    final JList list = new JList(devices.toArray());

    list.getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {

          public void valueChanged(final ListSelectionEvent e) {
            final Object selectedValue = list.getSelectedValue();
            // The selected value is null while the selection is cleared, so no lookup runs then.
            if (selectedValue != null) {
              select(selectedValue.toString());
            }
          }

        });

    return list;
  }

  /**
   * Both axes span -120 to 10 and the plot starts with no data because createDataSet(null) returns
   * null; the renderer draws lines without point shapes.
   */
  private XYPlot createPlot() {
    ValueAxis domainAxis = new NumberAxis(Messages
        .getString("ConversionViewer.measuredAxisTitle")); //$NON-NLS-1$
    domainAxis.setAutoRange(false);
    domainAxis.setRange(-120, 10);
    ValueAxis rangeAxis = new NumberAxis(Messages
        .getString("ConversionViewer.referenceAxisTitle")); //$NON-NLS-1$
    rangeAxis.setRange(-120, 10);
    return new XYPlot(createDataSet(null), domainAxis, rangeAxis,
        new XYLineAndShapeRenderer(true, false));
  }

  public void select(final String name) {
    RssiNormalization normalization = conversionService
        .getRssiNormalizationData().getRSSINormalization(name);
    select(normalization);
  }

  /**
   * Replaces the curve and gives both tables new empty models, so their earlier rows disappear;
   * the markers keep their last positions.
   */
  public void select(final RssiNormalization normalization) {
    plot.setDataset(createDataSet(normalization));

    final List<RssiMeasurement> empty = Collections.emptyList();
    inputDeviceMeasurementTableController.setNormalization(empty);
    referenceDeviceMeasurementTableController.setNormalization(empty);
  }

  /**
   * Samples measured values from -100 up to 9 (max is excluded), 110 points: i = 0 gives -100, i =
   * 109 gives 9. Row 0 holds x values and row 1 y values, as DefaultXYDataset expects.
   */
  private XYDataset createDataSet(final RssiNormalization normalization) {
    DefaultXYDataset dataset = new DefaultXYDataset();
    // Null yields no dataset, which leaves the plot empty.
    if (normalization == null) {
      return null;
    }

    int min = -100;
    int max = 10;
    int values = max - min;
    double[][] data = new double[2][values];
    for (int i = 0; i < values; i++) {
      int measured = i + min;
      data[0][i] = measured;
      Double referenceValue = normalization.getReferenceValue(measured);
      // A missing reference value becomes NaN, and the line renderer draws no segment to or from
      // it, leaving a gap.
      data[1][i] = referenceValue == null ? Double.NaN : referenceValue;
    }

    dataset.addSeries(Messages.getString("ConversionViewer.measurementsDatasetTitle"), data); //$NON-NLS-1$
    return dataset;
  }

  private void show() {
    // Packing first gives the frame its final size before it is positioned and shown.
    frame.pack();
    WindowUtilities.positionWindow(frame);
    frame.setVisible(true);
  }

  private void selectDataAt(final double x, final double y) {
    inputDeviceMeasurementTableController.selectRowWithNearestValue(x, y);
  }

  /**
   * A RssiNormalizationException from creating the service leaves main without any window shown.
   */
  public static void main(String[] args) throws RssiNormalizationException {
    final ConversionService conversionService = ConversionService.create();
    ConversionViewer viewer = new ConversionViewer(conversionService);
    viewer.show();
  }

}
