/*
 * Asks the position estimator to place the selected access points on the map. The action is
 * enabled only while the selection is non-empty and consists solely of default access points whose
 * position is unknown. That state is computed at construction and recomputed whenever the selected
 * group or the composite repository reports a change. Placement runs as one atomic command, and a
 * command failure goes to the error reporter.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.RadioGroup;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.ui.util.ErrorReporter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

public class SelectedAccessPointsAutomaticPlacementAction extends AbstractAction {

	private final AccessPointPositionEstimator accessPointPositionEstimator;
	private final CommandExecutor commandExecutor;
	private final RadioGroup selectedAccessPointsGroup;
	private final CompositeAccessPointRepository compositeAccessPointRepository;

	public SelectedAccessPointsAutomaticPlacementAction(AccessPointPositionEstimator accessPointPositionEstimator,
													 AccessPointService service,
													 CommandExecutor commandExecutor) {
		super(Messages.getString("SelectedAccessPointsAutomaticPlacementAction.name"));
		this.accessPointPositionEstimator = accessPointPositionEstimator;
		this.selectedAccessPointsGroup = service.getSelectedAccessPointsGroup();
		this.compositeAccessPointRepository = service.getCompositeAccessPointRepository();
		this.commandExecutor = commandExecutor;

		// Sets the initial enabled state before any listener is attached, since listeners only
		// fire on later changes.
		updateEnabledState();
		selectedAccessPointsGroup.addUpdateListener(new UpdateListener() {
			@Override
			public void stateUpdated() {
				updateEnabledState();
			}
		});
		// Any repository add, remove or update can change whether a selected radio has a position,
		// so every event rechecks enablement.
		compositeAccessPointRepository.addListener(new RepositoryListener<CompositeAccessPoint>() {
			@Override
			public void elementUpdated(CompositeAccessPoint updatedElement, String propertyName) {
				updateEnabledState();
			}

			@Override
			public void elementRemoved(CompositeAccessPoint removedElement) {
				updateEnabledState();
			}

			@Override
			public void elementAdded(CompositeAccessPoint addedElement) {
				updateEnabledState();
			}
		});
	}

	private void updateEnabledState() {
		setEnabled(isValidForAutomaticPlacement(selectedAccessPointsGroup.listMembers()));
	}

	private boolean isValidForAutomaticPlacement(List<AccessPoint> accessPoints) {
		// Only applies when every selected access point is not yet placed on the map
		if (accessPoints.isEmpty()) {
			return false;
		}
		for (AccessPoint each : accessPoints) {
			if (!isDefaultAccessPointWithoutPosition(each)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Any other access point type, or a default one that already has a position, disqualifies the
	 * whole selection.
	 */
	private boolean isDefaultAccessPointWithoutPosition(AccessPoint accessPoint) {
		return (accessPoint instanceof DefaultAccessPoint && accessPoint.getPosition().isUnknown());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			commandExecutor.execute(new AtomicOperationCommand(new Runnable() {
				@Override
				public void run() {
					// Re-reads the group at run time. If a non-default access point is in the
					// selection, the command returns without placing anything, so the estimator
					// only ever receives default access points.
					List<DefaultAccessPoint> selectedDefaultAccessPoints = new ArrayList<DefaultAccessPoint>();
					for (AccessPoint accessPoint : selectedAccessPointsGroup.listMembers()) {
						if (accessPoint instanceof DefaultAccessPoint) {
							selectedDefaultAccessPoints.add((DefaultAccessPoint) accessPoint);
						} else {
							return;
						}
					}
					accessPointPositionEstimator.placeAccessPoints(selectedDefaultAccessPoints);
				}
			}));
		} catch (CommandException ex) {
			ErrorReporter.INSTANCE.report(ex);
		}
	}

}
