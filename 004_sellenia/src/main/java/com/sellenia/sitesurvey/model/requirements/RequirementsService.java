/*
 * Coordinates stored requirements with the one the user has active. The repository holds the
 * requirements, and a RequirementSelection tracks the active one, with NullRequirement meaning
 * none. A repository listener keeps the selection's options in step with the repository. Additions
 * and removals also reselect the repository's default. Creating and duplicating requirements add
 * to the repository before selecting, because selection ignores anything the repository does not
 * contain. Deleting moves the selection to a neighbouring requirement.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.survey.model.name.LocalizableName;
import com.sellenia.survey.physics.Decibel;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.wifi.DataRate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequirementsService {

    private final RequirementRepository requirementRepository;
    private final RequirementSelection requirementSelection;

    public RequirementsService() {
        this(new RequirementRepository());
    }

    public RequirementsService(RequirementRepository requirementRepository) {
        this.requirementRepository = requirementRepository;
        this.requirementSelection = new RequirementSelection();
        // The options are filled from the current repository contents before the listener is
        // registered, so requirements already present are selectable from the start.
        resetSelection();
        updateRequirementSelectionWhenRepositoryContentsChange(requirementRepository);
    }

    private void updateRequirementSelectionWhenRepositoryContentsChange(RequirementRepository requirementRepository) {
        requirementRepository.addListener(new RepositoryListener<Requirement>() {
            @Override
            public void elementAdded(Requirement addedElement) {
                resetSelection();
                resetDefault();
            }

            @Override
            public void elementRemoved(Requirement removedElement) {
                resetSelection();
                resetDefault();
            }

            // Updates refresh the options but keep the current choice instead of jumping to the
            // default.
            @Override
            public void elementUpdated(Requirement updatedElement, String updateInfo) {
                resetSelection();
            }
        });
    }

    private void resetSelection() {
        this.requirementSelection.setOptions(this.requirementRepository.listAll());
    }
    
    /**
     * Only changes the selection when the repository can offer a default; otherwise the selection
     * keeps whatever setOptions left, which for an empty repository is NullRequirement.
     */
    private void resetDefault() {
        if (this.requirementRepository.hasDefault()) {
            this.requirementSelection.select(this.requirementRepository.getDefaultRequirement());
        }
    }

    public Iterator<Requirement> allRequirements() {
        return this.requirementRepository.findAll();
    }

    public List<Requirement> listRequirements() {
        return this.requirementRepository.listAll();
    }

    public Requirement getActiveRequirement() {
        return this.requirementSelection.getActiveRequirement();
    }

    /**
     * NullRequirement is the placeholder for "nothing active", so any other selection counts as
     * active.
     */
    public boolean hasActiveRequirement() {
        return !NullRequirement.INSTANCE.equals(getActiveRequirement());
    }

    public Requirement newRequirement() {
        Requirement requirement = createTemplateRequirement();
        addNewRequirement(requirement);
        return requirement;
    }

    /**
     * With nothing active, NullRequirement is returned and the repository is left untouched.
     * Otherwise a copy of the active requirement is stored and becomes active.
     */
    public Requirement newDuplicate() {
        Requirement source = getActiveRequirement();
        if (NullRequirement.INSTANCE.equals(source)) {
            return NullRequirement.INSTANCE;
        }
        Requirement newRequirement = source.copy();
        addNewRequirement(newRequirement);
        return newRequirement;
    }

    /**
     * The add must come before the select, because selectActiveRequirement ignores requirements
     * the repository does not contain.
     */
    private void addNewRequirement(Requirement newRequirement) {
        this.requirementRepository.add(newRequirement);
        selectActiveRequirement(newRequirement);
    }

    /**
     * Template with four criteria: signal strength at least -80 dBm, SNR at 1 Mbps at least 8 dB,
     * data rate at least 2 Mbps, and at least 2 access points heard at -85 dBm or stronger.
     */
    private Requirement createTemplateRequirement() {
        List<RequirementCriterion<?>> list = new ArrayList<RequirementCriterion<?>>();
        list.add(new RequirementCriterion<Power>(new SignalStrengthFunction(), PowerLevelSpecification.atLeast(Power.dBm(-80))));
        list.add(new RequirementCriterion<Decibel>(new SignalToNoiseRatioFunction(DataRate.megaBitsPerSecond(1)), DecibelLevelSpecification.atLeast(new Decibel(8))));
        list.add(new RequirementCriterion<DataRate>(new DataRateFunction(), DataRateLevelSpecification.atLeast(DataRate.megaBitsPerSecond(2))));
        list.add(new RequirementCriterion<Integer>(new NumberOfAccessPointsFunction(Power.dBm(-85)), AccessPointCountSpecification.atLeast(2)));
        
        return new Requirement(LocalizableName.nonLocalizedName(Messages.getString("RequirementsService.defaultName")), list);
    }

    public RequirementRepository getRequirementRepository() {
        return this.requirementRepository;
    }

    public void addActiveRequirementChangeListener(UpdateListener listener) {
        this.requirementSelection.addSelectionUpdateListener(listener);
    }

    /**
     * Requests for requirements outside the repository, including NullRequirement, are silently
     * ignored; doSelectActiveRequirement bypasses this check.
     */
    public void selectActiveRequirement(Requirement requirement) {
        if (!this.requirementRepository.contains(requirement)) {
            return;
        }
        doSelectActiveRequirement(requirement);
    }

    private void doSelectActiveRequirement(Requirement requirement) {
        this.requirementSelection.select(requirement);
    }

    public void deleteActiveRequirement() {
        // The snapshot is taken before removal so the deleted requirement's position and its
        // neighbours are still known.
        List<Requirement> list = CollectionUtils.listFrom(this.requirementRepository.findAll());
        Requirement deletedRequirement = getActiveRequirement();
        this.requirementRepository.remove(deletedRequirement);
        
        // With zero or one requirement before the delete, none remain, so NullRequirement is
        // selected directly, since the guarded select would reject it.
        if (list.size() < 2) {
            doSelectActiveRequirement(NullRequirement.INSTANCE);
        } else {
            selectActiveRequirement(selectionAfterDelete(list, deletedRequirement));
        }
    }

    /**
     * The neighbour is taken from the pre-delete snapshot, so it is still in the repository and
     * passes the contains check.
     */
    private <T> T selectionAfterDelete(List<T> itemsBeforeDelete, T itemToBeDeleted) {
        assert itemsBeforeDelete.contains(itemToBeDeleted);
        return itemsBeforeDelete.get(newIndexAfterDelete(itemsBeforeDelete.indexOf(itemToBeDeleted), itemsBeforeDelete.size()));
    }
    
    /**
     * Prefers the following item, otherwise the preceding one. With 3 items, deleting index 0
     * gives 1, deleting index 1 gives 2, and deleting index 2 gives 1. Callers guarantee at least
     * 2 items, so the result is never -1.
     */
    private int newIndexAfterDelete(int indexOfDeletedItem, int numberOfItemsBeforeDelete) {
        if ((indexOfDeletedItem + 1) < numberOfItemsBeforeDelete) {
            return indexOfDeletedItem + 1;
        }
        return indexOfDeletedItem - 1;
    }

    public RequirementSelection getRequirementSelection() {
        return this.requirementSelection;
    }

}
