/*
 * Shows a simulated access point as a row of painted icons for antenna height and tilt, horizontal
 * antenna pattern and transmit power, plus a button that toggles its property editor. The
 * constructor hands the radio, group and executor to RadioController, stores its own fields,
 * enables the band/channel selector and only then builds the row with appendRadio, because the
 * labels, tooltips and button read those fields. The icons read the radio each time they paint.
 * Tooltip texts are set once and are refreshed through updateRadioSpecificViewsFromRadio. A
 * band/channel chosen in the view is written back through the command executor, except while
 * updatingFromModel is set.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.commons.math.Vector2D;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.Group;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.Angle;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.antenna.Gain;
import com.sellenia.sitesurvey.ui.accesspoint.TogglingEditPropertiesAction;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.ui.html.HtmlBuilder;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SimulatedRadioController extends RadioController {
    
    private final SimulatedAccessPoint simulatedRadio;
    private final Editor<SimulatedAccessPoint> radioEditor;
    private JLabel antennaIconLabel;
    private JLabel antennaTypeLabel;
    private JLabel transmitPowerLabel;
    
    private final LengthUnitSelection lengthUnitSelection;

    private final NumberFormat lengthFormat;


    /**
     * lengthUnitSelection, lengthFormat and radioEditor must all be assigned before appendRadio
     * runs, since its tooltips, icons and edit button use them; moving that call earlier would
     * read null fields.
     */
    public SimulatedRadioController(CommandExecutor executor,
            SimulatedAccessPoint radio,
            Group<AccessPoint> selectedAccessPointsGroup,
            Editor<SimulatedAccessPoint> radioEditor,
            LengthUnitSelection lengthUnitSelection) {
        super(radio, selectedAccessPointsGroup, executor);
        this.simulatedRadio = radio;
        this.lengthUnitSelection = lengthUnitSelection;
        this.lengthFormat = createOneDecimalLengthFormat();
        bandChannelSelection.setEnabled(true);
        this.radioEditor = radioEditor;
        appendRadio(component);
    }

    /**
     * Uses the default locale's format and keeps at most one fraction digit, so a height of 2.46
     * is shown as 2.5 and 3.0 as 3.
     */
    private NumberFormat createOneDecimalLengthFormat() {
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(1);
        return format;
    }
    
    /**
     * The three labels are kept in fields so that updateRadioSpecificViewsFromRadio can reset
     * their tooltips later; 5-pixel rigid areas separate the group from what is already in the
     * panel and from the edit button.
     */
    private void appendRadio(JPanel panel) {
        
        panel.add(Box.createRigidArea(new Dimension(5 , 0)));
        antennaIconLabel = new JLabel(createAntennaIcon());
        setAntennaLabelToolTip(antennaIconLabel);
        panel.add(antennaIconLabel);

        antennaTypeLabel = new JLabel(createAntennaTypeIcon());
        setAntennaTypeLabelToolTip(antennaTypeLabel);
        panel.add(antennaTypeLabel);
        
        transmitPowerLabel = new JLabel(createTransmitPowerIcon());
        setTransmitPowerLabelToolTip(transmitPowerLabel);
        panel.add(transmitPowerLabel);
        
        panel.add(Box.createRigidArea(new Dimension(5 , 0)));
        panel.add(createEditButton());

    }
    
    /**
     * The height goes through the selected length unit with one decimal, and the tilt is shown
     * with its sign, unlike the antenna icon, which prints its absolute value; the result is
     * wrapped in an HTML paragraph.
     */
    private void setAntennaLabelToolTip(JLabel antennaLabel) {
        HtmlBuilder builder = new HtmlBuilder();
        builder.addParagraph(MessageFormat.format(Messages
                .getString("SimulatedRadioController.heightAndAngleTooltipFormat"), //$NON-NLS-1$
                lengthUnitSelection.getLengthUnit().display(simulatedRadio.getAntennaHeight(), lengthFormat),
                Angle.degrees(simulatedRadio.getAntennaTilt()).toString()));
        antennaLabel.setToolTipText(builder.getResult());
    }
    
    private void setAntennaTypeLabelToolTip(JLabel label) {
        label.setToolTipText(MessageFormat.format(Messages.getString("SimulatedRadioController.antennaTypeLabelFormat"), //$NON-NLS-1$
                simulatedRadio.getAntennaType().getName()));
    }
    
    private void setTransmitPowerLabelToolTip(JLabel label) {
        label.setToolTipText(MessageFormat.format(Messages.getString("SimulatedRadioController.txPowerLabelFormat"), //$NON-NLS-1$
                simulatedRadio.getTransmitPower().toMilliWattString()));
    }

    @Override
    protected void updateRadioFromView() {
        // While the view is being filled from the model, selector events must not be turned into
        // commands that write the same value back to the radio.
        if (updatingFromModel) { 
            return; 
        }
        // The band/channel setter runs inside an AtomicOperationCommand handed to the executor
        // rather than being called directly on the radio.
        executor.executeIgnoringException(new AtomicOperationCommand(new Runnable() {
            public void run() {
                simulatedRadio.setBandChannel(bandChannelSelection.getSelectedBandChannel());
            }}));
    }

    /**
     * A 24 by 24 icon showing the antenna type's horizontal gains as a radiation pattern centred
     * in the icon, with the antenna direction fixed at 0.
     */
    private Icon createAntennaTypeIcon() {
        return new Icon() {

            @Override
            public int getIconHeight() {
                return 24;
            }

            @Override
            public int getIconWidth() {
                return 24;
            }

            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                paint(g, new Vector2D(x + getIconWidth() / 2.0, y + getIconHeight() / 2.0),
                        simulatedRadio.getAntennaType().getHorizontalGains(), 0.0);
            }
            
            private void paint(Graphics g, Vector2D origo, List<Gain> gains, double antennaDirection) {
                Graphics2D g2 = (Graphics2D) g.create();
                try {
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                    
                    GeneralPath path = AntennaShapeFactory.INSTANCE.createAntennaRadiationPatternPath(
                            origo, gains, antennaDirection, new Dimension(getIconWidth(), getIconHeight()));
                    // If the factory returns no path, nothing is drawn at all, not even the centre
                    // dot.
                    if (path != null) {
                        g2.setColor(Palette.DARK_BLUE);
                        g2.setStroke(new BasicStroke(0.5f));
                        g2.draw(path);
                        g2.setColor(Palette.LIGHT_ORANGE);
                        // The centre dot is an ellipse whose corner lies one pixel from the centre
                        // on each axis, so it is two pixels across.
                        Ellipse2D ellipse = new Ellipse2D.Double(); ellipse.setFrameFromCenter(
                                origo.getX(), origo.getY(), origo.getX() + 1.0, origo.getY() + 1.0);
                        g2.fill(ellipse);
                    }
                } finally {
                    g2.dispose();
                }
            }
        };
    }

    /**
     * A 9 by 16 bar gauge: a light grey background with a green bar rising from the bottom in
     * proportion to the transmit power.
     */
    private Icon createTransmitPowerIcon() {
        final SimulatedAccessPoint radio = simulatedRadio;
        return new Icon() {

            @Override
            public int getIconHeight() {
                return 16;
            }

            @Override
            public int getIconWidth() {
                return 9;
            }

            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Graphics2D g2 = (Graphics2D) g.create();
                try {
                    g2.setColor(VERY_LIGHT_GRAY);
                    g2.fillRect(x, y, getIconWidth(), getIconHeight());
                    
                    double milliWatts = radio.getTransmitPower().toMilliWatts();
                    double min = 0.0;
                    double max = 100.0;
                    // Power is scaled against 100 mW and capped at 1. For example, 25 mW gives
                    // 0.25, and round(0.25 * 16) = 4 pixels; 250 mW fills the whole 16 pixels.
                    double ratio = Math.min(1.0, (milliWatts - min) / max);
                    
                    int height = (int)Math.round(ratio * getIconHeight());
                    
                    g2.setColor(Palette.LIGHT_GREEN);
                    // The bar's top is placed at y + (16 - height), so with a height of 4 it spans
                    // y + 12 to y + 16 and grows upward.
                    g2.fill3DRect(x, y + (getIconHeight() - height), getIconWidth(), height, true);
                } finally {
                    g2.dispose();
                }
            }};
    }
    
    private JButton createEditButton() {
        JButton result = new JButton();
        result.setMargin(new Insets(2, 4, 2, 4));
        result.setOpaque(false);
        result.setAction(new TogglingEditPropertiesAction<>(
                simulatedRadio, result, radioEditor,
                Messages.getString("SimulatedRadioController.editName"), //$NON-NLS-1$
                null));
        return result;
    }

    /**
     * A 56 by 20 icon with the antenna height as small text at the lower left, a dashed mast at x
     * + 24, an arrow rotated by the tilt, the absolute tilt as text, and a tip with two wave
     * shapes.
     */
    private Icon createAntennaIcon() {
        return new Icon() {

            @Override
            public int getIconHeight() {
                return 20;
            }

            @Override
            public int getIconWidth() {
                return 56;
            }

            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Graphics2D g2 = (Graphics2D)g.create();
                try {
                    g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    
                    g2.setColor(Color.BLACK);
                    
                    g2.setFont(g2.getFont().deriveFont(8.0f));
                    // The baseline sits at the icon's bottom minus the font descent, so descenders
                    // stay inside the 20-pixel height.
                    g2.drawString(lengthUnitSelection.getLengthUnit().display(
                            simulatedRadio.getAntennaHeight(), lengthFormat), x, y
                            + getIconHeight() - g2.getFontMetrics().getDescent());
                    
                    g2.setColor(Palette.DARK_GRAY);
                    g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT,
                            BasicStroke.JOIN_BEVEL, 1f, new float[] { 2f, 2f }, 0f));
                    int antennaOriginX = x + 24;
                    int antennaOriginY = y + 2;
                    
                    int theAntennaOriginY = antennaOriginY + 6;
                    // The mast runs from the host component's full height, not the icon's, up to
                    // the antenna origin 8 pixels below the icon top.
                    g2.drawLine(antennaOriginX, y + c.getHeight(), antennaOriginX, theAntennaOriginY);

                    // The tilt is negated before rotating, so the arrow is turned by minus the
                    // stored tilt about the antenna origin.
                    Angle angle = Angle.degrees(-simulatedRadio.getAntennaTilt());

                    AffineTransform transform = g2.getTransform();
                    g2.translate(antennaOriginX, theAntennaOriginY);
                    g2.rotate(angle.toRadianValue());
                    
                    g2.setColor(Palette.LIGHT_GRAY);
                    // After rotation, the arrow's far end lies sin(angle) * length pixels below
                    // the origin. The length is cut so that the end stays between 8 above (the
                    // icon top) and 12 below (the icon bottom). For example, sin = -1 gives h =
                    // -16, so the length becomes 8; sin = 1 gives h = 16 > 12, so it becomes 12;
                    // sin = 0.5 gives h = 8, so it stays 16.
                    double length = 16;
                    double sinTilt = Math.sin(angle.toRadianValue());
                    double h = sinTilt * length;
                    if (h < -8) {
                        length = -8 / sinTilt;
                    } else if (h > getIconHeight() - 8) {
                        length = (getIconHeight() - 8) / sinTilt;
                    }
                    
                    g2.fill(createArrowPath(length));
                    // The saved transform is restored so the tilt text and the antenna tip are
                    // drawn unrotated.
                    g2.setTransform(transform);
                    g2.setColor(Color.BLACK);
                    
                    g2.drawString(Angle.degrees(Math.abs(simulatedRadio.getAntennaTilt())).toString(), 
                            antennaOriginX + 14, y + getIconHeight() - g2.getFontMetrics().getDescent());

                    g2.setColor(Palette.DARK_BLUE);
                    
                    g2.fill(createAntennaTip(antennaOriginX, theAntennaOriginY));

                    // This translation is not undone; that does no harm because g2 is a copy
                    // disposed in the finally block.
                    g2.translate(antennaOriginX, theAntennaOriginY);
                    g2.setStroke(new BasicStroke(1f));
                    // Two crescents open to the right of the tip: an 8-pixel-high one starting 2
                    // pixels out and a 14-pixel-high one starting 3 pixels out.
                    g2.fill(createWave(new Point2D.Double(2, 0), 8, 6, 4));
                    g2.fill(createWave(new Point2D.Double(3, 0), 14, 10, 4));
                } finally {
                    g2.dispose();
                }
            }

            // Builds the arrow along the positive x axis from the origin: a shaft 2 pixels thick
            // and a head 6 pixels wide and 4 pixels long, ending at totalLength; the caller
            // rotates it.
            private GeneralPath createArrowPath(double totalLength) {
                int baseThickness = 1;
                int headThickness = 3;
                int headLength = 4;
                double tailToHead = totalLength - headLength;
                GeneralPath result = new GeneralPath();
                result.moveTo(0, baseThickness);
                result.lineTo(tailToHead, baseThickness);
                result.lineTo(tailToHead, headThickness);
                result.lineTo(totalLength, 0);
                result.lineTo(tailToHead, -headThickness);
                result.lineTo(tailToHead, -baseThickness);
                result.lineTo(0, -baseThickness);
                result.closePath();
                return result;
            }

            // The frame runs from the centre (shifted 0.5 right) to a corner 2 pixels away in x
            // and 2.5 in y, giving an ellipse 4 wide and 5 high.
            private Ellipse2D createAntennaTip(int antennaOriginX, int antennaOriginY) {
                int radius = 2;
                Ellipse2D ell = new Ellipse2D.Double();
                ell.setFrameFromCenter(antennaOriginX + 0.5, antennaOriginY, 
                        antennaOriginX + radius + 0.5, antennaOriginY + radius + 0.5);
                return ell;
            }};
    }

    /**
     * Builds a crescent between two quadratic curves joining the top and bottom points, which lie
     * height/2 above and below origin. The inner curve bulges toward origin.x + curveOffset, and
     * the outer one a further thickness in the same direction. For example, origin (2,0) with
     * height 8, offset 6 and thickness 4 gives ends at y = -4 and 4 and control points at x = 8
     * and 12. A negative offset bows the crescent to the left; an offset of 0 gives no area.
     */
    private GeneralPath createWave(Point2D origin, double height, double curveOffset, double thickness) {
        double verticalOffset = height / 2.0;
        double topY = origin.getY() - verticalOffset;
        double bottomY = origin.getY() + verticalOffset;
        double innerX = origin.getX() + curveOffset;
        double outerX = innerX + Math.signum(curveOffset) * thickness;
        GeneralPath result = new GeneralPath();
        result.moveTo(origin.getX(), topY);
        result.quadTo(innerX,  origin.getY(), origin.getX(), bottomY);
        result.quadTo(outerX, origin.getY(), origin.getX(), topY);
        result.closePath();
        return result;
    }
    
    /**
     * Only the tooltips need resetting here; the icons need no rebuild because they read the radio
     * each time they paint.
     */
    @Override
    protected void updateRadioSpecificViewsFromRadio() {
        setAntennaLabelToolTip(antennaIconLabel);
        setAntennaTypeLabelToolTip(antennaTypeLabel);
        setTransmitPowerLabelToolTip(transmitPowerLabel);
    }

}
