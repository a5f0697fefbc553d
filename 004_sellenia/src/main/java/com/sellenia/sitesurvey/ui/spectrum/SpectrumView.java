/*
 * Builds the spectrum panel: a band selector, three series checkboxes, and one chart that overlays
 * average power, maximum power and duty cycle. Callers push new measurements through the update
 * methods. Each update replaces one dataset and resets the frequency axis. Band and checkbox
 * changes refresh the plot first, and only then notify the registered listeners. The plot shows
 * data only after enable(); while the view is disabled, refreshPlot clears all three datasets.
 */
package com.sellenia.sitesurvey.ui.spectrum;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequencyMeasurement;
import com.sellenia.survey.physics.FrequencyInterval;
import com.sellenia.survey.physics.Power;
import com.sellenia.ui.swing.renderer.ValueConvertingListCellRendererDecorator;
import com.sellenia.wifi.WlanBand;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.DefaultXYItemRenderer;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Responsible for building all swing components for shown spectrum data, and
 * updating the charts when spectrum data is changing.
 */
public class SpectrumView {

    /**
     * The two power datasets (indices 0 and 1) share range axis 0. The duty dataset (index 2) uses
     * axis 1. The literal indices in createSpectrumChart must match these constants.
     */
    private static final int DUTY_RANGE_AXIS_INDEX = 1;
    private static final int POWER_RANGE_AXIS_INDEX = 0;
    private static final int DUTY_DATASET_INDEX = 2;
    private static final int MAX_DATASET_INDEX = 1;
    private static final int AVG_DATASET_INDEX = 0;

    /**
     * These localized strings become the series keys, and so also the legend labels.
     */
    private static final String AVG_POWER_SERIES_KEY = Messages.getString("SpectrumView.avg"); //$NON-NLS-1$

    private static final String MAX_POWER_SERIES_KEY = Messages.getString("SpectrumView.max"); //$NON-NLS-1$

    private static final String DUTY_SERIES_KEY = Messages.getString("SpectrumView.duty"); //$NON-NLS-1$

    /**
     * Mirrors the combo box selection. It starts at B to match the combo's initial item, and it
     * changes only in the band listener.
     */
    private WlanBand band = WlanBand.B;

    private JComboBox bandBox;

    private JCheckBox averageCheckBox;

    private JCheckBox maxCheckBox;

    private JCheckBox dutyCheckBox;

    private XYPlot combinedPlot;

    private NumberAxis domainAxis;

    private NumberAxis powerRangeAxis;

    private NumberAxis dutyRangeAxis;

    /**
     * Starts false, so refreshPlot clears the datasets until enable() is called.
     */
    private boolean spectrumAnalysisEnabled;

    private JLabel dummyDataLabel;

    private JPanel chartPane;

    /**
     * Kept apart from dataTypeUpdateSupport, so band listeners hear only band changes and
     * data-type listeners hear only checkbox changes.
     */
    private final UpdateSupport bandSelectionUpdateSupport = new UpdateSupport();

    private final UpdateSupport dataTypeUpdateSupport = new UpdateSupport();

    public SpectrumView() {
        chartPane = new JPanel();
        // The chart is placed in the last row, which is the one that grows. Columns 2 and 7 take
        // the spare width.
        FormLayout layout = new FormLayout(
                "4dlu, 20dlu:grow, pref, pref, 4dlu, pref, pref:grow, pref, 4dlu", //$NON-NLS-1$
                "4dlu, pref, pref, pref, 4dlu, pref:grow"); //$NON-NLS-1$
        chartPane.setLayout(layout);
        CellConstraints cc = new CellConstraints();

        dummyDataLabel = new JLabel();
        chartPane.add(dummyDataLabel, cc.xy(2, 3, "center,center")); //$NON-NLS-1$

        JLabel bandLabel = new JLabel(Messages.getString("SpectrumView.band")); //$NON-NLS-1$
        chartPane.add(bandLabel, cc.xy(3, 3));

        bandBox = createBandSelectionComboBox();
        chartPane.add(bandBox, cc.xy(4, 3));

        // A single listener is shared by all three checkboxes, so toggling any of them refreshes
        // the plot and fires one data-type update.
        ActionListener graphTypeSelectionListener = createGraphTypeSelectionListener();
        averageCheckBox = createDataSeriesCheckBox(graphTypeSelectionListener,
                Messages.getString("SpectrumView.average")); //$NON-NLS-1$
        maxCheckBox = createDataSeriesCheckBox(graphTypeSelectionListener,
                Messages.getString("SpectrumView.maximum")); //$NON-NLS-1$
        dutyCheckBox = createDataSeriesCheckBox(graphTypeSelectionListener,
                Messages.getString("SpectrumView.dutycycle")); //$NON-NLS-1$

        chartPane.add(averageCheckBox, cc.xy(6, 2));
        chartPane.add(maxCheckBox, cc.xy(6, 3));
        chartPane.add(dutyCheckBox, cc.xy(6, 4));

        ChartPanel spectrumPanel = createSpectrumPanel();

        // The chart spans six columns starting at column 2, so it runs from column 2 to column 7
        // in row 6.
        chartPane.add(spectrumPanel, cc.xyw(2, 6, 6));
    }

    /**
     * Creates a combo box for band selection.
     */
    private JComboBox createBandSelectionComboBox() {
        JComboBox comboBox = new JComboBox(new WlanBand[] {
                WlanBand.A,
                WlanBand.B
                });
        // The selection is set before the listener is attached, so building the view notifies no
        // band listeners.
        comboBox.setSelectedItem(WlanBand.B);
        comboBox.addActionListener(createBandBoxListener());
        // Wraps the combo's existing renderer, so only the displayed text changes and the WlanBand
        // items stay as they are.
        comboBox.setRenderer(createRenderer(comboBox));
        return comboBox;
    }
    /**
     * Creates a enabled checkbox for a data series.
     */
    private JCheckBox createDataSeriesCheckBox(
            ActionListener graphTypeSelectionListener, String title) {
        JCheckBox checkBox = new JCheckBox(title);
        checkBox.addActionListener(graphTypeSelectionListener);
        // Every series starts checked, so getSelectedDataTypes first returns all three types.
        checkBox.setSelected(true);
        return checkBox;
    }

    /**
     * Creates a renderer for the band selection combo-box.
     */
    private ValueConvertingListCellRendererDecorator createRenderer(
            JComboBox comboBox) {
        return new ValueConvertingListCellRendererDecorator(comboBox
                .getRenderer()) {

            @Override
            protected Object convert(Object value) {
                // Any value other than A, including B, shows the b/g label.
                if (WlanBand.A.equals(value)) {
                    return Messages.getString("SpectrumView.band.a"); //$NON-NLS-1$
                }
                return Messages.getString("SpectrumView.band.bg"); //$NON-NLS-1$
            }
        };
    }

    /**
     * Listens graph type selection events (e.g. check boxes).
     */
    private ActionListener createGraphTypeSelectionListener() {
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Refreshes before notifying, so listeners see the plot already in its current
                // enabled or disabled state.
                refreshPlot();
                dataTypeUpdateSupport.stateUpdated();
            }

        };
    }

    /**
     * Replaces the dataset at index 0. If the average box is unchecked or the measurement is null,
     * the dataset becomes null and the series is removed. The domain range follows the
     * measurement, or stays unchanged when it is null.
     */
    public void updateAvgDataset(ValueByFrequencyMeasurement<Power> measurement) {
        combinedPlot.setDataset(AVG_DATASET_INDEX,
                createDataset(measurement, new PowerSeriesFactory(), averageCheckBox, AVG_POWER_SERIES_KEY));
        setRangeFrom(measurement);
    }

    public void updateMaxDataset(ValueByFrequencyMeasurement<Power> measurement) {
        combinedPlot.setDataset(MAX_DATASET_INDEX,
                createDataset(measurement, new PowerSeriesFactory(), maxCheckBox, MAX_POWER_SERIES_KEY));
        setRangeFrom(measurement);
    }

    /**
     * The duty series is plotted against the 0–100 duty axis, not the power axis, because of the
     * mapping in createSpectrumChart.
     */
    public void updateDutyCycleDataset(ValueByFrequencyMeasurement<Double> measurement) {
        combinedPlot.setDataset(DUTY_DATASET_INDEX,
                createDataset(measurement, new DutyCycleSeriesFactory(), dutyCheckBox, DUTY_SERIES_KEY));
        setRangeFrom(measurement);
    }

    /**
     * Sets the x axis in GHz to match the x values that SeriesFactory produces. An interval from
     * 2.400 to 2.483 GHz sets the axis to 2.400–2.483. All three update methods call this, so the
     * latest measurement decides the range.
     */
    private <T> void setRangeFrom(ValueByFrequencyMeasurement<T> measurement) {
        if(measurement == null) {
            return;
        }
        FrequencyInterval frequencyInterval = measurement.getValueByFrequency().getFrequencyInterval();
        domainAxis.setRange(frequencyInterval.low().toGigaHertzDouble(),
                frequencyInterval.high().toGigaHertzDouble());
    }

    /**
     * Returns null, rather than an empty dataset, when the box is unchecked or there is no
     * measurement. setDataset then clears that index.
     */
    private <T> XYDataset createDataset(ValueByFrequencyMeasurement<T> measurement, SeriesFactory<T> seriesFactory, JCheckBox checkBox, String key) {
        if (checkBox.isSelected() && measurement != null) {
            DefaultXYDataset dataset = new DefaultXYDataset();
            dataset.addSeries(key, seriesFactory.create(measurement.getValueByFrequency()));
            return dataset;
        }
        return null;
    }

    private ActionListener createBandBoxListener() {
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The band is stored before the listeners are notified, so a listener that calls
                // getSelectedBand sees the new band.
                updateSelectedBand();
                refreshPlot();
                bandSelectionUpdateSupport.stateUpdated();
            }

        };
    }

    /**
     * Stores the band currently selected in the band combo box.
     */
    private void updateSelectedBand() {
        // The combo holds only WlanBand items, so the cast matches what can be selected.
        band = (WlanBand) bandBox.getSelectedItem();
    }

    /**
     * Only the disabled case does anything: it nulls all three dataset indices and blanks the
     * chart. When the view is enabled, data comes back only through the update methods.
     */
    public void refreshPlot() {
        if (!spectrumAnalysisEnabled) {
            combinedPlot.setDataset(0, null);
            combinedPlot.setDataset(1, null);
            combinedPlot.setDataset(2, null);
        }
    }

    private ChartPanel createSpectrumPanel() {
        JFreeChart chart = createSpectrumChart();
        return new ChartPanel(chart);
    }

    private JFreeChart createSpectrumChart() {
        domainAxis = new NumberAxis(Messages.getString("SpectrumView.frequencyLegend")); //$NON-NLS-1$

        powerRangeAxis = new NumberAxis(Messages.getString("SpectrumView.powerLegend")); //$NON-NLS-1$
        // Fixed ranges: power from -120 to -30 on the left scale, and duty cycle from 0 to 100 on
        // the second scale.
        powerRangeAxis.setRange(-120.0, -30.0);

        dutyRangeAxis = new NumberAxis(Messages.getString("SpectrumView.dutyCycleLegend")); //$NON-NLS-1$
        dutyRangeAxis.setRange(0.0, 100.0);

        // Each dataset gets its own renderer, drawing lines without point shapes, so each series
        // can be styled on its own.
        DefaultXYItemRenderer avgItemRenderer = new DefaultXYItemRenderer();
        avgItemRenderer.setBaseLinesVisible(true);
        avgItemRenderer.setShapesVisible(false);
        DefaultXYItemRenderer maxItemRenderer = new DefaultXYItemRenderer();
        maxItemRenderer.setBaseLinesVisible(true);
        maxItemRenderer.setShapesVisible(false);
        DefaultXYItemRenderer dutyItemRenderer = new DefaultXYItemRenderer();
        dutyItemRenderer.setBaseLinesVisible(true);
        dutyItemRenderer.setShapesVisible(false);
        // The plot starts with no dataset. Empty datasets are then placed at each index, so every
        // index exists before the axes and renderers are mapped.
        combinedPlot = new XYPlot(null, domainAxis, powerRangeAxis, avgItemRenderer);
        combinedPlot.setDataset(AVG_DATASET_INDEX, new DefaultXYDataset());
        combinedPlot.setDataset(MAX_DATASET_INDEX, new DefaultXYDataset());
        combinedPlot.setDataset(DUTY_DATASET_INDEX, new DefaultXYDataset());

        combinedPlot.setRangeAxis(POWER_RANGE_AXIS_INDEX, powerRangeAxis);
        combinedPlot.setRangeAxis(DUTY_RANGE_AXIS_INDEX, dutyRangeAxis);
        combinedPlot.setRenderer(AVG_DATASET_INDEX, avgItemRenderer);
        combinedPlot.setRenderer(MAX_DATASET_INDEX, maxItemRenderer);
        combinedPlot.setRenderer(DUTY_DATASET_INDEX, dutyItemRenderer);
        // Datasets 0 and 1 map to the power axis, and dataset 2 maps to the duty axis.
        combinedPlot.mapDatasetToRangeAxis(0, 0);
        combinedPlot.mapDatasetToRangeAxis(1, 0);
        combinedPlot.mapDatasetToRangeAxis(2, 1);

        return new JFreeChart(combinedPlot);
    }

    public void setUsingDummyData(boolean usingDummyData) {
        // A red notice is shown when fake data is in use. Otherwise the label is set to empty
        // text.
        if (usingDummyData) {
            dummyDataLabel.setText("DEMO: Using fake data!");
            dummyDataLabel.setForeground(Color.red);
        } else {
            dummyDataLabel.setText("");
        }
    }

    public void enable() {
        // Setting the flag before refreshPlot decides whether that refresh clears the datasets.
        spectrumAnalysisEnabled = true;
        refreshPlot();
    }

    public void disable() {
        spectrumAnalysisEnabled = false;
        refreshPlot();
    }

    public JComponent getComponent() {
        return chartPane;
    }

    public void addBandSelectionUpdateListener(UpdateListener listener) {
        bandSelectionUpdateSupport.addUpdateListener(listener);
    }

    /**
     * Returns the stored field, which the band listener updates before it notifies anyone.
     */
    public WlanBand getSelectedBand() {
        return band;
    }

    public void addDataTypeSelectionUpdateListener(UpdateListener listener) {
        dataTypeUpdateSupport.addUpdateListener(listener);
    }

    /**
     * Builds a new set on every call. With average and duty checked, the result is {AVGPOWER,
     * DUTY}.
     */
    public Set<SpectrumDataType> getSelectedDataTypes() {
        Set<SpectrumDataType> selectedDataTypes = new HashSet<SpectrumDataType>();
        if (averageCheckBox.isSelected())
            selectedDataTypes.add(SpectrumDataType.AVGPOWER);
        if (maxCheckBox.isSelected())
            selectedDataTypes.add(SpectrumDataType.MAXPOWER);
        if (dutyCheckBox.isSelected())
            selectedDataTypes.add(SpectrumDataType.DUTY);
        return selectedDataTypes;
    }
}
