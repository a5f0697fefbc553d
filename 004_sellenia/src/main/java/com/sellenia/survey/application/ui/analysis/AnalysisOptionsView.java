/*
 * Builds the Swing controls for analysis options without arranging them into a finished view. The
 * constructor creates three visualization-mode radio buttons, a smooth-edge slider with its text
 * field and unit label, and the optional-row controls. It leaves component unset, so getComponent
 * returns null until a subclass lays the controls out and assigns it. Subclasses use the append
 * methods on their own MigLayout panel. appendVisualizationModeSelection must come before
 * appendExtrapolationSlider on the same panel, because the slider row is positioned relative to
 * the "foo" id given to the smooth button. The show methods add rows to optionalComponentsPanel,
 * and hideOptionalComponents empties it.
 */
package com.sellenia.survey.application.ui.analysis;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationModes;
import com.sellenia.sitesurvey.license.RTLSFeatureSelection;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.ui.heatmap.SmoothEdgeSliderView;
import com.sellenia.sitesurvey.ui.heatmap.SmoothEdgeTextView;
import com.sellenia.ui.util.ToolTipUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Dictionary;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class AnalysisOptionsView
{
    /**
     * Assigned by subclasses once their layout is built; null in this class alone.
     */
    protected JPanel component;
    private JRadioButton smoothButton;
    private JRadioButton detailedButton;
    private JRadioButton zoneButton;
    private SmoothEdgeSliderView smoothEdgeSliderView;
    private SmoothEdgeTextView smoothEdgeTextView;
    private JLabel lengthUnitLabel;
    /**
     * Rows are appended here by the show methods and all removed by hideOptionalComponents;
     * subclasses place this panel inside their own layout.
     */
    protected JPanel optionalComponentsPanel;
    protected JComboBox nthStrongestComboBox;
    protected JComboBox signalAtChannelComboBox;
    private JSlider minimumSignalStrengthSlider;

    public AnalysisOptionsView()
    {
        VisualizationModes modes = new VisualizationModes();
        // Smooth starts selected; the other two buttons start unselected.
        smoothButton = createSelection(IconManager.getIcon("visualization_mode_smooth.png"),true, modes.getSmoothVisualizationMode().getTooltipText());
        detailedButton = createSelection(IconManager.getIcon("visualization_mode_detailed.png"), false, modes.getDetailedVisualizationMode().getTooltipText());
        zoneButton = createSelection(IconManager.getIcon("visualization_mode_zone.png"), false, modes.getZoneVisualizationMode().getTooltipText());
        smoothEdgeSliderView = new SmoothEdgeSliderView();
        smoothEdgeTextView = new SmoothEdgeTextView();
        lengthUnitLabel = new JLabel("m");
        nthStrongestComboBox = createNthStrongestComboBox();
        signalAtChannelComboBox = createSignalAtChannelComboBox();
        minimumSignalStrengthSlider = createMinimumSignalStrengthSlider();
        optionalComponentsPanel = new JPanel(new MigLayout());
    }    
    
    public JComponent getComponent()
    {
        return component;
    }
    
    /**
     * Produces two rows: a header of mode names above a row holding the caption and the buttons.
     * The zone column appears only when RTLS is enabled. zoneButton always exists, but without
     * RTLS it is neither grouped nor shown.
     */
    protected void appendVisualizationModeSelection(JPanel panel)
    {
        ButtonGroup modeGroup = new ButtonGroup();
        // "cell 1 0" starts the header in column 1, leaving column 0 free above the caption label
        // of the next row.
        panel.add(new JLabel(Messages.getString("AnalysisOptionsView.modeSmooth")), "cell 1 0");
        RTLSFeatureSelection rtlsFeatureSelection = FeatureManager.getInstance().getRtlsFeatureSelection();
        boolean addZoneButton = rtlsFeatureSelection.isRTLSEnabled();
        // Without the zone column, the detailed label ends the header row; with it, a null
        // constraint keeps the row open for the zone label.
        panel.add(new JLabel(Messages.getString("AnalysisOptionsView.modeDetailed")), addZoneButton?null:"wrap");
        if(addZoneButton)
            panel.add(new JLabel(Messages.getString("AnalysisOptionsView.modeZone")), "wrap");

        modeGroup.add(smoothButton);
        modeGroup.add(detailedButton);
        if(addZoneButton)
        {
            modeGroup.add(zoneButton);
        }
       
        panel.add(new JLabel(Messages.getString("AnalysisOptionsView.visualizationMode")), "align 100% 50%");
        // The "id foo" name lets appendExtrapolationSlider compute its x position from this
        // button's x.
        panel.add(smoothButton, "id foo");
        panel.add(detailedButton, addZoneButton?null:"wrap");
        if(addZoneButton)
            panel.add(zoneButton, "wrap");
    }

    /**
     * Puts any text before the icon. The button shows a raised bevel when unselected and a lowered
     * bevel when selected, via two wrapped copies of the same icon.
     */
    protected JRadioButton createSelection(Icon icon, boolean selected, String tooltip)
    {
        JRadioButton result = new JRadioButton();
        result.setHorizontalTextPosition(SwingConstants.LEADING);
        result.setSelected(selected);
        result.setIcon(createIcon(icon, false));
        result.setSelectedIcon(createIcon(icon, true));
        result.setToolTipText(tooltip);
        return result;
    }
    
    private Icon createIcon(Icon icon, boolean selected)
    {
        return createIcon(icon, border(selected));       
    }

    /**
     * The wrapper reports the original icon's size, paints the original, then draws the border
     * over exactly that area.
     */
    private Icon createIcon(Icon icon, final Border border)
    {
        return new Icon() {
            public int getIconHeight()
            {
                return icon.getIconHeight();
            }

            public int getIconWidth()
            {
                return icon.getIconWidth();
            }

            public void paintIcon(Component c, Graphics g, int x, int y)
            {
                Graphics2D g2 = (Graphics2D) g;
                icon.paintIcon(c, g2, x, y);
                border.paintBorder(c, g2, x, y, icon.getIconWidth(), icon.getIconHeight());
            }
        };
    }
    
    /**
     * Protected so a subclass can supply different borders for the two states.
     */
    protected Border border(boolean selected)
    {
        if(selected)
        {
            return BorderFactory.createLoweredBevelBorder();
        } else
        {
            return BorderFactory.createRaisedBevelBorder();
        }
    }    

    /**
     * Shifts the slider row left by half the width of the slider's minimum-value label. For
     * example, a 20 px minimum label gives offset 10 and the constraint "x (foo.x-10)". The row
     * spans 4 columns and ends with wrap.
     */
    protected void appendExtrapolationSlider(JPanel panel)
    {
        JSlider slider = smoothEdgeSliderView.getComponent();
        int offset = labelWidthOfMinimumValue(slider) / 2;

        JPanel sliderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        sliderPanel.add(slider);
        sliderPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        sliderPanel.add(smoothEdgeTextView.getTextField());
        sliderPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        sliderPanel.add(lengthUnitLabel);
        panel.add(sliderPanel, String.format("span 4, x (foo.x-%d), wrap",offset));
    }
    
    /**
     * Returns 0 when the slider has no label table. Otherwise the table must hold a component
     * keyed by the slider's minimum, whose preferred width is returned.
     */
    protected int labelWidthOfMinimumValue(JSlider slider)
    {
        Dictionary<?,?> labelTable = slider.getLabelTable();
        if (labelTable == null)
            return 0;
        Component component = (Component) labelTable.get(slider.getMinimum());
        return component.getPreferredSize().width;
    }
    
    public JRadioButton getSmoothButton()
    {
        return smoothButton;
    }

    public JRadioButton getDetailedButton()
    {
        return detailedButton;
    }

    public JRadioButton getZoneButton()
    {
        return zoneButton;
    }
    
    public SmoothEdgeSliderView getSmoothEdgeSliderView()
    {
        return smoothEdgeSliderView;
    }
    
    public SmoothEdgeTextView getSmoothEdgeTextView()
    {
        return smoothEdgeTextView;
    }
    
    public JLabel getLengthUnitLabel()
    {
        return lengthUnitLabel;
    } 
    
    /**
     * validate re-lays out the emptied panel so the space of the removed rows is given back.
     */
    public void hideOptionalComponents() {
        optionalComponentsPanel.removeAll();
        optionalComponentsPanel.validate();
    }
    
    /**
     * Each call appends another "show the … signal at …" row; rows accumulate until
     * hideOptionalComponents clears them.
     */
    public void showSignalsAtChannelComponents()
    {
        appendSignalAtChannel(optionalComponentsPanel);
    }
    
    void appendSignalAtChannel(JPanel panel)
    {
        JLabel showTheLabel = new JLabel(Messages.getString("AnalysisOptionsView.showThe"));
        panel.add(showTheLabel, "alignx right, aligny 50%");
        
        // "ins 0" removes the inner panel's insets so its combo boxes line up with the outer row.
        JPanel channelPanel = new JPanel(new MigLayout("ins 0"));
        channelPanel.add(nthStrongestComboBox);
        
        JLabel signalAtLabel = new JLabel(Messages.getString("AnalysisOptionsView.signalAt"));
        channelPanel.add(signalAtLabel);
        channelPanel.add(signalAtChannelComboBox);
        
        panel.add(channelPanel, "wrap, aligny 50%");
        
        panel.validate();
    }
    
    private JComboBox createSignalAtChannelComboBox()
    {
        // Starts with no items.
        JComboBox result = new JComboBox();
        result.setToolTipText(ToolTipUtil.createHtmlTooltip(Messages.getString("AnalysisOptionsView.signalsAtChannelTooltip")));
        return result;
    }
    
    
    private JComboBox createNthStrongestComboBox()
    {
        // Starts with the single item "strongest".
        JComboBox result = new JComboBox<>(new Object[] {"strongest"});
        result.setToolTipText(ToolTipUtil.createHtmlTooltip(Messages.getString("AnalysisOptionsView.nthStrongestTooltip")));
        return result;
    }
    
    private JSlider createMinimumSignalStrengthSlider()
    {
        // With JSlider's default 0–100 range, major ticks every 20 give labels at 0, 20, 40, 60,
        // 80 and 100, with minor ticks between them.
        JSlider result = new JSlider();
        result.setToolTipText(ToolTipUtil.createHtmlTooltip(Messages.getString("AnalysisOptionsView.minimumSignalStrengthTooltip")));
        result.setMajorTickSpacing(20);
        result.setMinorTickSpacing(10);
        result.setPaintTicks(true);
        result.setPaintLabels(true);
        return result;
    }    
    
    /**
     * Adds a right-aligned label and the slider as one row that ends with wrap.
     */
    protected void appendMinimumSignalStrength(JPanel panel)
    {
        JLabel label = new JLabel(Messages.getString("AnalysisOptionsView.inimumSignalStrength"));
        panel.add(label, "alignx right, aligny 50%");
        panel.add(minimumSignalStrengthSlider, "wrap, aligny 50%");
    }    
    
    public JSlider getMinimumSignalStrengthSlider()
    {
        return minimumSignalStrengthSlider;
    }
    
    public void showMinimumSignalStrengthComponents()
    {
        appendMinimumSignalStrength(optionalComponentsPanel);
    }
}
