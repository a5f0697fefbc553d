/*
 * Wraps a component in a vertical-only scroll pane and floats up and down arrow labels over it, in
 * the frame's layered pane, to show that content lies beyond the visible area. The arrows are
 * placed by a JAnnotatedViewport that keeps them aligned to the viewport's bounds. Each arrow is
 * shown only while the pane is selected in its tab and the wrapped component, if it implements
 * ScrollingArrowAdvisor, reports hidden content in that direction; any other component never shows
 * arrows. Visibility is recomputed on every viewport change event, on setSelected, and whenever
 * updateArrowStatuses is called from outside.
 */
package com.sellenia.ui.scrollpane;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.ui.scrollpane.ScrollingArrowAdvisor.Direction;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class AdvisingScrollPaneController {
    
    /**
     * <p>
     * A scroll pane which shows arrows at top and bottom if wrappedComponent implements
     * the ScrollingArrowAdvisor interface and says it has some text off screen (above or below,
     * respectively, what is currently visible). To make this work, we add
     * two AdvisedArrowLabels to the frame layered pane.
     * </p><p>
     * We also update the advice arrow visibility when scrolling, when resizing, or when
     * the component is selected or deselected.
     * </p>
     */
    
    @SuppressWarnings("serial")
    class AdvisedScrollPane extends JScrollPane implements TabbedSelectionListener {
        public AdvisedScrollPane() {
            // The vertical bar is always shown and the horizontal one never is, so the content
            // width follows the viewport width.
            super(
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        }

        @Override
        public void setSelected(boolean isSelected) {
            // Writes the controller-wide flag that both arrows read on every update.
            isSelectedInTab = isSelected;
            updateArrowStatuses();
        }
        
        public Rectangle currentlyVisibleRectangle() {
            return getViewport().getViewRect();
        }

        private void updateAdviceArrowsWhenVisibleRectangleChanges() {
            // Must be called after the annotated viewport is installed, or the listener would
            // attach to the viewport that gets replaced.
            getViewport().addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    updateArrowStatuses();
                }
            });
        }
        
        public void updateArrowStatuses() {
            updateArrowStatuses(currentlyVisibleRectangle());
        }
        
        private void updateArrowStatuses(Rectangle visibleRectangle) {
            if (LOGGER.isDebugEnabled()) {
            	LOGGER.debug("update: enabled = " + isSelectedInTab);
            }
            
            // Both arrows are enabled or disabled together, then each asks its advisor about its
            // own direction.
            upArrowComponent.setXEnabled(isSelectedInTab);
            downArrowComponent.setXEnabled(isSelectedInTab);
            upArrowComponent.updateStatus(visibleRectangle);
            downArrowComponent.updateStatus(visibleRectangle);
            
        	// tell viewport to reposition widgets ..
        	JAnnotatedViewport vp = (JAnnotatedViewport) getViewport();
        	vp.layoutWidgets();
        	
        }
    }

    static class AdvisedArrowLabel extends JLabel {
        
        /**
         * Fallback advisor used when the wrapped component gives no advice, so updateStatus never
         * has to check for a missing advisor.
         */
        private static final ScrollingArrowAdvisor NEVER_SHOW_ARROWS_ADVISOR = new ScrollingArrowAdvisor() {
            @Override
            public boolean shouldOfferScrollingAdvice(Direction direction, Rectangle visibleRect) {
                return false;
            }
        };
        
        private ScrollingArrowAdvisor advisor = NEVER_SHOW_ARROWS_ADVISOR;
        private final Direction direction;
        /**
         * Starts false, so an arrow stays hidden by updateStatus until setXEnabled(true) has been
         * called.
         */
        private boolean xEnabled;
        
        AdvisedArrowLabel(Icon arrowIcon, JComponent wrappedComponent, Direction direction) {
            super(arrowIcon);
            this.direction = direction;
            
            if (wrappedComponent instanceof ScrollingArrowAdvisor) {
                advisor = (ScrollingArrowAdvisor) wrappedComponent;
            }
        }

        public void setXEnabled(boolean enabled) {
            this.xEnabled = enabled;
        }

        public void updateStatus(Rectangle visibleRectangle) {
            // Visible only when both the enable flag and the advisor agree.
            boolean status = xEnabled && advisor.shouldOfferScrollingAdvice(direction, visibleRectangle);
            
            if (LOGGER.isDebugEnabled()) {
            	LOGGER.debug("status: " + status);
            }
            
            setVisible(status);
        }

        @Override
        public void setVisible(boolean flag) {
            if (LOGGER.isDebugEnabled()) {
            	LOGGER.debug("setVisible: " + flag);
            }
            
        	super.setVisible(flag);
        }
    }

	private static final Logger LOGGER = Logger.getLogger(AdvisingScrollPaneController.class);
    
	private final Icon upArrowIcon;

    private final Icon downArrowIcon;
	private final AdvisedScrollPane component;
	private final JFrame frame;

	private final AdvisedArrowLabel upArrowComponent;
	private final AdvisedArrowLabel downArrowComponent;
    
    /**
     * Starts true, so arrows can show before any tab selection event arrives.
     */
    private boolean isSelectedInTab = true;

	public AdvisingScrollPaneController(JComponent wrappedComponent, JFrame frame) {
		this.frame = frame;
    	this.component = new AdvisedScrollPane();

        // Icons must be loaded before the arrow labels are built, since the label factories read
        // these fields.
        upArrowIcon = IconManager.getIcon("up_arrow_24x24.png");
        downArrowIcon = IconManager.getIcon("down_arrow_24x24.png");
        
        upArrowComponent = newUpArrowComponent(wrappedComponent);
        downArrowComponent = newDownArrowComponent(wrappedComponent);
        
        List<ViewportWidget> widgets = new ArrayList<ViewportWidget>();
        // Both widgets get the same first offset and opposite-signed second offsets, one per
        // arrow.
        widgets.add(new ViewportWidget(upArrowComponent, -2, 2));
        widgets.add(new ViewportWidget(downArrowComponent, -2, -2));
        
        // The annotated viewport is set before the view so the wrapped component lands in it.
        component.setViewport(createViewport(widgets));
        component.setViewportView(wrappedComponent);

        component.updateAdviceArrowsWhenVisibleRectangleChanges();
	}

	public JScrollPane getComponent() {
    	return component;
    }
	
	public void updateArrowStatuses() {
		component.updateArrowStatuses();
	}

	private JAnnotatedViewport createViewport(List<ViewportWidget> widgets) {
	    JAnnotatedViewport viewport = new JAnnotatedViewport(frame);
	    for (ViewportWidget widget : widgets) {
	    	viewport.addWidget(widget);
	    }
	    return viewport;
	}

	private AdvisedArrowLabel newDownArrowComponent(JComponent wrappedComponent) {
        Direction direction = ScrollingArrowAdvisor.Direction.DOWN;
        return newArrowComponent(wrappedComponent, direction, downArrowIcon);
    }

    private AdvisedArrowLabel newUpArrowComponent(JComponent wrappedComponent) {
        Direction direction = ScrollingArrowAdvisor.Direction.UP;
        return newArrowComponent(wrappedComponent, direction, upArrowIcon);
    }

    private AdvisedArrowLabel newArrowComponent(JComponent wrappedComponent, Direction direction, Icon icon) {
        AdvisedArrowLabel result = new AdvisedArrowLabel(icon, wrappedComponent, direction);
        // Adding to the frame's layered pane at PALETTE_LAYER draws the arrow above the normal
        // content of the frame.
        frame.getLayeredPane().add(result, JLayeredPane.PALETTE_LAYER);
        return result;
    }

}
