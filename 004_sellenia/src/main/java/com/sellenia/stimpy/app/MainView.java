/*
 * Builds the start screen, an ImageMainView whose areas either load a floor-plan image, generate a
 * screen-sized grid map, or open web pages in the desktop browser. Both map actions put a map into
 * the application and then replace the start screen in the panel with one shared MapView. Image
 * loading goes through a file chooser, and each failure type gets its own error dialog.
 */
package com.sellenia.stimpy.app;

import com.sellenia.commons.image.ImageUtil;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.model.map.ImageDatagenerator;
import com.sellenia.sitesurvey.ui.file.SwingFileChooser;
import com.sellenia.survey.image.DataImageResource;
import com.sellenia.survey.image.ImageLoaderException;
import com.sellenia.survey.image.ImageManagerException;
import com.sellenia.survey.image.MaximumImageSizeExceededException;
import com.sellenia.survey.image.UnknownImageFormatException;
import com.sellenia.survey.model.map.DefaultMap;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.scale.Scale;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MainView {

	/**
	 * Used both as the grid generator's scale and as the pixels-per-meter scale of maps loaded
	 * from a file.
	 */
	private static final int DEFAULT_SCALE = 40;
	private final SiteSurveyApplication application;

	public MainView(SiteSurveyApplication application) {
		this.application = application;
	}

	public JComponent createComponent(final JFrame frame) {
		JPanel panel = new JPanel(new MigLayout("fill, insets 0"));
		panel.setBackground(Color.WHITE);
		// One MapView is created up front and reused by both map actions.
		final MapView mapView = new MapView(application, frame);
		// The listener order follows ImageMainView's constructor: map, grid, ess, rtls, then the
		// vendor home page.
		ImageMainView imageMainView = new ImageMainView(createMapSelectionAction(frame, mapView, panel),
				createGridButtonAction(mapView, panel), createUrlActionListener("http://www.vendor.example/ess"),
				createUrlActionListener("http://www.vendor.example/rtls"), createUrlActionListener("http://www.vendor.example/"));

		panel.add(imageMainView, "align center");
		return panel;
	}

	private ActionListener createUrlActionListener(final String url) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Desktop.browse hands the URL to the system browser, and the caught
					// exceptions end the action without any message.
					Desktop.getDesktop().browse(new URI(url));
				} catch (IOException e1) {
				} catch (URISyntaxException e1) {
				}
			}
		};
	}

	private ActionListener createMapSelectionAction(final JFrame frame, final MapView mapView, final JPanel panel) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The start screen is replaced only when an image was loaded. A cancelled chooser
				// or a failed load leaves it showing.
				if (showMapImageSelection(frame)) {
					panel.removeAll();
					addMapView(mapView, panel);
				}
			}

		};
	}

	private void addMapView(final MapView mapView, final JPanel panel) {
		// The panel takes the MapView's background, so the margins around the view match it.
		panel.setBackground(mapView.getComponent().getBackground());
		panel.add(mapView.getComponent(), "grow, align center");
		// validate lays the panel out again after its children change. Without it, the new view
		// may not appear until the next layout.
		panel.validate();
	}

	private ActionListener createGridButtonAction(final MapView mapView, final JPanel panel) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Unlike the file action, no success check gates the view swap here.
				addMapWithGrid();
				panel.removeAll();
				addMapView(mapView, panel);
			}

		};
	}

	private void addMapWithGrid() {
		// The grid image takes the screen's pixel size, for example 1920x1080, and is stored as
		// png data.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		DataImageResource dataImageResource = new DataImageResource(screenSize.width, screenSize.height,
				ImageDatagenerator.createImageDataWithGrid(screenSize.width, screenSize.height, "png", DEFAULT_SCALE));
		DefaultMap map = new DefaultMap("grid", new Scale(DEFAULT_SCALE), dataImageResource);
		application.getMapRepository().add(map);
		application.getActiveMapSelection().select(map);
	}

	private static SwingFileChooser createImageFileChooser(Frame frame, String title) {
		SwingFileChooser fc = new SwingFileChooser(frame, title);
		fc.addFileFilters(ImageUtil.createFileFilters());
		fc.addFileFilter(ImageUtil.createAllFilesFileFilter());
		return fc;
	}

	/**
	 * Returns true only after a map was created from the chosen file and scaled. Cancelling
	 * returns false without a dialog, and each failure shows one dialog and returns false.
	 */
	private boolean showMapImageSelection(JFrame frame) {
		SwingFileChooser chooser = createImageFileChooser(frame, "Choose Image");
		if (chooser.selectFile()) {
			File selectedFile = chooser.getSelectedFile();
			try {
				Map map = application.getMapService().newMap(selectedFile);
				map.setScale(Scale.pixelsPerMeter(DEFAULT_SCALE));
				return true;
			} catch (IOException e) {
				JOptionPane.showMessageDialog(frame, html(String.format("Could not read image.<br/>%s", e.getMessage())), "Error while reading image.",
						JOptionPane.ERROR_MESSAGE);
			} catch (ImageManagerException e) {
				JOptionPane.showMessageDialog(frame, html(String.format("Could not read image.<br/>%s", e.getMessage())), "Error while reading image.",
						JOptionPane.ERROR_MESSAGE);
			} catch (UnknownImageFormatException e) {
				JOptionPane.showMessageDialog(frame, html("Selected file is either not an image or we don't support this format."),
						"Unknown image format", JOptionPane.ERROR_MESSAGE);
			} catch (ImageLoaderException e) {
				// An ImageLoaderException caused by MaximumImageSizeExceededException gets a
				// size-specific message, and any other cause gets a generic one.
				if (e.getCause() instanceof MaximumImageSizeExceededException) {
					JOptionPane.showMessageDialog(frame,
							html("Selected image is too large. Images smaller than 50 mega pixels are supported."),
							"Selected image is too large.", JOptionPane.ERROR_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(frame, html("Could not load image."), "Could not load image.", JOptionPane.ERROR_MESSAGE);
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * JOptionPane renders a message wrapped in html tags as HTML, which is what lets the <br/> in
	 * the read-error messages break the line.
	 */
	private String html(String input) {
		return String.format("<html><body>%s</body></html>", input);
	}

	/**
	 * Runs the start image alone, with listeners that only print which area was clicked.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		ImageMainView label = new ImageMainView(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("map");

			}
		}, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("grid");

			}
		}, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("ess");

			}
		}, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("rtls");

			}
		}, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("vendor");

			}
		});

		JPanel panel = new JPanel(new MigLayout("fill, insets 0", "", "[center]"));
		panel.setBackground(Color.WHITE);
		panel.add(label, "align center");

		frame.getContentPane().add(panel, BorderLayout.CENTER);

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
