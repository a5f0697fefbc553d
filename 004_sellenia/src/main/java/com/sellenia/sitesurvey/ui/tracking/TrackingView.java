/*
 * Shows a modal dialog with a map image, a circular marker at the tracked point, and zoom buttons
 * above them. The root of the graphics model holds two layers: an image layer that is replaced on
 * each update, and a marker layer added after it. A scale transform, changed by the zoom
 * controller, maps the stored point into view coordinates, and each change rebuilds the marker and
 * scrolls it into view. The class also opens a no-device warning box and a problem-report dialog
 * on request.
 */
package com.sellenia.sitesurvey.ui.tracking;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.ScaleTransform;
import com.sellenia.sitesurvey.ui.view.ViewZoomInAction;
import com.sellenia.sitesurvey.ui.view.ViewZoomOutAction;
import com.sellenia.sitesurvey.ui.view.ViewZoomToFitAction;
import com.sellenia.sitesurvey.ui.view.ViewZoomToOneAction;
import com.sellenia.ui.graphics.BufferedImageElement;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.DefaultGraphicsModel;
import com.sellenia.ui.graphics.JGraphics;
import com.sellenia.ui.graphics.ShapeElement;
import com.sellenia.ui.transform.SwingViewPort;
import com.sellenia.ui.transform.ZoomController;
import com.sellenia.ui.util.CloseAction;
import com.sellenia.ui.util.WindowUtilities;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TrackingView {
    
    /**
     * Radius in view pixels: the ellipse is built after the point is transformed, so the marker
     * keeps the same size on screen at every zoom level.
     */
    private static final int TRACKING_MARKER_RADIUS = 5;
    
    private JDialog dialog;
    private CompositeGraphicsElement imageRoot;
    private CompositeGraphicsElement trackingSymbolRoot;
    private JScrollPane scrollPane;
    private JGraphics graphics;
    private DefaultGraphicsModel graphicsModel;
    private ScaleTransform transform;
    private ZoomController zoomController;
    /**
     * Last point passed to update, kept so that zoom changes can redraw the marker; it is null
     * until update is first called.
     */
    private Point<Double> point;
    private final Frame owner;

    public TrackingView(Frame owner) {
        this.owner = owner;
        transform = new ScaleTransform();
        // Modal, so setVisible(true) blocks the calling thread until the dialog is hidden.
        dialog = new JDialog(owner, Messages.getString("TrackingView.DialogTitle"), true);
        // Hiding rather than disposing keeps this dialog and its graphics for the next
        // showTrackingView.
        dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        
        graphicsModel = new DefaultGraphicsModel();
        CompositeGraphicsElement root = new CompositeGraphicsElement();
        
        imageRoot = new CompositeGraphicsElement();
        root.add(imageRoot);
        
        trackingSymbolRoot = new CompositeGraphicsElement();
        root.add(trackingSymbolRoot);
        
        graphicsModel.setElement(root);
        graphics = new JGraphics(graphicsModel);
        scrollPane = new JScrollPane(graphics);
        SwingViewPort viewPort = new SwingViewPort(scrollPane.getViewport());
        zoomController = new ZoomController(transform, viewPort);
        zoomController.setZoomToFitActive(true);
        // Any change to the scale rebuilds the marker at the new scale and scrolls to it.
        transform.addListener(new UpdateListener() {
            public void stateUpdated() {
                scrollAndUpdate();
            }
        });
        
        JButton zoomInButton = new JButton(createZoomInAtAction());
        JButton zoomOutButton = new JButton(createZoomOutAtAction());
        JButton zoomToFit = new JButton(new ViewZoomToFitAction(zoomController));
        JButton zoomToOne = new JButton(new ViewZoomToOneAction(zoomController));
        
        JPanel buttonPanel = ButtonBarFactory.buildCenteredBar(zoomInButton, zoomOutButton, zoomToFit, zoomToOne);
        
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(scrollPane, BorderLayout.CENTER);
        dialog.getContentPane().add(buttonPanel, BorderLayout.NORTH);
    }
    
    /**
     * The point is stored even when the image is null, but nothing is redrawn then; the presenter
     * passes null when no map image could be read.
     */
    public void update(BufferedImage bufferedImage, Point<Double> point) {
        this.point = point;
        if (bufferedImage == null) {
            return;
        }
        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();
        // Gives the zoom controller the unscaled image size before the new image is swapped in.
        zoomController.setViewSize(width, height);
        
        // Clearing first keeps exactly one map image in the layer.
        imageRoot.removeAll();
        imageRoot.add(new BufferedImageElement(bufferedImage, transform));
        
        scrollAndUpdate();
    }

    private void scrollAndUpdate() {
        // The marker is built in transformed coordinates, so it must be rebuilt after every zoom
        // change. This is why the transform's listener and the zoom actions call this method.
        trackingSymbolRoot.removeAll();
        trackingSymbolRoot.add(createMarkerShape(point));
        
        // The scroll target is the marker's bounds grown by 200 on each side: a marker spanning x
        // 295 to 305 gives x 95 to 505, so some of the surrounding map is shown with the marker.
        Rectangle visibleRectangle = createMarkerEllipse(point).getBounds();
        visibleRectangle.grow(200, 200);
        graphics.scrollRectToVisible(visibleRectangle);
        
        // Signals the model once both layers have been rebuilt.
        graphicsModel.notifyBoundsUpdated();
    }
    
    private ShapeElement createMarkerShape(Point<Double> point) {
        return new ShapeElement(createMarkerEllipse(point), Color.BLACK, new BasicStroke(1), Color.GREEN);
    }

    /**
     * The frame runs from the transformed centre to a corner offset by the radius: centre (100,
     * 50) gives a 10-by-10 frame from (95, 45) to (105, 55).
     */
    private Ellipse2D.Double createMarkerEllipse(Point<Double> point) {
        Point<Double> transformed = transform.transform(point);
        Ellipse2D.Double ellipse = new Ellipse2D.Double();
        double centerX = transformed.getX();
        double centerY = transformed.getY();
        double cornerX = centerX + TRACKING_MARKER_RADIUS;
        double cornerY = centerY + TRACKING_MARKER_RADIUS;
        ellipse.setFrameFromCenter(centerX, centerY, cornerX, cornerY);
        return ellipse;
    }
    
    public void setVisible(boolean visible) {
        Dimension size = dialog.getSize();
        // A zero size means the dialog was never sized, so it gets 800 by 600 only on the first
        // show; later shows keep whatever size the user left.
        if (size.equals(new Dimension())) {
            dialog.setSize(new Dimension(800, 600));
        }
        // Positioned on every call, before the blocking modal show.
        WindowUtilities.positionWindow(dialog);
        dialog.setVisible(visible);
    }

    private ViewZoomOutAction createZoomOutAtAction() {
        return new ViewZoomOutAction(zoomController) {
            @Override
            public void actionPerformed(ActionEvent e) {
                zoomController.zoomOutWhileCentering(false);
                scrollAndUpdate();
            }
        };
    }
    
    private ViewZoomInAction createZoomInAtAction() {
        return new ViewZoomInAction(zoomController) {

            @Override
            public void actionPerformed(ActionEvent e) {
                zoomController.zoomInWhileCentering(false);
                scrollAndUpdate();
            }

        };
    }

    public void showNoScanningDevicePresentWarning() {
        String message = Messages.getString("TrackingView.NoScanningDevicePresentWarningMessage");
        String title = Messages.getString("TrackingView.NoScanningDevicePresentWarningDialogTitle");
        JOptionPane.showMessageDialog(owner, message, title, JOptionPane.WARNING_MESSAGE);
    }

    public void showProblemReport() {
        String title = Messages.getString("TrackingView.UnableToTrackErrorDialogTitle");
        // A new application-modal dialog is built on each call; Close disposes it, so nothing is
        // kept between reports.
        final JDialog reportDialog = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL); 
        
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        
        String text = Messages.getString("TrackingView.UnableToTrackErrorDialogMessage");
        JLabel textComponent = new JLabel(text);
        // Empty borders space out the message, the button bar and the panel edges.
        textComponent.setBorder(BorderFactory.createEmptyBorder(0, 0, 11, 0));
        panel.add(textComponent, BorderLayout.NORTH);
        
        CloseAction closeAction = new CloseAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                reportDialog.dispose();
            }
        });
        JPanel buttonBar = ButtonBarFactory.buildCloseBar(new JButton(closeAction));
        buttonBar.setBorder(BorderFactory.createEmptyBorder(16, 0, 0, 0));
        panel.add(buttonBar, BorderLayout.SOUTH);
        
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        reportDialog.getContentPane().add(panel);
        // Packed to fit its content, then positioned before the blocking show.
        reportDialog.pack();
        WindowUtilities.positionWindow(reportDialog);
        reportDialog.setVisible(true);
    }

}
