/*
 * Keeps a scrollable Swing panel in step with a BoxGroupModel. Each group becomes a BoxGroupView
 * panel, stacked one per row in a GridBagLayout in model order. Each element gets a ComponentBox
 * made by the factory. The model listener creates, reorders, refreshes and disposes these views
 * through the boxGroupViews and boxes maps, and fires updateSupport after element changes;
 * selection changes refresh every group view. The inner panel implements Scrollable so that
 * vertical steps stop at the edge of the next partly hidden box, and ScrollingArrowAdvisor to
 * report selected boxes that lie out of view.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.survey.physics.LengthUnit;
import com.sellenia.ui.scrollpane.ScrollingArrowAdvisor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class ElementGroupListView<KEY, VALUE> {

    private final BoxGroupModel<KEY, VALUE> boxGroupModel;
    private final ComponentBoxFactory<VALUE> boxFactory;
    private final ElementSelection<VALUE> elementSelection;
    /**
     * This is the only container; its child at position i is meant to be the panel for the group
     * at index i of listGroups.
     */
    private final ElementGroupListView<KEY,VALUE>.JScrollablePanel panel;

    /**
     * Holds one view per group, keyed by the group object, so the group must keep a stable equals
     * and hashCode while it is registered.
     */
    private final Map<BoxGroup<KEY, VALUE>, BoxGroupView<KEY, VALUE>> boxGroupViews = new HashMap<BoxGroup<KEY, VALUE>, BoxGroupView<KEY, VALUE>>();
    /**
     * Holds one box per element across all groups. Adding an element equal to one already present
     * replaces the earlier entry in this map.
     */
    private final Map<VALUE, ComponentBox<VALUE>> boxes = new HashMap<VALUE, ComponentBox<VALUE>>();
    /**
     * Fired after an element is added, removed or updated, but not after group-level events.
     */
    private final UpdateSupport updateSupport = new UpdateSupport();
    @SuppressWarnings("unused")
    private final UpdateSupport collapseUpdateSupport = new UpdateSupport();

    public ElementGroupListView(ComponentBoxFactory<VALUE> boxFactory, BoxGroupModel<KEY, VALUE> boxGroupModel, ElementSelection<VALUE> elementSelection) {
        this.boxGroupModel = boxGroupModel;
        this.boxFactory = boxFactory;
        this.elementSelection = elementSelection;

        // Each child is added with boxConstraints, which puts every group panel on its own row.
        this.panel = new JScrollablePanel(new GridBagLayout());

        this.boxGroupModel.addListener(createBoxGroupModelListener());
        this.elementSelection.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                // A selection change refreshes every group view. Element boxes are not refreshed
                // individually here.
                for (BoxGroupView<KEY, VALUE> each : boxGroupViews.values()) {
                    each.updateViewFromModel();
                }
            }
        });
    }

    private BoxGroupModelListener<KEY, VALUE> createBoxGroupModelListener() {
        return new BoxGroupModelListener<KEY, VALUE>() {

            @Override
            public void elementAdded(BoxGroup<KEY, VALUE> boxGroup, VALUE element) {
                // Requires that groupAdded has already run for this group. Otherwise the view
                // lookup yields null and addBox fails.
                BoxGroupView<KEY, VALUE> boxGroupView = boxGroupViews.get(boxGroup);
                ComponentBox<VALUE> box = boxFactory.createBox(element);
                boxGroupView.addBox(box);
                boxes.put(element, box);

                // Revalidates so the layout and the scrollable height take the new box into
                // account.
                panel.revalidate();
                updateSupport.stateUpdated();
            }

            @Override
            public void elementRemoved(BoxGroup<KEY, VALUE> boxGroup, VALUE element) {
                // The box is taken out of the map first and disposed only after its group view has
                // removed it. The element must have a box, or box.dispose fails.
                ComponentBox<VALUE> box = boxes.remove(element);
                boxGroupViews.get(boxGroup).removeBox(box);
                box.dispose();

                panel.revalidate();
                updateSupport.stateUpdated();
            }

            @Override
            public void elementUpdated(BoxGroup<KEY, VALUE> group, VALUE element) {
                ComponentBox<VALUE> box = boxes.get(element);
                // The box shows the new values first, and then the group view may move it, since
                // the update can change where it belongs in the group.
                box.updateViewValuesFromModelInternal();
                BoxGroupView<KEY, VALUE> boxGroupView = boxGroupViews.get(group);
                boxGroupView.ensureOrder(box);
                updateSupport.stateUpdated();
            }

            @Override
            public void groupAdded(BoxGroup<KEY, VALUE> group) {
                // Each new group panel is inserted at its model index, so the panel's child order
                // mirrors listGroups. For example, with groups [A, C] and B added at index 1, the
                // children become A, B, C.
                BoxGroupView<KEY, VALUE> boxGroupView = new BoxGroupView<KEY, VALUE>(boxGroupModel, group);
                boxGroupViews.put(group, boxGroupView);
                int index = boxGroupModel.listGroups().indexOf(group);
                addComponent(boxGroupView.getPanel(), index);
            }

            @Override
            public void groupRemoved(BoxGroup<KEY, VALUE> group) {
                BoxGroupView<KEY, VALUE> boxGroupView = boxGroupViews.remove(group);
                removeComponent(boxGroupView.getPanel());
            }

            @Override
            public void groupUpdated(BoxGroup<KEY, VALUE> group) {
                BoxGroupView<KEY, VALUE> boxGroupView = boxGroupViews.get(group);
                int indexOfGroup = boxGroupModel.listGroups().indexOf(group);
                // If the panel at the group's model index is a different one, the group has moved;
                // its panel is pulled out and reinserted at that index. For example, if the model
                // becomes [B, A] while the panel still holds A, B, updating B finds A at 0 and
                // moves B to 0.
                if (panel.getComponent(indexOfGroup) != boxGroupView.getPanel()) {
                    removeComponent(boxGroupView.getPanel());
                    int index = boxGroupModel.listGroups().indexOf(group);
                    addComponent(boxGroupView.getPanel(), index);
                }
                boxGroupView.updateViewFromModel();
                // Every element of the group must already have a box, or this lookup yields null.
                for (VALUE each : group.listElements()) {
                    boxes.get(each).updateViewValuesFromModelInternal();
                }
            }

            @Override
            @SuppressWarnings("unused")
            public void elementVisibilitiesUpdated() {
                // Visibility is applied to every box of every group using the model's isVisble,
                // then one revalidate relays the panel once for the whole batch.
                List<BoxGroup<KEY, VALUE>> groups = boxGroupModel.listGroups();
                for (BoxGroup<KEY, VALUE> boxGroup : groups) {
                    BoxGroupView<KEY, VALUE> boxGroupView = boxGroupViews.get(boxGroup);
                    boxGroupView.updateViewFromModel();
                    for (VALUE each : boxGroup.listElements()) {
                        ComponentBox<VALUE> box = boxes.get(each);
                        box.getComponent().setVisible(boxGroupModel.isVisble(each));
                    }
                }
                panel.revalidate();

            }
        };
    }

    /**
     * index is the child position in the panel. Passing fresh constraints each time keeps every
     * group on its own full-width row.
     */
    private void addComponent(JComponent component, int index) {
        panel.add(component, boxConstraints(), index);
        panel.revalidate();
    }

    private void removeComponent(JComponent component) {
        panel.remove(component);
        panel.revalidate();
    }

    public JComponent getComponent() {
        return panel;
    }

    public void addElementChangeUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

    /**
     * The panel that goes inside a scroll pane. Its scroll steps and arrow advice are worked out
     * from the outer view's boxes and selection.
     */
    class JScrollablePanel extends JPanel implements Scrollable, ScrollingArrowAdvisor {

        public JScrollablePanel(LayoutManager layout) {
            super(layout);
        }

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            // Horizontal scrolling always moves in fixed 10 px steps.
            if (SwingConstants.VERTICAL != orientation) {
                return 10;
            }

            ComponentBox<VALUE> component = findNearestNotCompletelyVerticallyVisibleComponent(visibleRect, direction);
            if (component == null) {
                return lastIncrement(visibleRect, direction);
            }

            // A block step keeps the shown part of the nearest partly hidden box in view at the
            // opposite edge. For example, with a 300 px view where that box shows 40 px, the step
            // is 260.
            return visibleRect.height - component.boxComponentBoundsInContext(this).intersection(visibleRect).height;
        }

        /**
         * Used when no box is cut off in this direction: scrolling up goes to the top, and
         * scrolling down goes to the end. For example, with a panel 1000 high and a view from 600
         * to 900, a downward step is 100. Direction 0 also takes the downward branch.
         */
        private int lastIncrement(Rectangle visibleRect, int direction) {
            if (direction < 0) {
                return visibleRect.y;
            }
            return (int) (getHeight() - visibleRect.getMaxY());
        }

        private ComponentBox<VALUE> findNearestNotCompletelyVerticallyVisibleComponent(Rectangle visibleRect, int direction) {
            if (direction == 0) {
                return null;
            }

            ComponentBox<VALUE> candidate = null;
            JComponent context = this;
            // Scans every visible box in no particular order, because boxes is a HashMap. The
            // candidate is narrowed through upperBox or lowerBox, starting from null, so which box
            // counts as nearest is decided by those methods.
            for (ComponentBox<VALUE> each : boxes.values()) {
                if (each.isVisible()) {
                    if (direction < 0) {
                        if (each.hasTopAbove(context, visibleRect)) {
                            candidate = each.upperBox(context, candidate);
                        }
                    } else if (direction > 0) {
                        if (each.hasBottomBelow(context, visibleRect)) {
                            candidate = each.lowerBox(context, candidate);
                        }
                    }
                }
            }
            if (candidate == null) {
                return null;
            }
            return candidate;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            return false;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            // The panel stretches to the viewport only when the viewport is wider than the panel's
            // preferred width; otherwise it keeps that width and scrolls sideways. For example, a
            // 500 px viewport and a 420 px preferred width make the panel 500 px wide.
            if (getParent() instanceof JViewport) {
                return ((JViewport) getParent()).getWidth() > getPreferredSize().width;
            }
            return false;
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            if (SwingConstants.VERTICAL != orientation) {
                return 10;
            }

            ComponentBox<VALUE> component = findNearestNotCompletelyVerticallyVisibleComponent(visibleRect, direction);
            if (component == null) {
                return lastIncrement(visibleRect, direction);
            }
            // A unit step is how far the box extends past the view. For example, with a view from
            // 100 to 400 and a box from 350 to 460, the union is 360 high, so the step is 60, just
            // enough to reveal that box.
            Rectangle union = visibleRect.union(component.boxComponentBoundsInContext(this));
            return union.height - visibleRect.height;
        }

        @Override
        public boolean shouldOfferScrollingAdvice(com.sellenia.ui.scrollpane.ScrollingArrowAdvisor.Direction direction, Rectangle visibleRectangle) {
            // Returns true as soon as one selected element's box lies wholly beyond the view in
            // the asked direction. Any direction other than UP is treated as down.
            for (VALUE each : selectedElements()) {
                if (direction == Direction.UP) {
                    if (isBoxAboveVisibleRectangle(visibleRectangle, each)) {
                        return true;
                    }
                } else {
                    if (isBoxBelowVisibleRectangle(visibleRectangle, each)) {
                        return true;
                    }
                }
            }
            return false;
        }

        private boolean isBoxBelowVisibleRectangle(Rectangle visibleRectangle, VALUE element) {
            ComponentBox<VALUE> box = boxes.get(element);
            // Selected elements with no box here are ignored.
            if (box == null) {
                return false;
            }
            // Only a box whose top is strictly past the view's bottom counts, so a partly visible
            // box gives no advice.
            return visibleRectangle.getMaxY() < getComponentBounds(box).getY();
        }
        private boolean isBoxAboveVisibleRectangle(Rectangle visibleRectangle, VALUE element) {
            ComponentBox<VALUE> box = boxes.get(element);
            if (box == null) {
                return false;
            }
            double componentMaxY = getComponentBounds(box).getMaxY();
            // A box must end above the view's top to count. One whose bottom is at y 0 or above
            // never counts.
            return 0 < componentMaxY  && componentMaxY < visibleRectangle.y;
        }

        private Rectangle getComponentBounds(ComponentBox<VALUE> box) {
            return box.boxComponentBoundsInContext(this);
        }
    }

    public void addCollapsingUpdateListener(UpdateListener updateListener) {
        collapseUpdateSupport.addUpdateListener(updateListener);
    }

    /**
     * Each child spans the full width on its own row (REMAINDER, horizontal fill, weightx 1). With
     * weighty 0, spare height stays unused. The 2 px top and bottom insets give 4 px between
     * neighbours.
     */
    static GridBagConstraints boxConstraints() {
        GridBagConstraints cc = new GridBagConstraints();
        cc.weightx = 1;
        cc.weighty = 0;
        cc.fill = GridBagConstraints.HORIZONTAL;
        cc.gridwidth = GridBagConstraints.REMAINDER;
        cc.insets.top = 2;
        cc.insets.bottom = 2;
        cc.insets.right = 0;
        return cc;
    }

    public void setLengthUnit(LengthUnit lengthUnit) {
        // Reaches only the boxes that exist now. Boxes created later are not given this unit here.
        for (ComponentBox<VALUE> each : boxes.values()) {
            each.setLengthUnit(lengthUnit);
        }
    }

    private Iterable<VALUE> selectedElements() {
        return elementSelection.selectedElements();
    }
}
