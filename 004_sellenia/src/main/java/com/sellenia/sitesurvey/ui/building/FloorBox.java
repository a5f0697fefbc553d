/*
 * Builds the Swing controls for one floor of a building and adds them to a panel supplied by the
 * caller. The constructor prepares the map choices, the hatch texture and the two length editors,
 * and build() then adds a height arrow, a map panel and a textured floor strip. User changes go
 * straight to the BuildingEditor: setHeight, selectMap or deSelectMap, selectType, and adding or
 * removing floors. Clicking the thumbnail selects the floor's map in the shared
 * ActiveMapSelection. build() should be called once, after construction, because each call adds
 * another full set of components.
 */
package com.sellenia.sitesurvey.ui.building;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.image.ThumbnailService;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.model.building.Floor;
import com.sellenia.sitesurvey.model.building.FloorType;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.service.building.ThreeDeeStatus;
import com.sellenia.sitesurvey.ui.image.JThumbNail;
import com.sellenia.sitesurvey.ui.length.LengthEditorUI;
import com.sellenia.sitesurvey.ui.map.MapByNameComparator;
import com.sellenia.survey.image.ImageResource;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.LengthUnit;
import com.sellenia.ui.JArrow;
import com.sellenia.ui.swing.renderer.ValueConvertingListCellRendererDecorator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class FloorBox {

	/**
	 * build() adds its components with GridBagConstraints, so this panel is meant to use a
	 * GridBagLayout.
	 */
	private final JPanel panel;

	private final ThumbnailService thumbnailService;

	private final BuildingEditor editor;

	private final Floor floor;

	/**
	 * Holds NullMap, the floor's own map if it has one, and the free maps, sorted by name; it is
	 * fixed at construction.
	 */
	private final List<Map> mapSelectionOptions;

	/**
	 * The tiled hatch pattern that createFloorPanel paints behind the floor strip.
	 */
	private TexturePaint paint;

	private final List<FloorType> floorTypes;

	private final ThreeDeeStatus status;

	private final LengthEditorUI floorHeightEditor;

	private final LengthEditorUI floorThicknessEditor;

	private final Comparator<Map> mapByNameComparator = new MapByNameComparator();

	private final LengthUnit lengthUnit;

	private final ActiveMapSelection activeMapSelection;

	/**
	 * The fields are assigned before the create calls because those helpers read floor, lengthUnit
	 * and the other fields.
	 */
	public FloorBox(JPanel panel,
			ThumbnailService thumbnailService,
			BuildingEditor editor,
			Floor floor,
			List<Map> freeMaps,
			List<FloorType> floorTypes,
			ThreeDeeStatus status,
			LengthUnit lengthUnit,
			ActiveMapSelection activeMapSelection) {
		this.panel = panel;
		this.thumbnailService = thumbnailService;
		this.editor = editor;
		this.floor = floor;
		this.floorTypes = floorTypes;
		this.status = status;
		this.lengthUnit = lengthUnit;
		this.activeMapSelection = activeMapSelection;
		this.mapSelectionOptions = createMapSelectionOptions(freeMaps, floor.getMap());

		this.paint = createTexturePaint();
		this.floorHeightEditor = createFloorHeightEditor();
		this.floorThicknessEditor = createFloorThicknessEditor();
	}

	private LengthEditorUI createFloorThicknessEditor() {
		LengthEditorUI result = BuildingBoxLengthEditorUI.createFloorThicknessEditor(false, lengthUnit);
		result.setLength(floor.getFloorThickness());
		return result;
	}

	private LengthEditorUI createFloorHeightEditor() {
		final LengthEditorUI result = BuildingBoxLengthEditorUI.createFloorHeightEditor(true, lengthUnit);
		result.setLength(floor.getHeight());
		// Each edit of the height field is sent to the editor for this floor.
		result.addLengthUpdateListener(new UpdateListener() {

			@Override
			public void stateUpdated() {
				editor.setHeight(floor, result.getLength());
				// Reads the height back from the floor, so the field shows the stored value rather
				// than the text the user typed.
				result.setLength(floor.getHeight());
			}

		});
		return result;
	}

	/**
	 * With a real own map and two free maps, the result holds four entries: NullMap, the own map
	 * and both free maps, in name order.
	 */
	private List<Map> createMapSelectionOptions(List<Map> freeMaps, Map myMap) {
		List<Map> maps = new ArrayList<Map>();
		maps.add(NullMap.INSTANCE);

		// We need to add my map as selection option as well.
		if (!NullMap.INSTANCE.equals(myMap)) {
			maps.add(myMap);
		}

		maps.addAll(freeMaps);

		// NullMap is sorted along with the real maps, so where it appears is up to
		// MapByNameComparator.
		Collections.sort(maps, mapByNameComparator);
		return maps;
	}

	/**
	 * The arrow keeps the default gridwidth and the map panel uses REMAINDER, so the two share one
	 * row and the floor strip fills the next row.
	 */
	public void build() {
		panel.add(createHeightArrow(floor.getHeight(), floorHeightEditor), arrowConstraints());
		panel.add(createMapPanel(), defaultConstraints());
		panel.add(createFloorPanel(), floorConstraints());
	}

	/**
	 * The label text is fixed when the panel is built and does not change when the status changes.
	 */
	private Component createStatusComponent() {
		return new JLabel(status.toString());
	}

	private JComponent createMapPanel() {
		JPanel mapPanel = new JPanel(new GridBagLayout());
		mapPanel.setOpaque(false);
		mapPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 0));
		GridBagConstraints cc = new GridBagConstraints();
		cc.anchor = GridBagConstraints.WEST;
		cc.gridwidth = GridBagConstraints.REMAINDER;
		cc.gridwidth = 1;
		mapPanel.add(new JLabel(Messages.getString("FloorBox.MapLabel")), cc); //$NON-NLS-1$
		mapPanel.add(Box.createRigidArea(new Dimension(5, 0)), cc);
		// Each component added from here on ends its own row, so the combo box fills the rest of
		// the label's row and the items after it stack vertically.
		cc.gridwidth = GridBagConstraints.REMAINDER;
		cc.fill = GridBagConstraints.HORIZONTAL;

		mapPanel.add(createMapComboBox(), cc);
		mapPanel.add(Box.createRigidArea(new Dimension(0, 5)), cc);
		// The thumbnail shows the map the floor has at build time.
		mapPanel.add(createThumbNail(floor.getMap().getImageResource()), cc);
		mapPanel.add(Box.createRigidArea(new Dimension(0, 5)), cc);
		cc.fill = GridBagConstraints.NONE;
		cc.anchor = GridBagConstraints.EAST;
		// The status label is right-aligned and keeps its natural width.
		mapPanel.add(createStatusComponent(), cc);
		return mapPanel;
	}

	private JComboBox createMapComboBox() {
		final JComboBox mapComboBox = new JComboBox(mapSelectionOptions.toArray());
		mapComboBox.setRenderer(new ValueConvertingListCellRendererDecorator(mapComboBox.getRenderer()) {

			@Override
			protected Object convert(Object value) {
				Map map = (Map) value;
				if (NullMap.INSTANCE.equals(map)) {
					return Messages.getString("FloorBox.NoMap"); //$NON-NLS-1$
				}
				return map.getName();
			}
		});

		// The selection is set before the listener is added, so the initial selection does not
		// call the editor.
		mapComboBox.setSelectedItem(floor.getMap());

		mapComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Map map = (Map) mapComboBox.getSelectedItem();
				// Choosing the "no map" entry removes the floor's map instead of assigning
				// NullMap.
				if (NullMap.INSTANCE.equals(map)) {
					editor.deSelectMap(floor);
				} else {
					editor.selectMap(floor, map);
				}
			}
		});
		return mapComboBox;
	}

	/**
	 * Inside this method, the parameters editor and panel hide the fields of the same names, so
	 * editor here means the LengthEditorUI.
	 */
	private JComponent createHeightArrow(Length length, LengthEditorUI editor) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagConstraints cc = new GridBagConstraints();
		cc.fill = GridBagConstraints.VERTICAL;
		cc.anchor = GridBagConstraints.CENTER;
		// With weighty 1 and vertical fill, the arrow stretches to the full height of its row, and
		// the editor component keeps its natural size.
		cc.weighty = 1.0d;
		cc.gridwidth = GridBagConstraints.RELATIVE;
		JArrow arrow = JArrow.createVerticalArrow();
		arrow.setPreferredSize(new Dimension(12, 32));
		panel.add(arrow, cc);
		cc.fill = GridBagConstraints.NONE;
		panel.add(editor.getComponent(), cc);

		return panel;
	}

	private JComponent createFloorPanel() {
		JPanel floorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {

				Graphics2D g2 = (Graphics2D) g;
				g2.setPaint(paint);
				// Fills the whole area with the tiled texture in place of the usual opaque
				// background.
				g2.fillRect(0, 0, getWidth(), getHeight());

				g2.setColor(Color.DARK_GRAY);
				g2.drawLine(0, 0, getWidth(), 0);
				// Subtracting 1 keeps the bottom line inside the component, because pixel rows run
				// from 0 to height - 1.
				g2.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
			}
		};

		floorPanel.add(createHeightArrow(floor.getFloorThickness(), floorThicknessEditor));

		floorPanel.add(Box.createRigidArea(new Dimension(15, 0)));
		floorPanel.add(createFloorTypeComboBox());
		floorPanel.add(Box.createRigidArea(new Dimension(42, 0)));
		final JButton actionButton = new JButton(new AbstractAction(Messages.getString("FloorBox.ActionActionName")) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The menu and its actions are created again on every click.
				JPopupMenu menu = new JPopupMenu();
				menu.add(new JMenuItem(createAddAboveAction()));
				menu.add(new JMenuItem(createAddBelowAction()));
				menu.addSeparator();
				menu.add(new JMenuItem(createRemoveFloorAction()));
				Component source = (Component) e.getSource();
				// Opens the menu under the button, with its left edge at the button's left edge.
				menu.show(source, 0, source.getHeight());
			}
		});
		floorPanel.add(actionButton);
		floorPanel.add(Box.createRigidArea(new Dimension(4, 0)));
		return floorPanel;
	}

	private JComboBox createFloorTypeComboBox() {
		final JComboBox floorTypeComboBox = new JComboBox(floorTypes.toArray());
		floorTypeComboBox.setRenderer(new FloorTypeRenderer(lengthUnit));
		// The selection is set before the listener is added, so building the panel does not call
		// selectType.
		floorTypeComboBox.setSelectedItem(floor.getFloorType());
		floorTypeComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				editor.selectType(floor, (FloorType) floorTypeComboBox.getSelectedItem());
			}
		});
		return floorTypeComboBox;
	}

	/**
	 * This and the two add actions below are protected, so a subclass can supply its own menu
	 * actions.
	 */
	protected Action createRemoveFloorAction() {
		return new AbstractAction(Messages.getString("FloorBox.RemoveFloorActionName")) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				editor.removeFloor(floor);
			}
		};
	}

	protected Action createAddBelowAction() {
		return new AbstractAction(Messages.getString("FloorBox.AddFloorBelowActionName")) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				editor.addFloorBelow(floor);
			}
		};
	}

	protected Action createAddAboveAction() {
		return new AbstractAction(Messages.getString("FloorBox.AddFloorAboveActionName")) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				editor.addFloorAbove(floor);
			}
		};
	}

	private JThumbNail createThumbNail(ImageResource imageResource) {
		final JThumbNail thumbNail = new JThumbNail(thumbnailService, imageResource, Messages.getString("FloorBox.NoMapThumbnailText")) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void setThumbnailImage(BufferedImage image) {
				// Each loaded thumbnail goes through createAlignmentPointsImage, which draws it
				// onto a new image of the same size before it is shown.
				super.setThumbnailImage(createAlignmentPointsImage(image));
			}
		};
		// An alignment of 1 is right alignment.
		thumbNail.setAlignmentX(1);
		thumbNail.setPreferredSize(new Dimension(160, 120));
		thumbNail.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				Map map = floor.getMap();
				// When the floor has no map, clicking does nothing, so NullMap is never passed to
				// the active selection.
				if (NullMap.INSTANCE.equals(map)) {
					return;
				}
				activeMapSelection.select(map);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				// The blue border appears only while the mouse is over the thumbnail and is
				// removed on exit.
				thumbNail.setBorder(BorderFactory.createLineBorder(Palette.LIGHT_BLUE));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				thumbNail.setBorder(BorderFactory.createEmptyBorder());
			}

		});
		return thumbNail;
	}

	private GridBagConstraints arrowConstraints() {
		GridBagConstraints cc = new GridBagConstraints();
		cc.fill = GridBagConstraints.VERTICAL;
		cc.anchor = GridBagConstraints.WEST;
		// A weightx of 0 gives no extra width to the arrow, and the map panel, with weightx 1,
		// takes the extra width.
		cc.weightx = 0.0d;
		return cc;
	}

	private GridBagConstraints defaultConstraints() {
		GridBagConstraints cc = new GridBagConstraints();
		cc.gridwidth = GridBagConstraints.REMAINDER;
		cc.anchor = GridBagConstraints.WEST;
		cc.fill = GridBagConstraints.NONE;
		cc.weightx = 1.0d;
		cc.insets.left = 4;
		cc.insets.right = 4;
		return cc;
	}

	private GridBagConstraints floorConstraints() {
		GridBagConstraints cc = new GridBagConstraints();
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.gridwidth = GridBagConstraints.REMAINDER;
		cc.anchor = GridBagConstraints.WEST;
		return cc;
	}

	/**
	 * Copies the image, then draws numberOfReferencePoints small ringed dots at random spots. Each
	 * coordinate is Math.abs(nextInt % size), which gives 0 to size - 1. Colors cycle by index: i
	 * = 4 gives 4 % 3 = 1, which is green.
	 */
	private BufferedImage createAlignmentPointsImage(BufferedImage image) {
		final int numberOfReferencePoints = 0;

		// Because the source's image type is reused, the source must have a standard type:
		// BufferedImage rejects TYPE_CUSTOM.
		final BufferedImage newImage =
			new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
		final Graphics2D g2 = newImage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		try {
			g2.drawImage(image, null, 0, 0);

			Random random = new Random();
			Color[] colors = {
				Palette.LIGHT_RED,
				Palette.LIGHT_GREEN,
				Palette.LIGHT_BLUE };

			for (int i = 0; i < numberOfReferencePoints; i++) {
				int x = Math.abs(random.nextInt() % image.getWidth());
				int y = Math.abs(random.nextInt() % image.getHeight());
				final Ellipse2D ellipse = new Ellipse2D.Double();
				ellipse.setFrameFromCenter(x, y, x + 4, y + 4);
				g2.setColor(colors[i % colors.length]);
				g2.fill(ellipse);
				g2.setColor(Color.BLACK);
				g2.draw(ellipse);
			}

		} finally {
			// Disposing in finally releases the graphics context even if drawing throws.
			g2.dispose();
		}
		return newImage;
	}

	/**
	 * The anchor rectangle is the same size as the texture, 4 by 12, so each texel maps to one
	 * pixel and the pattern repeats every 4 pixels across and every 12 down, starting at the
	 * origin.
	 */
	private TexturePaint createTexturePaint() {
		return new TexturePaint(createFloorTexture(),
			new Rectangle(0,
				0,
				createFloorTexture().getWidth(),
				createFloorTexture().getHeight()));
	}

	/**
	 * Creates a 4-by-12 light blue tile with darker diagonal strokes, clipped to the tile, which
	 * form a continuous hatch when tiled.
	 */
	private BufferedImage createFloorTexture() {
		int spacing = 4;
		int height = 12;
		BufferedImage floorTexture =
			new BufferedImage(spacing, height, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2 = floorTexture.createGraphics();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Color color = Palette.LIGHT_BLUE;
			g2.setColor(color);
			g2.fillRect(0, 0, floorTexture.getWidth(), floorTexture.getHeight());
			g2.setColor(color.darker());
			g2.drawLine(0, 0, spacing - 1, floorTexture.getHeight() + 1);
			g2.drawLine(spacing - 1, 0, 2 * spacing - 1, floorTexture.getHeight() + 1);

		} finally {
			g2.dispose();
		}
		return floorTexture;
	}
}
