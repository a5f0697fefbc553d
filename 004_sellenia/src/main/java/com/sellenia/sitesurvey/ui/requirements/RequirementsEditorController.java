/*
 * Connects a requirements service with an editor view so the active requirement can be created,
 * deleted, duplicated and edited. start() fills the view, sends the view's New, Delete, Duplicate
 * and Apply events to the service, and subscribes to repository and active-requirement changes so
 * the view is refreshed. The isElementUpdateRelevant flag is shared between the Apply listener and
 * the repository listener, so repository update notifications raised while edits are copied back
 * are ignored. start() must be called once after construction, because no listener is registered
 * before it runs.
 */
package com.sellenia.sitesurvey.ui.requirements;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.fraction.Percentage;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.requirements.Requirement;
import com.sellenia.sitesurvey.model.requirements.RequirementsService;
import com.sellenia.sitesurvey.ui.command.AtomicOperationExecutingUpdateListener;
import com.sellenia.survey.repository.RepositoryListener;

public class RequirementsEditorController {
    private final RequirementsService service;
    private final IRequirementsEditorView view;
    private final CommandExecutor commandExecutor;

    /**
     * Cleared only while the Apply listener copies view values into the active requirement; the
     * repository listener checks it, so elementUpdated calls during that copy don't reload the
     * view with half-written values.
     */
    private boolean isElementUpdateRelevant = true;
    private final RequirementSelectionController requirementSelectionController;

    public RequirementsEditorController(RequirementsService service, IRequirementsEditorView view,
            RequirementSelectionView requirementSelectionView, CommandExecutor commandExecutor) {
        this.service = service;
        this.view = view;
        // The selection controller is created here but only started from start(), after the
        // editor's own listeners are registered.
        this.requirementSelectionController = new RequirementSelectionController(service, requirementSelectionView,
                commandExecutor);
        this.commandExecutor = commandExecutor;
    }

    /**
     * The view is filled and its buttons enabled or disabled before any listener is attached, so
     * this first load can't trigger a service call.
     */
    public void start() {
        updateAvailableRequirements();
        update();
        // Each handler is wrapped by atomicListener, which hands the Runnable and the command
        // executor to AtomicOperationExecutingUpdateListener instead of calling the service
        // directly.
        view.addNewListener(atomicListener(new Runnable() {
            @Override
            public void run() {
                service.newRequirement();
            }
        }));
        view.addDeleteListener(atomicListener(new Runnable() {
            @Override
            public void run() {
                service.deleteActiveRequirement();
            }
        }));
        view.addDuplicateListener(atomicListener(new Runnable() {
            @Override
            public void run() {
                service.newDuplicate();
            }
        }));
        view.addApplyUpdateListener(atomicListener(new Runnable() {
            @Override
            public void run() {
                isElementUpdateRelevant = false;
                // Criteria, network load and adapter are copied in that order; the view's
                // whole-number load is turned into a Percentage with fromPercents, which mirrors
                // toPercentageInteger in initViewFromActiveRequirement.
                Requirement activeRequirement = service.getActiveRequirement();
                activeRequirement.replaceCriteria(view.getCriteria());
                activeRequirement.setNetworkLoad(Percentage.fromPercents(view.getNetworkLoad()));
                activeRequirement.setAdapter(view.getAdapter());
                isElementUpdateRelevant = true;
            }
        }));
        requirementSelectionController.start();
        // Additions and removals always reload the view, while updates do so only when
        // isElementUpdateRelevant is set.
        service.getRequirementRepository().addListener(new RepositoryListener<Requirement>() {
            public void elementUpdated(Requirement updatedElement, String updateInfo) {
                if (isElementUpdateRelevant) {
                    updateAvailableRequirements();
                }
            }

            public void elementRemoved(Requirement removedElement) {
                updateAvailableRequirements();
            }

            public void elementAdded(Requirement addedElement) {
                updateAvailableRequirements();
            }
        });
        // A change of active requirement runs update(), which also resets the Delete and Duplicate
        // buttons, unlike the repository refreshes.
        service.addActiveRequirementChangeListener(new UpdateListener() {

            public void stateUpdated() {
                update();
            }
        });
    }

    AtomicOperationExecutingUpdateListener atomicListener(Runnable runnable) {
        return new AtomicOperationExecutingUpdateListener(commandExecutor, runnable);
    }

    /**
     * Only reloads the field values and leaves button enablement untouched.
     */
    private void updateAvailableRequirements() {
        initViewFromActiveRequirement();
    }

    private void update() {
        initViewFromActiveRequirement();

        // Delete and Duplicate are enabled only while the service reports an active requirement.
        boolean hasActiveRequirement = service.hasActiveRequirement();
        view.setDeleteEnabled(hasActiveRequirement);

        view.setDuplicateEnabled(hasActiveRequirement);
    }

    private void initViewFromActiveRequirement() {
        Requirement activeRequirement = service.getActiveRequirement();
        view.setCriteria(activeRequirement.listCriteria());
        view.setAdapter(activeRequirement.getAdapter());
        view.setNetworkLoad(activeRequirement.getNetworkLoad().toPercentageInteger());
    }
}
