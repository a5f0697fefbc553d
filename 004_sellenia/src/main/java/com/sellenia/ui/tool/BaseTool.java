package com.sellenia.ui.tool;

import com.sellenia.ui.event.MouseEvent;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Tool with neutral behaviour: no icon, description or options, the default cursor, and mouse and
 * key events ignored. It tracks whether it is active and passes requests to block visualization
 * updates to the control the plugin manager gives it.
 */
public abstract class BaseTool implements Tool {

    private boolean active;

    private VisualizationControl visualizationControl = NullVisualizationControl.INSTANCE;

    private Component optionsComponent;

    public abstract String getName();

    public Icon getIcon() {
        return null;
    }

    public String getHTMLDescription() {
        return ""; //$NON-NLS-1$
    }

    public Cursor getCursor() {
        return Cursor.getDefaultCursor();
    }

    /**
     * An empty panel, created once, so the tool bar always has a component to show.
     */
    public Component getOptionsComponent() {
        if (optionsComponent == null) {
            optionsComponent = new JPanel();
        }
        return optionsComponent;
    }

    public boolean isActive() {
        return active;
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public void mousePressed(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseMoved(MouseEvent event) {
    }

    public void mouseDragged(MouseEvent event) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public SelectToolAction createSelectAction(ToolContext toolContext) {
        return new SelectToolAction(toolContext, this);
    }

    public void setVisualizationControl(VisualizationControl visualizationControl) {
        this.visualizationControl = visualizationControl == null ? NullVisualizationControl.INSTANCE
                : visualizationControl;
    }

    public VisualizationControl getVisualizationControl() {
        return visualizationControl;
    }

    protected void setShouldBlockVisualizationUpdates(boolean shouldBlock) {
        visualizationControl.setShouldBlockVisualizationUpdates(shouldBlock);
    }

    @Override
    public String toString() {
        return getName();
    }
}
