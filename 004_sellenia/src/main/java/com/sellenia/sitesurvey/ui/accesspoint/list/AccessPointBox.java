/*
 * Builds and refreshes the list row for one composite access point. The row holds a selection
 * button, a thumbnail of its map with the access point drawn on it, a row with the "my" checkbox,
 * the editable name and a notes button, a summary of its networks, and the radios box. Calls must
 * come in order: the constructor, then setAccessPoint, then createBox, which reads the access
 * point and creates the notes action and the component. Only after that can
 * updateViewValuesFromModelInternal run. Name edits run as commands through the executor. upperBox
 * and lowerBox compare row positions in a shared context component.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.commons.geometry.transform.ScaleTransform;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.image.ThumbnailService;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.Group;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.RadioGroup;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.accesspoint.AccessPointPositionEstimator;
import com.sellenia.sitesurvey.ui.accesspoint.DefaultAccessPointGraphicsFactory;
import com.sellenia.sitesurvey.ui.accesspoint.grouping.AccessPointReplacementController;
import com.sellenia.sitesurvey.ui.image.JThumbNail;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.image.ImageResource;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.physics.LengthUnit;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.util.ToolTipUtil;
import com.sellenia.wifi.Network;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonUI;

public class AccessPointBox implements ComponentBox<CompositeAccessPoint> {
	
	/**
	 * A shared HTML tooltip for the selection button of every row.
	 */
	public static final String SELECTION_TOOLTIP = ToolTipUtil.createHtmlTooltip(
			Messages.getString( "AccessPointBox.SelectionTooltipText"));
    private final AccessPointService accessPointService;
    private JComponent component;
    private CompositeAccessPoint accessPoint;
    private final ThumbnailService thumbnailService;
    private JCheckBox myAccessPointCheckBox;
    private JTextField nameTextField;
    private final RadiosController radiosController;
    private final AccessPointGroup selectedAccessPointsGroup;
    private final CommandExecutor executor;
    private final JFrame frame;
    private PositionThumbNail positionThumbnail;
    private EditCompositeAccessPointNotesAction editNotesAction;
    /**
     * True while the view is being refreshed from the model, so the name-field listeners skip
     * writing back into the model.
     */
    private boolean updatingValues;
    /**
     * Shows the HTML network summary from createNetworksText; it has no text when the access point
     * has no networks.
     */
    private final JLabel ssidList;
	private final AccessPointPositionEstimator accessPointPositionEstimator;

    public AccessPointBox(AccessPointService accessPointService, ThumbnailService thumbnailService,
            CommandExecutor executor, AccessPointGroup selectedAccessPointsGroup,
            RadioGroup selectedRadiosGroup, JFrame frame, 
            AccessPointReplacementController accessPointReplacementController, 
            Editor<SimulatedAccessPoint> radioEditor,
            AccessPointPositionEstimator 
            accessPointPositionEstimator,
            LengthUnitSelection lengthUnitSelection) {
        this.accessPointService = accessPointService;
        this.thumbnailService = thumbnailService;
        this.executor = executor;
        this.selectedAccessPointsGroup = selectedAccessPointsGroup;
        this.frame = frame;
        this.accessPointPositionEstimator = accessPointPositionEstimator;
        
        myAccessPointCheckBox = new JCheckBox(Messages.getString( "AccessPointBox.my")); //$NON-NLS-1$
        nameTextField = new JTextField("", 16); //$NON-NLS-1$
        // The radios controller is created here so that its box exists when createBox adds it. The
        // selected radios group is passed on cast to Group.
        radiosController = new RadiosController(accessPointService, executor, 
                accessPointReplacementController,  (Group) selectedRadiosGroup, radioEditor,
                lengthUnitSelection);
        this.ssidList = new JLabel();
    }

    /**
     * The button shows the notes action's own icon. On rollover it paints a brightened copy of
     * whatever small icon the action holds at paint time, so later changes to the action's icon
     * are followed. BasicButtonUI replaces the look-and-feel button UI.
     */
    private JButton createNotesButton() {
        final JButton result = new JButton();
        result.setAction(editNotesAction);
        result.setUI(new BasicButtonUI());
        Icon icon = new Icon() {
            @Override
            public int getIconHeight() {
                return getDelegate().getIconHeight();
            }

            private Icon getDelegate() {
                return (Icon) result.getAction().getValue(Action.SMALL_ICON);
            }

            @Override
            public int getIconWidth() {
                return getDelegate().getIconWidth();
            }

            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                IconManager.brighter(getDelegate()).paintIcon(c, g, x, y);
            }
        };
        result.setRolloverIcon(icon);
        result.setRolloverEnabled(true);
        result.setMargin(new Insets(2,2,2,2));
        return result;
    }

    /**
     * Must be called before createBox, which reads this.accessPoint. Pressing Enter in the name
     * field and moving focus out of it both commit the typed name.
     */
    public void setAccessPoint(CompositeAccessPoint accessPoint) {
        this.accessPoint = accessPoint;
        myAccessPointCheckBox.setSelected(isMyAccessPoint(accessPoint));
        nameTextField.setText(accessPoint.getName());
        nameTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updatingValues) {
                    return;
                }
                updateAccessPointNameFromTextField();
            }
        });
        nameTextField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (updatingValues) {
                    return;
                }
                updateAccessPointNameFromTextField();
            }
        });
        updateSsidList();
        updateRadios();
    }
    
    private void updateSsidList() {
        this.ssidList.setText(createNetworksText(this.accessPoint));
    }

    /**
     * Sorts the measurements by network and lists each distinct network once, with its SSID and
     * security. For networks A, B, A the order becomes A, A, B and the text shows A and B, each
     * with the security of its first measurement after sorting. Returns null when the access point
     * lists no networks.
     */
    private String createNetworksText(CompositeAccessPoint accessPoint) {
        List<AccessPointMeasurement> measurements = accessPoint.listAccessPointMeasurements();
        Collections.sort(measurements, new Comparator<AccessPointMeasurement> () {
            @Override
            public int compare(AccessPointMeasurement o1,
                    AccessPointMeasurement o2) {
                return o1.getNetwork().compareTo(o2.getNetwork());
            }
        });
        StringBuilder sb = new StringBuilder();
        sb.append("<html><body>");
        Iterator<AccessPointMeasurement> iter = measurements.iterator();
        if (iter.hasNext()) {
            AccessPointMeasurement each = iter.next();
            append(sb, each);
            while (iter.hasNext()) {
                AccessPointMeasurement next = iter.next();
                // Sorting puts equal networks next to each other, so comparing with the last
                // appended entry is enough to skip repeats.
                if (each.getNetwork().equals(next.getNetwork())) {
                    continue;
                }
                each = next;
                sb.append(",&nbsp;&nbsp;&nbsp;");
                append(sb, each);
                
            }
        }
        sb.append("</body></html>");
        List<Network> networks = accessPoint.listNetworks();
        if (networks.isEmpty()) {
            return null;
        }
        return sb.toString();
	}

    private void append(StringBuilder sb, AccessPointMeasurement each) {
    	sb.append("<span style=\"\">");
    	// The SSID is escaped so that characters such as < or & appear literally instead of being
    	// read as markup by the label.
    	sb.append(escapeHtml(String.valueOf(each.getNetwork().getSsid())));
    	sb.append("</span>");
    	sb.append(" <span style=\"color: teal; font-size: 6px;\">");
    	sb.append(each.getSecurity().getDisplayString());
    	sb.append("</span>");
		
	}

    /**
     * Escapes the five HTML-special characters. For example, a<b&"c" becomes
     * a&lt;b&amp;&quot;c&quot;.
     */
    private static String escapeHtml(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': result.append("&amp;"); break; //$NON-NLS-1$
            case '<': result.append("&lt;"); break; //$NON-NLS-1$
            case '>': result.append("&gt;"); break; //$NON-NLS-1$
            case '"': result.append("&quot;"); break; //$NON-NLS-1$
            case '\'': result.append("&#39;"); break; //$NON-NLS-1$
            default: result.append(c);
            }
        }
        return result.toString();
    }

	private void updateRadios() {
        this.radiosController.updateRadios(accessPoint.getAccessPoints());
	}

    /**
     * Sets the name from the text field through a command from createCommand. A CommandException
     * is rethrown unchecked rather than shown to the user.
     */
    protected void updateAccessPointNameFromTextField() {
        Command command = createCommand(new Runnable() {
            @Override
            public void run() {
                accessPoint.setName(nameTextField.getText());
            }
        });
        try {
            executor.execute(command);
        } catch (CommandException e) {
            throw new RuntimeException("Programming error", e); //$NON-NLS-1$
        }
    }

    private boolean isMyAccessPoint(CompositeAccessPoint accessPoint) {
        return this.accessPointService.getMyAccessPointsGroup().contains(accessPoint);
    }

    @Override
    public JComponent getComponent() {
        return component;
    }
    
    /**
     * Catches each thumbnail image before it is shown and replaces it with a copy that has the
     * access point drawn over the map.
     */
    private final class PositionThumbNail extends JThumbNail {

		private static final long serialVersionUID = 1L;

		private PositionThumbNail(ThumbnailService thumbnailService, ImageResource resource,
				String missingImageText, String name) {
			super(thumbnailService, resource, missingImageText, name);
		}

		@Override
		protected void setThumbnailImage(BufferedImage image) {
			super.setThumbnailImage(createAccessPointPositionImage(image));
		}
		
	    /**
	     * The copy keeps the size and image type of the thumbnail. scale is the thumbnail width
	     * divided by the full map image width: a 100 px thumbnail of a 2000 px map gives 0.05.
	     * Graphics made for full-map coordinates are shrunk by that factor to fit.
	     */
	    private BufferedImage createAccessPointPositionImage(BufferedImage mapImage) {
	        final BufferedImage bufferedImage = 
	                new BufferedImage(mapImage.getWidth(), 
	                        mapImage.getHeight(), mapImage.getType());
	        ImageResource imageResource = accessPoint.getPosition().getMap().getImageResource();
	        Graphics2D g2 = bufferedImage.createGraphics();
	        try {
	            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	            // The map is drawn first so that the access point lies on top of it. The graphics
	            // context is disposed in finally even if painting fails.
	            g2.drawImage(mapImage, null, 0, 0);
	            double scale = (double) bufferedImage.getWidth() / imageResource.getWidth();
				paintAccessPoint(g2, accessPoint, scale);
	        } finally {
	            g2.dispose();
	        }
	        return bufferedImage;
	    }
	    
		private void paintAccessPoint(Graphics2D g2, CompositeAccessPoint accessPoint, double scale) {
			ScaleTransform scaleTransform = new ScaleTransform(scale);
			DefaultAccessPointGraphicsFactory factory = 
					new DefaultAccessPointGraphicsFactory(scaleTransform,
							accessPointService.getSelectedAccessPointsGroup(),
							accessPointService.getMyAccessPointsGroup());
			// Channel labels, antenna pattern and selection highlight are turned off for the small
			// thumbnail.
			factory.setChannelLabelEnabled(false);
			factory.setAntennaPatternVisible(false);
			factory.setSelectionHighlightVisible(false);
			GraphicsElement graphics = factory.createAccessPointGraphics(accessPoint);
			graphics.paint(g2);
		}

    } 

	@Override
    public Rectangle boxComponentBoundsInContext(JComponent context) {
        // getBounds is relative to the parent, so the rectangle is converted from the parent's
        // coordinates into context's.
        return SwingUtilities.convertRectangle(component.getParent(), component.getBounds(),
                context);
    }

    @Override
    public JComponent createBox() {
        // Requires setAccessPoint to have been called. The notes action is created here, and the
        // notes button that createTopRow builds later uses it.
        editNotesAction = new EditCompositeAccessPointNotesAction(this.accessPoint, frame,
                this.executor);

        // This controller is created only for its effect: it is given the my-access-points group,
        // the access point, myAccessPointCheckBox and the executor, and the reference is not kept.
        new GroupItemSelectionController<CompositeAccessPoint>(
                (Group) accessPointService.getMyAccessPointsGroup(), accessPoint,
                myAccessPointCheckBox, executor);
        String positioningFormat = "<html><body><p>{0}</p></body></html>"; //$NON-NLS-1$
        // The missing-image text is the drag-to-place advice wrapped in an HTML paragraph, and the
        // name is the map's name.
        positionThumbnail = new PositionThumbNail(thumbnailService,
                accessPoint.getPosition().getMap().getImageResource(),
                MessageFormat.format(                        
                        positioningFormat, 
                        Messages.getString("AccessPointBox.dragToPlaceAdvice")),  //$NON-NLS-1$
                        accessPoint.getPosition().getMap().getName()
                );  
        positionThumbnail.setPreferredSize(new Dimension(100, 80));
        
        AccessPointPlacementSupport placementSupport = new AccessPointPlacementSupport(
                positionThumbnail, createLocateAction(), accessPoint);
        placementSupport.initialize();
        // The selection component and the thumbnail each span three rows on the left and fill
        // vertically. The top row, the network summary and the radios box then each end their row
        // through REMAINDER and stretch horizontally with weightx 1. One constraints object is
        // reused, so each add takes the settings made before it.
        GridBagConstraints cc = new GridBagConstraints();
        JPanel panel = new JPanel(new GridBagLayout());
        cc.gridheight=3;
        cc.fill = GridBagConstraints.VERTICAL;
        panel.add(createAccessPointSelectionComponent(), cc);
        cc.insets = new Insets(2,2,2,2);
        panel.add(positionThumbnail, cc);
        cc.insets = new Insets(0,0,0,0);
        cc.fill = GridBagConstraints.NONE;
        cc.gridheight=1;
        cc.gridwidth=GridBagConstraints.REMAINDER;
        cc.weightx = 1.0;
        cc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createTopRow(), cc);
        panel.add(this.ssidList, cc);
        panel.add(radiosController.getRadiosBox(), cc);
        component = panel;
        return component;
    }

	private Action createLocateAction() {
		// The command re-checks canPlaceAutomatically when it runs, because the action's enabled
		// state is set only once, when it is created. The executor swallows any exception from the
		// command.
		Action result = new AbstractAction(Messages.getString( "AccessPointBox.AutomaticPlacementPopupMenuText")) {

			@Override
			public void actionPerformed(ActionEvent e) {
                AtomicOperationCommand command = new AtomicOperationCommand(
                		new Runnable() {
                    @Override
                    public void run() {
                        if (canPlaceAutomatically()) {
                        	accessPointPositionEstimator.placeAccessPoint(accessPoint.getMeasuredRadio());
                        }
                    }
                });
                executor.executeIgnoringException(command);
				
			}
		};
		result.setEnabled(canPlaceAutomatically());
		return result;
	}

	/**
	 * True only for exactly one radio that is a DefaultAccessPoint. A composite with two radios,
	 * or with one radio of another type, gives false.
	 */
	private boolean canPlaceAutomatically() {
		List<AccessPoint> radios = accessPoint.getAccessPoints();
		return radios.size() == 1 && radios.get(0) instanceof DefaultAccessPoint;
	}

    private JComponent createAccessPointSelectionComponent() {
		GroupItemSelectionController<CompositeAccessPoint> controller = 
		        new GroupItemSelectionController<CompositeAccessPoint>(
                        selectedAccessPointsGroup, accessPoint, 
                        new TabSelectionButtonFactory()
                        .createSelectButton(), executor);
        JComponent selectionComponent = controller.getComponent();
        selectionComponent.setToolTipText(SELECTION_TOOLTIP);
        return selectionComponent;
    }

    private JPanel createTopRow() {
        JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        result.add(myAccessPointCheckBox);
        result.add(Box.createRigidArea(new Dimension(5, 0)));
        result.add(nameTextField);
        result.add(Box.createRigidArea(new Dimension(5, 0)));
        result.add(createNotesButton());
        return result;
    }

    @Override
    public void dispose() {
        radiosController.dispose();
    }
    
    @Override
    public CompositeAccessPoint getValue() {
        return this.accessPoint;
    }

	@Override
	public boolean hasBottomBelow(JComponent context, Rectangle bounds) {
        return boxComponentBoundsInContext(context).getMaxY() > bounds.getMaxY();
	}

	@Override
	public boolean hasTopAbove(JComponent context, Rectangle bounds) {
        return boxComponentBoundsInContext(context).getY() < bounds.getY();
	}

	@Override
	public boolean isVisible() {
		return component.isVisible();
	}

	/**
	 * Keeps this box when there is no candidate or when its top edge lies above the candidate's in
	 * context coordinates; otherwise keeps the candidate. For example, a top at y=40 against a
	 * candidate's at y=120 returns this.
	 */
	@Override
	public ComponentBox<CompositeAccessPoint> lowerBox(JComponent context,
			ComponentBox<CompositeAccessPoint> candidate) {
	    if ( candidate == null ) return this;
	    if ( hasTopAbove(context, candidate) ) return this;
		return candidate;
	}

	public boolean hasTopAbove(JComponent context, ComponentBox<?> box) {
		return hasTopAbove(context, box.boxComponentBoundsInContext(context));
	}

	@Override
	public void setLengthUnit(LengthUnit lengthUnit) {
	}

	/**
	 * Requires createBox, because it uses the thumbnail, the notes action and the component. The
	 * flag is cleared in finally even if a step throws. The component is revalidated afterwards
	 * because the network text and the radio rows can change size.
	 */
	@Override
	public void updateViewValuesFromModelInternal() {
	    updatingValues = true;
	    try {
    		updateThumbnail();
    		editNotesAction.update();
    		nameTextField.setText(accessPoint.getName());
    		updateSsidList();
    		updateRadios();
	    } finally {
	        updatingValues = false;
	    }
        component.revalidate();
	}

    private void updateThumbnail() {
        Map map = accessPoint.getPosition().getMap();
        positionThumbnail.resetImageResourceAndName(map.getImageResource(), map.getName());
    }

    /**
     * Keeps this box when there is no candidate or when its bottom edge lies below the
     * candidate's. For example, a maxY of 300 against a candidate's 200 returns this.
     */
    @Override
	public ComponentBox<CompositeAccessPoint> upperBox(JComponent context,
			ComponentBox<CompositeAccessPoint> candidate) {
	    if ( candidate == null ) return this;
	    if ( hasBottomBelow(context, candidate) ) return this;
		return candidate;
	}

	public boolean hasBottomBelow(JComponent context, ComponentBox<?> box) {
		return hasBottomBelow(context, box.boxComponentBoundsInContext(context));
	}

    /**
     * Inside an active atomic operation, the returned command just runs the runnable and has empty
     * undo and redo. Otherwise the runnable is wrapped in an AtomicOperationCommand.
     */
    private Command createCommand(Runnable runnable) {
        if (AtomicOperation.current().isActive()) {
            return new Command() {
                @Override
                public void execute() throws CommandException {
                    runnable.run();
                }

                @Override
                public void redo() {
                }

                @Override
                public void undo() {
                }

            };
        } else {
            return new AtomicOperationCommand(runnable);
        }
    }
}
