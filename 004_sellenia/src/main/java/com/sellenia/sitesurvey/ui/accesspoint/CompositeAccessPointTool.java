/*
 * A map tool for placing multi-radio access points and editing their radios. Each non-middle press
 * converts the screen point to a map position and collects the simulated radios under it. A left
 * press then does one of three things: it opens the radio editor, closes an open editor, or
 * creates a new composite access point. Creation runs through the command executor. The popup menu
 * is checked on press, release and click, so whichever of these events reports the popup trigger
 * opens it.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.accesspoint.list.Editor;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.event.MouseEvent;
import com.sellenia.ui.menu.PopupMenu;
import com.sellenia.ui.tool.BaseTool;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

public class CompositeAccessPointTool extends BaseTool {

	public static final String TOOL_NAME = "Multi-Radio Access Point";
	private final AccessPointService service;
	private final MapPresentationModel mapPresentationModel;
	private final CommandExecutor executor;
	private final PopupMenu popupMenu;
	private final JComponent optionsComponent;
	private final Editor<SimulatedAccessPoint> radioEditor;

	/**
	 * The options panel comes from a radio-configuration controller built here around the same
	 * service, so a tool instance always shows the same panel.
	 */
	public CompositeAccessPointTool(AccessPointService service, MapPresentationModel mapPresentationModel, CommandExecutor commandExecuter, PopupMenu popupMenu, Editor<SimulatedAccessPoint> radioEditor) {
		this.service = service;
		this.mapPresentationModel = mapPresentationModel;
		this.executor = commandExecuter;
		this.popupMenu = popupMenu;
		AccessPointRadioConfigurationController controller = new AccessPointRadioConfigurationController(service);
		this.optionsComponent = controller.getComponent();
		this.radioEditor = radioEditor;
	}

	@Override
	public String getName() {
		return TOOL_NAME;
	}

	@Override
	public String getHTMLDescription() {
		return Messages.getString("CompositeAccessPointTool.HtmlDescription"); //$NON-NLS-1$
	}

	@Override
	public Icon getIcon() {
		return IconManager.getIcon("device_24x24px.png"); //$NON-NLS-1$
	}

	@Override
	public Component getOptionsComponent() {
		return optionsComponent;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The base class sees every press first, middle-button presses included; only after that
		// does a middle press return, and it shows no popup.
		super.mousePressed(e);
		if (e.isMiddleMouseButton()) {
			return;
		}

		Position position = mapPresentationModel.createPosition(e.getPoint());

		// The search runs on every press, even non-left ones, although only the left-button branch
		// uses its result.
		List<SimulatedAccessPoint> radiosUnderCursor = findSimulatedRadiosUnder(position);
		// A new controller is built on each press around the shared radio editor and the AWT point
		// of the press, which places the editor near the cursor.
		EditorController<SimulatedAccessPoint> editorController = new EditorController<>(radioEditor, e.getAwtMouseEventPoint());
		if (e.isLeftMouseButton()) {
			// The editor opens only when exactly one simulated radio is hit. For example, two
			// overlapping radios under the cursor give size 2, so the press falls through to
			// closing the editor or creating an access point.
			if (radiosUnderCursor.size() == 1) {
				editorController.showEditor(e.getComponent(), radiosUnderCursor.get(0));
				return;
			}

			// When the editor is open, a click away from a single radio only closes it, and no
			// access point is created.
			if (editorController.isEditorVisible()) {
				editorController.close();
				return;
			}

			// A left press with no radio and no open editor places a new composite access point,
			// then still goes on to the popup check below.
			createNewAccessPointAt(position);
		}
		e.showPopupMenuIfIsPopupTrigger(popupMenu);
	}

	/**
	 * Creation is wrapped in an atomic command so that it runs through the executor rather than
	 * calling the service directly.
	 */
	private void createNewAccessPointAt(final Position position) {
		AtomicOperationCommand command = new AtomicOperationCommand(new Runnable() {
			@Override
			public void run() {
				service.newCompositeAccessPoint(position);
			}
		});
		try {
			executor.execute(command);
		} catch (CommandException ex) {
			// A CommandException is rethrown unchecked, so a failed creation escapes the mouse
			// handler instead of being silently dropped.
			throw new RuntimeException("Programming error", ex);
		}
	}

	private List<SimulatedAccessPoint> findSimulatedRadiosUnder(Position position) {
		// Candidates are searched only in the composite access point repository; non-simulated
		// hits are filtered out below, before the cast.
		List<AccessPoint> candidates = new RadioFinder(service, mapPresentationModel).find(position, service.getCompositeAccessPointRepository());
		List<SimulatedAccessPoint> results = new ArrayList<>();
		for (AccessPoint each : candidates) {
			if (each.isSimulated()) {
				results.add((SimulatedAccessPoint) each);
			}
		}
		return results;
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
