/*
 * Map tool that places a new simulated access point where the user left-clicks and shows a popup
 * menu on the platform's popup trigger. Placement runs as a command through the executor. Each
 * press first checks a feature flag, and when the feature is disabled it opens a dialog instead of
 * placing anything. The options component is a properties view bound to the service's prototype
 * simulated access point when the tool is constructed.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.EvaluationMode;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.event.MouseEvent;
import com.sellenia.ui.menu.PopupMenu;
import com.sellenia.ui.tool.BaseTool;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;

public class AccessPointTool extends BaseTool {
    
    public static final String TOOL_NAME = Messages.getString("AccessPointTool.name");

    private final AccessPointService service;
    private final MapPresentationModel mapPresentationModel;
    private final CommandExecutor executor;
    private JComponent optionsComponent;
    private final PopupMenu popupMenu;
    
    public AccessPointTool(
            AccessPointService service, 
            MapPresentationModel mapPresentationModel, 
            CommandExecutor executor,
            PopupMenu popupMenu) {
        // Uses the default properties view, built on the service's antenna type selection.
        this(
                service,
                mapPresentationModel,
                executor,
                new DefaultAccessPointToolPropertiesView(service.getAntennaTypeSelection()),
                popupMenu);
    }

    public AccessPointTool(
            AccessPointService service, 
            MapPresentationModel mapPresentationModel, 
            CommandExecutor executor,
            AccessPointToolPropertiesView propertiesView,
            PopupMenu popupMenu) {
        this.service = service;
        this.mapPresentationModel = mapPresentationModel;
        this.executor = executor;
        this.popupMenu = popupMenu;
        // The view is bound to the prototype access point rather than to any placed one, and it is
        // bound only once, here.
        propertiesView.setAccessPoint(service.getPrototypeSimulatedAccessPoint());
        this.optionsComponent = propertiesView.getComponent();
    }

    public String getName() {
        return TOOL_NAME;
    }

    public String getHTMLDescription() {
        return Messages.getString("AccessPointTool.HtmlDescription");
    }

    public Icon getIcon() {
        return IconManager.getIcon("device_24x24px.png");
    }

    public Component getOptionsComponent() {
        return optionsComponent;
    }

    /**
     * The base handling runs first, so it still happens when the feature is disabled or the middle
     * button is used.
     */
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        if (FeatureManager.getInstance().isDisabled("Access Point Tool")) {
            EvaluationMode.openTimedoutFeatureDialog(Messages.getString("AccessPointTool.DisabledFeatureText"));
            return;
        }

        // A middle press returns before the popup check as well.
        if (e.isMiddleMouseButton())
            return;

        if (e.isLeftMouseButton()) {
            // The map position is computed now from the screen point, so the command uses the
            // point where the press happened.
            final Position position = mapPresentationModel.createPosition(e.getPoint());
            final AtomicOperationCommand command = new AtomicOperationCommand(new Runnable() {
                public void run() {
                    service.newSimulatedAccessPoint(position);
                }
            });
            try {
                executor.execute(command);
            } catch (CommandException ex) {
                // The executor's checked exception is rethrown unchecked, so a failure surfaces to
                // the caller instead of being dropped.
                throw new RuntimeException("Programming error", ex);
            }
        }

        // The popup is checked on press, release and click, because in AWT which of these events
        // is the popup trigger varies by platform.
        e.showPopupMenuIfIsPopupTrigger(popupMenu);
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
        mouseEvent.showPopupMenuIfIsPopupTrigger(popupMenu);
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        mouseEvent.showPopupMenuIfIsPopupTrigger(popupMenu);
    }
}
