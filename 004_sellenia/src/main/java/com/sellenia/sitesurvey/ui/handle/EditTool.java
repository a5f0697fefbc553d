/*
 * Turns mouse and keyboard input into selecting, moving and deleting map handles. A press changes
 * the selection at the pointer according to the modifier keys. If the selection is then empty, the
 * gesture draws a selection rectangle; otherwise it drags the selected handles. Drag events update
 * whichever of the two is active. The release either selects the handles inside the rectangle or
 * completes or resets the drag. A press must come before drag and release events, since both rely
 * on the state it sets.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.selection.PositionSelector;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.event.MouseEvent;
import com.sellenia.ui.menu.PopupMenu;
import com.sellenia.ui.tool.BaseTool;

import java.awt.event.KeyEvent;

import javax.swing.Icon;

public class EditTool extends BaseTool {

    public static final String TOOL_NAME =
                                Messages.getString("EditTool.ToolName"); //$NON-NLS-1$

    private final SelectionRectangleGraphicsMapper
            selectionRectangleGraphicsMapper;
    private Position mousePressedPosition;
    /**
     * Set by each handled release. It is false only when the drag turned out invalid and was
     * reset.
     */
    private boolean wasSuccessful;
    private PopupMenu popupMenu;
    private HandleDragging handleDragging;
    private final MapPresentationModel mapPresentationModel;
    private final HandleSystem handleSystem;
    private final CommandExecutor commandExecutor;
    private final PositionSelector positionSelector;

    public EditTool(HandleSystem handleSystem,
            SelectionRectangleGraphicsMapper
                    selectionRectangleGraphicsMapper,
            PopupMenu popupMenu,
            MapPresentationModel mapPresentationModel,
            CommandExecutor commandExecutor, PositionSelector positionSelector) {
        this.selectionRectangleGraphicsMapper =
                selectionRectangleGraphicsMapper;
        this.popupMenu = popupMenu;

        this.mapPresentationModel = mapPresentationModel;
        this.handleSystem = handleSystem;
        this.commandExecutor = commandExecutor;
        this.positionSelector = positionSelector;
    }

    @Override
    public String getName() {
        return TOOL_NAME;
    }

    @Override
    public String getHTMLDescription() {
        return Messages.getString("EditTool.Description"); //$NON-NLS-1$
    }

    @Override
    public Icon getIcon() {
        return IconManager.getIcon("edit_24x24px.gif"); //$NON-NLS-1$
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isMiddleMouseButton()) {
            return;
        }

        // Paired with the unblocking at the start of mouseReleased.
        setShouldBlockVisualizationUpdates(true);

        mousePressedPosition = positionFrom(e);

        // Shift is checked first, so Shift+Ctrl adds instead of toggling. A plain press replaces
        // the selection and clears it when nothing lies under the pointer.
        if (e.isShiftDown()) {
            handleSystem.addToSelectionByPosition(mousePressedPosition);
        }
        else if (e.isControlDown()) {
            handleSystem.toggleSelectionByPosition(mousePressedPosition);
        }
        else {
            handleSystem.selectByPosition(mousePressedPosition);
        }

        // Checked after the selection change above. A plain press on empty space leaves nothing
        // selected and starts a rectangle, while a press on a handle starts dragging the selected
        // handles.
        if (isSelecting()) {
            startSelectionRectangle(e.getPoint());
        }
        else {
            handleDragging = new HandleDragging(
                    mousePressedPosition,
                    handleSystem.selectedHandles(),
                    commandExecutor,
                    mapPresentationModel.getTransform());
        }

        e.showPopupMenuIfIsPopupTrigger(popupMenu);
    }

    private boolean isSelecting() {
        return handleSystem.isSelectionEmpty();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (e.isMiddleMouseButton()) {
            return;
        }

        if (isSelecting()) {
            updateSelectionRectangle(e.getPoint());
        }
        else if (e.isLeftMouseButton() &&
                 handleDragging != null) {
            handleDragging.dragTo(positionFrom(e));
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Unblocked before the early returns so that updates are not left blocked after the
        // gesture.
        setShouldBlockVisualizationUpdates(false);
        if (mousePressedPosition == null) {
            return;
        }
        if (e.isMiddleMouseButton()) {
            return;
        }

        wasSuccessful = true;

        if (isSelecting()) {
            selectionRectangleGraphicsMapper.rectangleFinished();

            // The rectangle graphics used screen points, but the selection uses the press and
            // release positions in map coordinates.
            handleSystem.selectByRectangle(
                mousePressedPosition.getPoint(),
                positionFrom(e).getPoint());
        }
        else if (!handleDragging.isValid()) {
            handleDragging.reset();
            wasSuccessful = false;
        }
        else {
            handleDragging.complete();
        }

        e.showPopupMenuIfIsPopupTrigger(popupMenu);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.isMiddleMouseButton()) {
            return;
        }

        // Clearing before reselecting narrows a plain left click to the handles at the click.
        // Without it, select would keep a larger selection that already contains them.
        if (e.isLeftMouseButton() && 
            !e.isControlDown() &&
            !e.isShiftDown()) {
            handleSystem.getHandleSelection().clear();
            handleSystem.selectByPosition(positionFrom(e));
        }

        e.showPopupMenuIfIsPopupTrigger(popupMenu);
        
        // Runs for every left click, with or without modifier keys.
        if (e.isLeftMouseButton()) {
            positionSelector.selectAt(positionFrom(e));
        }

    }

    @Override
    public void keyReleased(KeyEvent e) {
        super.keyReleased(e);
        // Both the Delete key and backspace delete the selection.
        if (e.getKeyCode() == KeyEvent.VK_DELETE ||
            e.getKeyChar() == '\b') {
            handleSystem.delete();
        }
    }

    private Position positionFrom(MouseEvent e) {
        return mapPresentationModel.createPosition(e.getPoint());
    }

    public boolean wasSuccesful() {
        return wasSuccessful;
    }

    private void startSelectionRectangle(Point<Double> p) {
        selectionRectangleGraphicsMapper.rectangleStarted(
                p.getX(),
                p.getY());
    }

    private void updateSelectionRectangle(Point<Double> p) {
        selectionRectangleGraphicsMapper.rectangleUpdated(
                p.getX(),
                p.getY());
    }

}
