/*
 * Map tool for placing infrared transmitters: the user types an identifier into the options
 * component and left-clicks the map to create a transmitter there. The field's status indicator is
 * kept current by running ValidatingIdentifierVerifier on each text edit, on activation and on
 * each mouse release. Placement goes through the verifier's validateTo, which creates the
 * transmitter through the command executor only when the identifier passes. The transmitter layer
 * is made visible on activation and on each click, so the new box can be seen.
 */
package com.sellenia.sitesurvey.ui.infrared;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.service.infrared.InfraredTransmitterService;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.event.MouseEvent;
import com.sellenia.ui.graphics.layers.LayerController;
import com.sellenia.ui.tool.BaseTool;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class InfraredTransmitterTool
    extends BaseTool
{
    private final MapPresentationModel mapPresentationModel;

    private VerifyingIdentifierComponent idComponent;

    private final LayerController layerController;

    private final ValidatingIdentifierVerifier validatingIdentifierVerifier;

    public InfraredTransmitterTool(
        MapPresentationModel mapPresentationModel,
        InfraredTransmitterService service,
        CommandExecutor commandExecutor,
        LayerController layerController)
    {
        this.mapPresentationModel = mapPresentationModel;
        this.layerController = layerController;
        idComponent = new VerifyingIdentifierComponent(Messages
            .getString("InfraredTransmitterTool.AdvisingText"), Messages //$NON-NLS-1$
            .getString("InfraredTransmitterTool.AdvisingFieldTooltipText")); //$NON-NLS-1$

        this.validatingIdentifierVerifier = new ValidatingIdentifierVerifier(
            service, commandExecutor);

        // All three document events lead to the same check, so while typing the indicator shows
        // MISSING, TOO_LONG, DUPLICATE, INVALID or CLEARED for the current text.
        idComponent.addVerifier(new DocumentListener()
        {

            public void changedUpdate(DocumentEvent e)
            {
                verifyStatus();
            }

            public void insertUpdate(DocumentEvent e)
            {
                verifyStatus();
            }

            public void removeUpdate(DocumentEvent e)
            {
                verifyStatus();
            }
        });

    }

    @Override
    public Icon getIcon()
    {
        return IconManager.getIcon("location_beacon_24x24.png"); //$NON-NLS-1$
    }

    @Override
    public String getName()
    {
        return Messages.getString("InfraredTransmitterTool.ToolName"); //$NON-NLS-1$
    }

    @Override
    public String getHTMLDescription()
    {
        return Messages.getString("InfraredTransmitterTool.ToolDescription"); //$NON-NLS-1$
    }

    @Override
    public Component getOptionsComponent()
    {
        return idComponent.getComponent();
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent)
    {

        // This runs before the button check, so any release, a right click included, shows the
        // layer and refreshes the indicator. That catches cases such as the typed text having
        // become a duplicate since the last edit.
        ensureLayerVisible();
        verifyStatus();

        if (!mouseEvent.isLeftMouseButton())
        {
            return;
        }

        idComponent.getIdentifierText();

        // The presentation model converts the click's screen point into a map position.
        Position position = mapPresentationModel.createPosition(mouseEvent
            .getPoint());

        // An invalid identifier leaves the map unchanged. After a successful placement the same
        // text is in use, and the indicator shows this at the next edit, activation or release.
        validatingIdentifierVerifier.validateTo(idComponent
            .getIdentifierText(), position);

    }

    @Override
    public void activate()
    {
        // The base activation runs first, then the layer and indicator are brought up to date, so
        // the tool opens with a current status.
        super.activate();
        ensureLayerVisible();
        verifyStatus();
    }

    private void ensureLayerVisible()
    {
        if (!layerController.isLayerVisible())
        {
            layerController.setLayerVisible(true);
        }
    }

    /**
     * Order matters: verify sets the status that getStatus returns immediately afterwards.
     */
    private void verifyStatus()
    {
        validatingIdentifierVerifier.verify(idComponent.getIdentifierText());
        idComponent
            .setIndicatorStatus(validatingIdentifierVerifier.getStatus());
    }
}
