/*
 * Builds the Swing panel of site-survey analysis options: the inherited visualization-mode and
 * extrapolation rows, a speed-versus-accuracy slider whose positions are the SpeedVsAccuracy
 * ordinals, four mutually exclusive signal-prediction radio buttons, and an optional sub-panel.
 * The constructor first creates every control, then adds rows to a MigLayout panel, then stores
 * that panel in the inherited component field. Callers reach the controls through getters, for
 * example to fill the combo boxes, which start empty. The show methods are called after
 * construction and append further rows to the optional sub-panel.
 */
package com.sellenia.survey.application.ui.analysis;

import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.sitesurvey.ui.heatmap.AdapterListCellRenderer;
import com.sellenia.ui.util.ToolTipUtil;
import com.sellenia.ui.util.WindowUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class SiteSurveyAnalysisOptionsView extends AnalysisOptionsView {

    /**
     * Constants run from fastest to most accurate, and the slider maps each position to an
     * ordinal, so reordering them moves titles between ticks; granularityFactor falls from 10.0 to
     * 1.0 as accuracy rises.
     */
    public enum SpeedVsAccuracy {
        ROUGH_SKETCH(Messages.getString("SiteSurveyAnalysisOptionsView.roughSketch"), 10.0),
        SKETCH(Messages.getString("SiteSurveyAnalysisOptionsView.sketch"), 6.0),
        ACCURATE(Messages.getString("SiteSurveyAnalysisOptionsView.accurate"), 3.0),
        VERY_ACCURATE(Messages.getString("SiteSurveyAnalysisOptionsView.veryAccurate"), 1.0);
    
        private final String title;
        private final double granularityFactor;
        
        SpeedVsAccuracy(String title, double granularityFactor) {
            this.title = title;
            this.granularityFactor = granularityFactor;
        }
        
        public String getTitle() {
            return title;
        }
        
        public double getGranularityFactor() {
            return granularityFactor;
        }
    };

    /**
     * Loaded once when the class is loaded; the relative names resolve against this class's
     * package, so the images must sit beside the class.
     */
    private static Icon currentFloorIcon = newIcon("floors_current.PNG");
    private static Icon offIcon = newIcon("floors_none.PNG");
    private static Icon oneFloorIcon = newIcon("floors_one.PNG");
    private static Icon twoFloorsIcon = newIcon("floors_two.PNG");

    private JSlider speedVsAccuracySlider;
    private JRadioButton off;
    private JRadioButton currentMap;
    private JRadioButton oneFloor;
    private JRadioButton twoFloors;
    private JComboBox adapterComboBox;
    private JComboBox minimumDataRateComboBox;
    private JSlider networkLoadSlider;

    /**
     * Controls are created before any append call because the append methods place these fields,
     * and appendSpeedVsAccuracySlider measures the slider's labels.
     */
    public SiteSurveyAnalysisOptionsView() {
        JPanel panel = new JPanel(new MigLayout());

        this.speedVsAccuracySlider = createSpeedVsAccuracySlider();
        this.off = createPredictionModeSelection(true, offIcon);
        this.currentMap = createPredictionModeSelection(false, currentFloorIcon);
        this.oneFloor = createPredictionModeSelection(false, oneFloorIcon);
        this.twoFloors = createPredictionModeSelection(false, twoFloorsIcon);
        this.adapterComboBox = createAdapterSelection();
        this.minimumDataRateComboBox = createMinimumDataRateComboBox();
        this.networkLoadSlider = createNetworkLoadSlider();

        appendVisualizationModeSelection(panel);
        appendExtrapolationSlider(panel);
        appendSpeedVsAccuracySlider(panel);
        appendSignalPredictionSelection(panel);
        // Added last and spanning all four columns; it stays empty until a show method appends
        // rows to it.
        panel.add(this.optionalComponentsPanel, "gaptop 10px, span 4, wrap");

        this.component = panel;
    }

    private static Icon newIcon(String resource) {
        return new ImageIcon(SiteSurveyAnalysisOptionsView.class.getResource(resource));
    }

    /**
     * Uses JSlider's default 0 to 100 range, so values are whole percentages.
     */
    private JSlider createNetworkLoadSlider() {
        JSlider result = new JSlider();
        result.setToolTipText(ToolTipUtil.createHtmlTooltip(
            Messages.getString("SiteSurveyAnalysisOptionsView.networkLoadTooltip")));
        result.setMajorTickSpacing(20);
        result.setMinorTickSpacing(10);
        result.setPaintTicks(true);
        result.setPaintLabels(true);
        
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        Hashtable<Integer, Component> labels = new Hashtable<Integer, Component>();
        // Labels every 20 units, matching the major ticks; i = 40 formats 0.4, which shows as 40%
        // in the default locale's percent format.
        for (int i = 0; i <= 100; i += 20) {
            JLabel label = new JLabel(percentFormat.format((double) i / 100));
            label.setHorizontalAlignment(SwingConstants.CENTER);
            labels.put(i, label);
        }

        result.setLabelTable(labels);
        return result;
    }

    private JComboBox createMinimumDataRateComboBox() {
        // Created without items; callers fill it through getMinimumDataRateComboBox.
        JComboBox result = new JComboBox<String>();
        result.setToolTipText(ToolTipUtil.createHtmlTooltip(
            Messages.getString("SiteSurveyAnalysisOptionsView.minimumDataRateTooltip")));
        return result;
    }

    /**
     * Each call adds one row: a right-aligned caption, then the combo box, which ends the row.
     */
    private void appendMinimumDataRate(JPanel panel) {
        JLabel label = new JLabel(Messages.getString("SiteSurveyAnalysisOptionsView.minimumDataRate"));
        panel.add(label, "alignx right, aligny 50%");
        panel.add(this.minimumDataRateComboBox, "wrap, aligny 50%");
    }

    /**
     * Each call adds one row: a right-aligned caption, then the slider, which ends the row.
     */
    private void appendNetworkLoad(JPanel panel) {
        JLabel label = new JLabel(Messages.getString("SiteSurveyAnalysisOptionsView.networkLoad"));
        panel.add(label, "alignx right, aligny 50%");
        panel.add(this.networkLoadSlider, "wrap, aligny 50%");
    }

    private void appendAdapterSelection(JPanel panel) {
        panel.add(new JLabel(Messages.getString("SiteSurveyAnalysisOptionsView.adapter")), "alignx right");
        panel.add(this.adapterComboBox, "wrap");
    }

    private void appendSignalPredictionSelection(JPanel panel) {
        panel.add(new JLabel(Messages.getString("SiteSurveyAnalysisOptionsView.signalPrediction")), "alignx right, aligny 25%");
        panel.add(createSignalPredictionSelectionPanel(), "wrap 15px, span 3, aligny top");        
    }

    /**
     * The ButtonGroup lets at most one mode be selected, and off starts selected. The buttons fill
     * the first row and the captions fill the second, so each caption sits under its button; "sgx"
     * gives all four captions the same width.
     */
    private JPanel createSignalPredictionSelectionPanel() {
        JPanel result = new JPanel(new MigLayout("insets 0"));
        
        ButtonGroup predictionGroup = new ButtonGroup();
        predictionGroup.add(this.off);
        predictionGroup.add(this.currentMap);
        predictionGroup.add(this.oneFloor);
        predictionGroup.add(this.twoFloors);
        
        result.add(this.off);
        result.add(this.currentMap);
        result.add(this.oneFloor);
        result.add(this.twoFloors, "wrap");
        result.add(new JLabel(Messages.getString("SiteSurveyAnalysisOptionsView.predictionOff")), "sgx");
        result.add(new JLabel(htmlFormat(Messages.getString("SiteSurveyAnalysisOptionsView.predictionCurrentFloor"))), "sgx");
        result.add(new JLabel(htmlFormat(Messages.getString("SiteSurveyAnalysisOptionsView.predictionOneFloor"))), "sgx");
        result.add(new JLabel(htmlFormat(Messages.getString("SiteSurveyAnalysisOptionsView.predictionTwoFloors"))), "sgx, gapbottom 10px");
        
        return result;
    }

    /**
     * Wrapping the text in html lets the JLabel render markup and wrap long text.
     */
    private String htmlFormat(String option) {
        return MessageFormat.format("<html>{0}</html>", option);
    }

    private void appendSpeedVsAccuracySlider(JPanel panel) {

        // Half the width of the minimum-value label, using integer division, so a 61-pixel label
        // gives 30 and the layout string becomes "x (foo.x-30)", moving the slider left of foo's x
        // position.
        int offset = (labelWidthOfMinimumValue(this.speedVsAccuracySlider) / 2);
        panel.add(this.speedVsAccuracySlider, String.format("wrap 15px, span 4, x (foo.x-%d)", offset));
    }

    private JSlider createSpeedVsAccuracySlider() {

        // The range is 0 to 3 for the four constants; tick spacing 1 and snapping keep the value
        // on an ordinal once the user drags it.
        JSlider result = new JSlider(0, SpeedVsAccuracy.values().length - 1);
        
        Hashtable<Integer, Component> labels = new Hashtable<Integer, Component>();
        for (SpeedVsAccuracy each : SpeedVsAccuracy.values()) {
            labels.put(each.ordinal(), new JLabel(each.getTitle()));
        }

        result.setLabelTable(labels);
        result.setPaintLabels(true);
        result.setMajorTickSpacing(1);
        result.setPaintTicks(true);
        result.setSnapToTicks(true);
        
        // Keeps the preferred height the slider computed but fixes the width at 300 pixels.
        Dimension size = result.getPreferredSize();
        size.width = 300;
        result.setPreferredSize(size);
        
        result.setToolTipText(ToolTipUtil.createHtmlTooltip(
            Messages.getString("SiteSurveyAnalysisOptionsView.SpeedVersusAccuracySliderTooltip")));
        
        return result;
    }

    /**
     * The unselected and selected icons wrap the same image and differ only in the border that
     * border(selected) returns.
     */
    private JRadioButton createPredictionModeSelection(boolean selected, Icon icon) {
        JRadioButton result = new JRadioButton();
        result.setHorizontalTextPosition(SwingConstants.LEADING);
        result.setSelected(selected);
        result.setIcon(createBuildingIcon(false, icon));
        result.setSelectedIcon(createBuildingIcon(true, icon));
        return result;
    }

    private JComboBox createAdapterSelection() {
        JComboBox result = new JComboBox<>();
        result.setToolTipText(ToolTipUtil.createHtmlTooltip(
            Messages.getString("SiteSurveyAnalysisOptionsView.adapterTooltip")));
        // The prototype fixes the box width to that of this 20-character string, whatever the
        // adapter names are, and skips measuring each item.
        result.setPrototypeDisplayValue("01234567890123456789");
        result.setRenderer(new AdapterListCellRenderer(result.getRenderer()));
        return result;
    }

    /**
     * The icon reports the delegate's size and paints the border after the image over the same
     * bounds, so the border is drawn on top of the image's edge.
     */
    private Icon createBuildingIcon(boolean selected, final Icon delegate) {
        final Border border = border(selected);
        return new Icon() {
            @Override
            public int getIconHeight() {
                return delegate.getIconHeight();
            }
            
            @Override
            public int getIconWidth() {
                return delegate.getIconWidth();
            }

            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                delegate.paintIcon(c, g, x, y);
                border.paintBorder(c, g, x, y, getIconWidth(), getIconHeight());
            }
        };
    }


    /**
     * Stand-alone preview: any look-and-feel failure is rethrown as ProgrammingError, and the view
     * is built and shown on the event dispatch thread through invokeLater.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            throw new ProgrammingError(e);
        }
        
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                WindowUtilities.showInFrame(new SiteSurveyAnalysisOptionsView().getComponent());
            }
        };

        SwingUtilities.invokeLater(runnable);
    }

    public JSlider getSpeedVsAccuracySlider() {
        return speedVsAccuracySlider;
    }

    public JRadioButton getOff() {
        return off;
    }

    public JRadioButton getCurrentMap() {
        return currentMap;
    }

    public JRadioButton getOneFloor() {
        return oneFloor;
    }

    public JRadioButton getTwoFloors() {
        return twoFloors;
    }

    public JComboBox getAdapterComboBox() {
        return adapterComboBox;
    }

    public JComboBox getMinimumDataRateComboBox() {
        return minimumDataRateComboBox;
    }

    public JSlider getNetworkLoadSlider() {
        return networkLoadSlider;
    }

    public JComboBox getNthStrongestComboBox() {
        return this.nthStrongestComboBox;
    }

    public JComboBox getSignalAtChannelComboBox() {
        return this.signalAtChannelComboBox;
    }

    /**
     * Each call appends another network-load row.
     */
    public void showNetworkLoadComponents() {
        appendNetworkLoad(this.optionalComponentsPanel);
    }

    /**
     * Appends the network-load row and then the minimum-data-rate row beneath it.
     */
    public void showSignalToNoiseRatioComponents() {
        appendNetworkLoad(this.optionalComponentsPanel);
        appendMinimumDataRate(this.optionalComponentsPanel);
    }

    /**
     * Each call appends another adapter row.
     */
    public void showAdapterSelectionComponent() {
        appendAdapterSelection(this.optionalComponentsPanel);
    }
}
