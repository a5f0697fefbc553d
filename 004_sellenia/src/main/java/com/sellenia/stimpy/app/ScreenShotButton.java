/*
 * Provides a button that saves the visible part of the map view as an image file. On each click it
 * picks a write format supported by ImageIO, preferring png, then jpg, then jpeg. On first use it
 * suggests a file named after the active map. Once the user approves the chooser and allows any
 * overwrite, it paints the map viewport into an ARGB image and writes it. Write errors are shown
 * in an error dialog over the map component.
 */
package com.sellenia.stimpy.app;

import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.survey.model.map.Map;
import com.sellenia.ui.swing.filechooser.JFileChooserWithOverWriteCheck;
import com.sellenia.ui.util.ErrorUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JViewport;

public class ScreenShotButton {

    private final JButton button;
    private final MapView mapView;

    public ScreenShotButton(final MapView mapView,
            final ActiveMapSelection activeMapSelection) {
        this.mapView = mapView;
        this.button = new JButton("Take Screenshot");
        this.button
                .setToolTipText("Save the coverage map image to your hard drive");
        this.button.setUI(new SimpleButtonUI(button));
        final JFileChooserWithOverWriteCheck fileChooser =
                new JFileChooserWithOverWriteCheck(mapView.getComponent());
        fileChooser.setDialogTitle("Choose where to save current map view.");
        this.button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The format is fixed before the dialog opens, so an extension the user types does
                // not change the encoding.
                String format = selectFormat(listSupportedWriteFormats());
                File previousSelection = fileChooser.getSelectedFile();
                // The file name is suggested only once; later clicks start from the previous
                // choice, extension included.
                if (previousSelection == null) {
                    fileChooser.setSelectedFile(new File(
                            activeMapSelection.getSelectedObject().getName()
                                    + "." + format));
                }
                if (fileChooser.showDialog(mapView.getComponent(),
                        "Save screenshot") == JFileChooser.APPROVE_OPTION) {
                    File selectedFile = fileChooser.getSelectedFile();
                    // An existing file is written only if the chooser reports that overwriting was
                    // allowed.
                    if (selectedFile.exists()) {
                        if (!fileChooser.isOverWriteAllowed()) {
                            return;
                        }
                    }
                    try {
                        ImageIO.write(createMapViewSCreenshot(), format,
                                selectedFile);
                    } catch (Exception e1) {
                        ErrorUtils.showDialog(e1, mapView.getComponent());
                    }
                }
            }
        });

    }

    private BufferedImage createMapViewSCreenshot() {
        final JViewport viewPort = mapView.getViewPort();
        // The extent is the visible region, so an 800 by 600 viewport gives an 800 by 600 image
        // whatever the map's full size.
        Dimension size = viewPort.getExtentSize();
        BufferedImage image =
                new BufferedImage((int) size.getWidth(),
                        (int) size.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D graphics = image.createGraphics();
        try {
            // Paints the viewport and its visible content straight into the off-screen image.
            viewPort.paint(graphics);
        } finally {
            graphics.dispose();
        }
        return image;
    }

    public JButton getButton() {
        return button;
    }

    private static Set<String> listSupportedWriteFormats() {
        String[] formatNames = ImageIO.getWriterFormatNames();
        Set<String> result = new HashSet<String>();
        for (String each : formatNames) {
            // Lower-casing merges names such as "PNG" and "png" into one entry.
            result.add(each.toLowerCase());
        }
        return result;
    }

    /**
     * With none of png, jpg or jpeg present, the result is whichever name the HashSet yields
     * first.
     */
    private static String selectFormat(Set<String> formatNames) {
        if (formatNames.isEmpty()) {
            throw new IllegalArgumentException(
                    "No formats available for writing :(.");
        }
        if (formatNames.contains("png")) {
            return "png";
        }
        if (formatNames.contains("jpg")) {
            return "jpg";
        }
        if (formatNames.contains("jpeg")) {
            return "jpeg";
        }
        return formatNames.iterator().next();
    }

}
