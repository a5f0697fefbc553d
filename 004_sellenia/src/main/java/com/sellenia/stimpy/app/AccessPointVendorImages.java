/*
 * Loads one access-point icon per wireless vendor at construction and keeps it in four forms: the
 * original, a variant read from a matching "-selected" file, and 0.7-scale copies of both. Each
 * image is redrawn into a translucent image compatible with the default screen, so alpha survives
 * and painting needs no pixel conversion. The four maps share Vendor keys and are filled together,
 * and the static getters read them through the shared INSTANCE, returning the UNKNOWN icon when a
 * vendor has none. main opens a small window that lists every loaded vendor with its normal and
 * selected icon.
 */
package com.sellenia.stimpy.app;

import com.sellenia.wifi.Vendor;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class AccessPointVendorImages {

	/**
	 * The greedy first group splits a file name at its last dot, e.g. "ruckus_wireless.png" gives
	 * "ruckus_wireless" and "png".
	 */
	private static final Pattern FILE_NAME_PATTERN = Pattern.compile("(.*)" + Pattern.quote(".") + "(.*)");

	/**
	 * All four maps get an entry for each vendor registered in the constructor and are written
	 * nowhere else, so later reads see a fixed set.
	 */
	private final Map<Vendor, BufferedImage> compatibleBufferedImages = new HashMap<Vendor, BufferedImage>();
	private final Map<Vendor, BufferedImage> scaledCompatibleBufferedImages = new HashMap<Vendor, BufferedImage>();
	private final Map<Vendor, BufferedImage> selectedCompatibleBufferedImages = new HashMap<Vendor, BufferedImage>();
	private final Map<Vendor, BufferedImage> scaledSelectedCompatibleBufferedImages = new HashMap<Vendor, BufferedImage>();
	/**
	 * Shared instance behind the static getters; creating it reads and scales every icon file
	 * during class initialisation.
	 */
	public static final AccessPointVendorImages INSTANCE = new AccessPointVendorImages();

	/**
	 * Screen configuration used for every compatible image; as an instance field initialiser it is
	 * set before the constructor body calls addVendorImages.
	 */
	private final GraphicsConfiguration graphicsConfiguration = GraphicsEnvironment.getLocalGraphicsEnvironment()
			.getDefaultScreenDevice().getDefaultConfiguration();

	/**
	 * UNKNOWN must be registered because every getter falls back to it. Adding a vendor needs both
	 * a "<name>.png" and a "<name>-selected.png" image.
	 */
	public AccessPointVendorImages() {
		addVendorImages(Vendor.UNKNOWN, "unknown.png");
		addVendorImages(Vendor.ACCTON, "accton.png");
		addVendorImages(Vendor.AEROHIVE, "aerohive.png");
		addVendorImages(Vendor.ALLNET, "allnet.png");
		addVendorImages(Vendor.ALTAI, "altai.png");
		addVendorImages(Vendor.APPLE, "apple.png");
		addVendorImages(Vendor.ARUBA, "aruba.png");
		addVendorImages(Vendor.ASUSTEK, "asustek.png");
		addVendorImages(Vendor.BELAIR, "belair.png");
		addVendorImages(Vendor.BELKIN, "belkin.png");
		addVendorImages(Vendor.BLUESOCKET, "bluesocket.png");
		addVendorImages(Vendor.BREEZECOM, "breezecom.png");
		addVendorImages(Vendor.BUFFALO, "buffalo.png");
		addVendorImages(Vendor.CISCO, "cisco.png");
		addVendorImages(Vendor.COLUBRIS, "colubris.png");
		addVendorImages(Vendor.DLINK, "dlink.png");
		addVendorImages(Vendor.SELLENIA, "sellenia.png");
		addVendorImages(Vendor.EXTREME, "extreme.png");
		addVendorImages(Vendor.FON, "fon.png");
		addVendorImages(Vendor.FUNKWERK, "funkwerk.png");
		addVendorImages(Vendor.HAWKING, "hawking.png");
		addVendorImages(Vendor.HP, "hp.png");
		addVendorImages(Vendor.LINKSYS, "linksys.png");
		addVendorImages(Vendor.MERU, "meru.png");
		addVendorImages(Vendor.MOTOROLA, "motorola.png");
		addVendorImages(Vendor.NETGEAR, "netgear.png");
		addVendorImages(Vendor.NOKIA, "nokia.png");
		addVendorImages(Vendor.NORTEL, "nortel.png");
		addVendorImages(Vendor.PROXIM, "proxim.png");
		addVendorImages(Vendor.RUCKUS_WIRELESS, "ruckus_wireless.png");
		addVendorImages(Vendor.SIEMENS, "siemens.png");
		addVendorImages(Vendor.SMC, "smc.png");
		addVendorImages(Vendor.SONICWALL, "sonicwall.png");
		addVendorImages(Vendor.SYMBOL, "symbol.png");
		addVendorImages(Vendor.TELEWELL, "telewell.png");
		addVendorImages(Vendor.THOMSON_INC, "thomson_inc.png");
		addVendorImages(Vendor.THREECOM, "threecom.png");
		addVendorImages(Vendor.TPLINK, "tplink.png");
		addVendorImages(Vendor.TRAPEZE, "trapeze.png");
		addVendorImages(Vendor.USROBOTICS, "usrobotics.png");
		addVendorImages(Vendor.XIRRUS, "xirrus.png");
		addVendorImages(Vendor.ZYXEL, "zyxel.png");
	}

	/**
	 * Rejects a vendor that is already registered with IllegalArgumentException, so a duplicated
	 * line in the constructor makes construction fail. Fills all four maps for the vendor,
	 * deriving the selected file name from fileName.
	 */
	private void addVendorImages(final Vendor vendor, final String fileName) {
		if (compatibleBufferedImages.containsKey(vendor))
			throw new IllegalArgumentException(String.format("%s already specified with file %s", vendor, fileName));

		final BufferedImage image = createCompatibleBufferedImageFor(graphicsConfiguration, Resource.getApImage(fileName));
		compatibleBufferedImages.put(vendor, image);
		scaledCompatibleBufferedImages.put(vendor, scale(image, 0.7));

		// fileName must contain a dot: the result of matches() is not checked, and without a match
		// group() throws IllegalStateException.
		final Matcher matcher = FILE_NAME_PATTERN.matcher(fileName);
		matcher.matches();

		// E.g. "tplink.png" becomes "tplink-selected.png".
		final String selectedFileName = String.format("%s-selected.%s", matcher.group(1), matcher.group(2));
		final BufferedImage selectedImage = createCompatibleBufferedImageFor(graphicsConfiguration,
				Resource.getApImage(selectedFileName));
		selectedCompatibleBufferedImages.put(vendor, selectedImage);
		scaledSelectedCompatibleBufferedImages.put(vendor, scale(selectedImage, 0.7));
	}

	/**
	 * Copies any Image into a translucent BufferedImage of the same size created by cfg, so later
	 * drawing uses the screen's native layout and keeps transparency; the Graphics is disposed
	 * even if drawing throws.
	 */
	private BufferedImage createCompatibleBufferedImageFor(final GraphicsConfiguration cfg, final Image image) {
		BufferedImage compatibleImage = cfg.createCompatibleImage(image.getWidth(null), image.getHeight(null),
				Transparency.TRANSLUCENT);
		Graphics2D g2 = compatibleImage.createGraphics();
		try {
			g2.drawImage(image, 0, 0, null);
		} finally {
			g2.dispose();
		}
		return compatibleImage;
	}

	/**
	 * Full-size icon for the vendor, or the UNKNOWN icon when none was registered.
	 */
	public static BufferedImage imageForVendor(final Vendor vendor) {
		return INSTANCE.getImageForVendorFrom(vendor, INSTANCE.compatibleBufferedImages);
	}

	/**
	 * The 70% copy made by scale when the vendor was added.
	 */
	public static BufferedImage scaledImageForVendor(final Vendor vendor) {
		return INSTANCE.getImageForVendorFrom(vendor, INSTANCE.scaledCompatibleBufferedImages);
	}

	/**
	 * Icon loaded from the vendor's "-selected" file.
	 */
	public static BufferedImage selectedImageForVendor(final Vendor vendor) {
		return INSTANCE.getImageForVendorFrom(vendor, INSTANCE.selectedCompatibleBufferedImages);
	}

	public static BufferedImage scaledSelectedImageForVendor(final Vendor vendor) {
		return INSTANCE.getImageForVendorFrom(vendor, INSTANCE.scaledSelectedCompatibleBufferedImages);
	}

	/**
	 * A null vendor and an unregistered one both miss in the HashMap and get the UNKNOWN entry
	 * instead.
	 */
	private BufferedImage getImageForVendorFrom(final Vendor vendor, final Map<Vendor, BufferedImage> imageMap) {
		BufferedImage bufferedImage = imageMap.get(vendor);
		if (bufferedImage == null)
			return imageMap.get(Vendor.UNKNOWN);
		else
			return bufferedImage;
	}

	/**
	 * The target size is truncated toward zero, e.g. a 48x48 icon at 0.7 becomes 33x33 (33.6 cut
	 * down); the AffineTransformOp then draws the source scaled by the same factor with bicubic
	 * interpolation into that translucent image.
	 */
	private BufferedImage scale(final BufferedImage image, final double scaleFactor) {
		int scaledWidth = (int) (image.getWidth() * scaleFactor);
		int scaledHeight = (int) (image.getHeight() * scaleFactor);

		BufferedImage scaledImage = graphicsConfiguration.createCompatibleImage(scaledWidth, scaledHeight, Transparency.TRANSLUCENT);
		Graphics2D scaledGraphics = scaledImage.createGraphics();
		try {
			Map<RenderingHints.Key, Object> hints = new HashMap<RenderingHints.Key, Object>();
			hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			scaledGraphics.drawImage(image, new AffineTransformOp(AffineTransform.getScaleInstance(scaleFactor, scaleFactor),
					new RenderingHints(hints)), 0, 0);
		} finally {
			scaledGraphics.dispose();
		}
		return scaledImage;
	}

	/**
	 * Demo window: sorts the registered vendors by name, prints them, and shows two wrapping
	 * lists, the first drawing normal icons and the second selected icons.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		List<Vendor> vendors = new ArrayList<Vendor>(INSTANCE.compatibleBufferedImages.keySet());
		Collections.sort(vendors, new Comparator<Vendor>() {
			@Override
			public int compare(final Vendor o1, final Vendor o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		System.out.println(vendors);
		JList list = new JList(vendors.toArray());
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// One JLabel is reused for every cell, since a renderer only stamps its component; each
		// call replaces the icon with a fresh ImageIcon for that vendor.
		list.setCellRenderer(new ListCellRenderer() {
			private JLabel label = new JLabel();

			@Override
			public Component getListCellRendererComponent(final JList list, final Object value, final int index,
					final boolean isSelected, final boolean cellHasFocus) {
				Vendor vendor = (Vendor) value;
				label.setIcon(new ImageIcon(imageForVendor(vendor), vendor.getName()));
				return label;
			}
		});

		JList selectedVendors = new JList(vendors.toArray());
		selectedVendors.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		selectedVendors.setCellRenderer(new ListCellRenderer() {
			private JLabel label = new JLabel();

			@Override
			public Component getListCellRendererComponent(final JList list, final Object value, final int index,
					final boolean isSelected, final boolean cellHasFocus) {
				Vendor vendor = (Vendor) value;
				label.setIcon(new ImageIcon(selectedImageForVendor(vendor), vendor.getName()));
				return label;
			}
		});

		frame.getContentPane().setLayout(new FlowLayout());
		frame.getContentPane().add(new JScrollPane(list));
		frame.getContentPane().add(new JScrollPane(selectedVendors));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 * Icon that fills a brightened blue box the size of the image behind it and writes the name
	 * underneath, with the text baseline 12 pixels below the image's bottom edge.
	 */
	private static final class ImageIcon implements Icon {
		private final BufferedImage image;
		private final String name;

		private ImageIcon(final BufferedImage image, final String name) {
			this.image = image;
			this.name = name;
		}

		@Override
		public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setColor(Color.BLUE.brighter());
			g2.fillRect(x, y, image.getWidth(), image.getHeight());
			g2.drawImage(image, x, y, null);
			g2.setColor(Color.BLACK);
			g2.drawString(name, x, y + image.getHeight() + 12);
		}

		@Override
		public int getIconWidth() {
			return image.getWidth();
		}

		@Override
		public int getIconHeight() {
			// The extra 12 pixels leave room for the name drawn under the image in paintIcon.
			return image.getHeight() + 12;
		}
	}
}
