/*
 * Map tool that forwards mouse input to an Inspector. A left-button press converts the screen
 * point into a map Position and asks the inspector to inspect there. A left-button double click
 * activates the inspector. The name, icon and description are fixed at construction.
 */
package com.sellenia.sitesurvey.ui.inspection;

import com.sellenia.sitesurvey.inspection.Inspector;
import com.sellenia.sitesurvey.ui.map.coordinatemodel.MapCoordinateModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.event.MouseEvent;
import com.sellenia.ui.tool.BaseTool;

import javax.swing.Icon;

public class InspectorTool extends BaseTool {

    private final String name;
    private final Inspector inspector;
    private final MapCoordinateModel mapCoordinateModel;
    private final Icon icon;
    private final String tooltip;

    /**
     * Convenience constructor that uses the name as the HTML description too.
     */
    public InspectorTool(
            String name,
            Inspector inspector,
            MapCoordinateModel mapCoordinateModel,
            Icon icon){
    	this(name,inspector,mapCoordinateModel,icon,name);
    }

    public InspectorTool(
        String name, Inspector inspector, MapCoordinateModel mapCoordinateModel, Icon icon, String htmlDescription) {
        this.name = name;
        this.inspector = inspector;
        this.mapCoordinateModel = mapCoordinateModel;
        this.icon = icon;
        // The description given here is what getHTMLDescription returns.
        this.tooltip = htmlDescription;
    }

    @Override
    public String getName() {
        return name;
    }

	@Override
	public String getHTMLDescription() {
		return tooltip;
	}

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        // Presses with any button other than the left are ignored.
        if (!mouseEvent.isLeftMouseButton()) {
            return;
        }

        // A double click also delivers presses, so inspect runs on the press before activate runs
        // from the click.
        inspector.inspect(positionFrom(mouseEvent));
    }
    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        if (!mouseEvent.isLeftMouseButton()) {
            return;
        }
        if (mouseEvent.isDoubleClick()) {
            inspector.activate();
        }
    }
    /**
     * Converts a screen point to a map position with the presentation model that is current at
     * event time, so pan and zoom done after construction are respected.
     */
    private Position positionFrom(MouseEvent e) {
        return mapCoordinateModel.getMapPresentationModel().createPosition(
                e.getPoint());
    }

}
