/*
 * Shows the start screen as one image and turns five fixed rectangles of it into clickable areas,
 * each bound to a constructor listener. One mouse adapter tracks the area under the pointer and
 * repaints that area's highlight over the base image. It fires an area only when both press and
 * release land on that area.
 */
package com.sellenia.stimpy.app;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.geom.Rectangle2D.Double;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class ImageMainView extends JLabel {

	private final List<Button> buttons = new ArrayList<Button>();

	private static final long serialVersionUID = 1L;
	private Button selectedButton;

	public ImageMainView(final ActionListener mapActionListener, final ActionListener gridActionListener,
			final ActionListener essActionListener, final ActionListener rtlsActionListener, final ActionListener selleniaActionListener) {
		super(Resource.getImageIcon("mainview.png"));

		BufferedImage selectedMainView = Resource.getCompatibleBufferedImage("mainview-selected.png");
		// Each rectangle is x, y, width, height in image pixels. Every highlight is cut from the
		// same spot of mainview-selected.png, so it overlays the base image exactly.
		Double mapArea = new Rectangle2D.Double(650, 85, 210, 160);
		Double gridArea = new Rectangle2D.Double(650, 250, 210, 175);
		Double essArea = new Rectangle2D.Double(65, 208, 440, 75);
		Double rtlsArea = new Rectangle2D.Double(65, 292, 440, 75);
		Double selleniaArea = new Rectangle2D.Double(665, 546, 210, 49);

		buttons.add(new Button(mapArea, cropAreaFrom(selectedMainView, mapArea), mapActionListener));
		buttons.add(new Button(gridArea, cropAreaFrom(selectedMainView, gridArea), gridActionListener));
		buttons.add(new Button(essArea, cropAreaFrom(selectedMainView, essArea), essActionListener));
		buttons.add(new Button(rtlsArea, cropAreaFrom(selectedMainView, rtlsArea), rtlsActionListener));
		// The last area is built without a cropped highlight image.
		buttons.add(new Button(selleniaArea, selleniaActionListener));

		MouseAdapter mouse = new MouseAdapter() {
			Button pressedButton = null;

			@Override
			public void mouseMoved(MouseEvent e) {
				updateSelectedButton(e);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				updateSelectedButton(e);
			}

			private void updateSelectedButton(MouseEvent e) {
				Button button = findButtonUnder(e);
				// Repaints only when the hovered area changes, including when the pointer leaves
				// all areas and selectedButton becomes null.
				if (selectedButton != button) {
					selectedButton = button;
					repaint();
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				Button button = findButtonUnder(e);
				if (button != null) {
					pressedButton = button;
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				Button button = findButtonUnder(e);
				// Firing needs press and release on the same area. Every release clears the
				// pressed area, so dragging off an area cancels the click.
				if (button != null && button == pressedButton) {
					pressedButton.press();
					pressedButton = null;
				}
				pressedButton = null;
			}

			private Button findButtonUnder(MouseEvent e) {
				// Returns the first area, in list order, that contains the point, or null.
				for (Button each : buttons) {
					if (each.getHitArea().contains(e.getPoint())) {
						return each;
					}
				}
				return null;
			}
		};
		addMouseMotionListener(mouse);
		addMouseListener(mouse);
	}

	public static BufferedImage cropAreaFrom(BufferedImage input, Double rect) {
		// Copies the rectangle 1:1 into a new ARGB image, truncating fractional coordinates. For
		// the map area, that is the 210x160 region from (650,85) to (860,245).
		BufferedImage result = new BufferedImage((int) rect.getWidth(), (int) rect.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2 = result.createGraphics();
		try {
			g2.drawImage(input, 0, 0, result.getWidth(), result.getHeight(), (int) rect.x, (int) rect.y, (int) (rect.x + rect.width),
					(int) (rect.y + rect.height), null);
		} finally {
			g2.dispose();
		}
		return result;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		if (selectedButton != null) {
			selectedButton.paint(g2);
		}
	}
}
