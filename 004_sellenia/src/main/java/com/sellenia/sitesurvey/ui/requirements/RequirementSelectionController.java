/*
 * Keeps a requirement selection view in line with a RequirementsService and sends the user's
 * selection and renaming back to the service. start fills the view with the available requirements
 * and the active one, then registers listeners in both directions. View events run through the
 * CommandExecutor as atomic operations. Any repository add, removal or update, or a change of the
 * active requirement, refreshes the view. Nothing is wired until start is called, and each call
 * adds another set of listeners.
 */
package com.sellenia.sitesurvey.ui.requirements;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.requirements.Requirement;
import com.sellenia.sitesurvey.model.requirements.RequirementsService;
import com.sellenia.sitesurvey.ui.command.AtomicOperationExecutingUpdateListener;
import com.sellenia.survey.repository.RepositoryListener;

import java.util.List;

public class RequirementSelectionController {

    private final RequirementSelectionView requirementSelectionView;
    private final RequirementsService service;
    private final CommandExecutor commandExecutor;

    public RequirementSelectionController(RequirementsService service, RequirementSelectionView requirementSelectionView, CommandExecutor commandExecutor) {
        this.service = service;
        this.requirementSelectionView = requirementSelectionView;
        this.commandExecutor = commandExecutor;
    }

    /**
     * Done before any listener is added, so events the view raises while being filled reach no
     * handler here.
     */
    public void start() {
        updateAvailableRequirements();
        updateSelectedRequirement();

        requirementSelectionView.addSelectionUpdateListener(atomicListener(new Runnable() {
            @Override
            public void run() {
                service.selectActiveRequirement(requirementSelectionView.getSelectedRequirement());
            }
        }));

        requirementSelectionView.addRenameUpdateListener(atomicListener(new Runnable() {
            @Override
            public void run() {
                // The new name goes onto the active requirement, and passing it back to the view
                // makes the selection reflect the edited name.
                Requirement activeRequirement = service.getActiveRequirement();
                activeRequirement.setDisplayName(requirementSelectionView.getEditedName());
                requirementSelectionView.setSelectedRequirement(activeRequirement);
            }
        }));

        // Every kind of repository change rebuilds the whole list and then reapplies the active
        // requirement to the fresh list.
        service.getRequirementRepository().addListener(new RepositoryListener<Requirement>() {
            @Override
            public void elementAdded(Requirement addedElement) {
                updateAvailableRequirements();
                updateSelectedRequirement();
            }

            @Override
            public void elementRemoved(Requirement removedElement) {
                updateAvailableRequirements();
                updateSelectedRequirement();
            }

            @Override
            public void elementUpdated(Requirement updatedElement, String updateInfo) {
                updateAvailableRequirements();
                updateSelectedRequirement();
            }
        });

        service.addActiveRequirementChangeListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                updateSelectedRequirement();
            }
        });
    }

    /**
     * Wraps a view action so it runs through commandExecutor instead of directly inside the
     * listener call.
     */
    private AtomicOperationExecutingUpdateListener atomicListener(Runnable runnable) {
        return new AtomicOperationExecutingUpdateListener(commandExecutor, runnable);
    }

    private void updateAvailableRequirements() {
        List<Requirement> requirements = service.listRequirements();
        // An empty list disables selection; the list is still handed over so the view shows no
        // entries.
        requirementSelectionView.setSelectRequirementEnabled(!requirements.isEmpty());
        requirementSelectionView.setAvailableRequirements(requirements);
    }

    private void updateSelectedRequirement() {
        Requirement activeRequirement = service.getActiveRequirement();
        requirementSelectionView.setSelectedRequirement(activeRequirement);
    }

}
