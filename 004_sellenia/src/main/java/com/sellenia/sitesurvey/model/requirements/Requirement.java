/*
 * Named entity holding an ordered list of criteria plus a network load and a WLAN adapter, each
 * kept in an UndoableList or UndoableProperty bound to this entity. A measurements analysis is
 * first wrapped in a RequirementMeasurementsAnalysis that carries the current load and adapter.
 * Each criterion is then checked against that wrapper or asked for its result. Copying yields a
 * new requirement with a derived name, the criteria from allCriteria, and the same adapter and
 * load.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.fraction.Percentage;
import com.sellenia.survey.model.adapter.WlanAdapter;
import com.sellenia.survey.model.entity.context.ContextAwareBaseEntity;
import com.sellenia.survey.model.entity.undo.support.UndoableList;
import com.sellenia.survey.model.entity.undo.support.UndoableProperty;
import com.sellenia.survey.model.name.LocalizableName;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Requirement extends ContextAwareBaseEntity<Requirement> {

    /**
     * Field initializers run before any constructor body, so the name, load and adapter holders
     * already carry their defaults (default name, zero load, raw adapter) when a constructor
     * starts.
     */
    private final UndoableList<Requirement, RequirementCriterion<?>> criteria =
        new UndoableList<Requirement, RequirementCriterion<?>>(this);
    private UndoableProperty<Requirement, LocalizableName> name =
        new UndoableProperty<Requirement, LocalizableName>(this, LocalizableName.nonLocalizedName(DEFAULT_REQUIREMENT_NAME));
    private UndoableProperty<Requirement, Percentage> networkLoad =
        new UndoableProperty<Requirement, Percentage>(this, DEFAULT_LOAD);
    private UndoableProperty<Requirement, WlanAdapter> adapter =
        new UndoableProperty<Requirement, WlanAdapter>(this, DEFAULT_ADAPTER, "adapter");

    private static final String DEFAULT_REQUIREMENT_NAME = "";

    /**
     * Bounds used by setNetworkLoad; the default load is the lower bound, 0 %.
     */
    private static final Percentage MIN_LOAD = Percentage.fromPercents(0.0);
    private static final Percentage MAX_LOAD = Percentage.fromPercents(100.0);
    private static final Percentage DEFAULT_LOAD = MIN_LOAD;
    public static final WlanAdapter DEFAULT_ADAPTER = WlanAdapter.RAW_ADAPTER;

    public Requirement() {
        this(emptyCriterionList());
    }

    public Requirement(List<RequirementCriterion<?>> criteria) {
        this(LocalizableName.nonLocalizedName(DEFAULT_REQUIREMENT_NAME), criteria);
    }

    public Requirement(LocalizableName name, List<RequirementCriterion<?>> criteria) {
        this.name.setValue(name);
        this.criteria.addAll(criteria);
    }

    public Requirement(String name, List<RequirementCriterion<?>> criteria) {
        this(LocalizableName.nonLocalizedName(name), criteria);
    }

    public Requirement(String name) {
        this(LocalizableName.nonLocalizedName(name), emptyCriterionList());
    }

    public void setDisplayName(String name) {
        this.name.setValue(LocalizableName.nonLocalizedName(name));
    }

    public String getDisplayName() {
        return name.getValue().getDisplayName();
    }

    public LocalizableName getName() {
        return name.getValue();
    }

    public Iterator<RequirementCriterion<?>> allCriteria() {
        // The iterator walks a live read-only view, so calling remove on it throws
        // UnsupportedOperationException. Later changes to the criteria show through it, unlike the
        // snapshot from listCriteria.
        return Collections.unmodifiableCollection(criteria).iterator();
    }

    public List<RequirementCriterion<?>> listCriteria() {
        // Returns a snapshot copy; changing it does not change this requirement.
        return new ArrayList<RequirementCriterion<?>>(criteria);
    }

    public void addCriterion(RequirementCriterion<?> criterion) {
        criteria.add(criterion);
    }

    public void replaceCriteria(List<RequirementCriterion<?>> newCriteria) {
        // The list is cleared first and then filled. Passing the result of listCriteria is
        // therefore allowed and keeps the same criteria, because that result is a separate copy.
        criteria.clear();
        criteria.addAll(newCriteria);
    }

    public void addCriterion(RequirementCriterion<?> criterion, int index) {
        criteria.add(index, criterion);
    }

    public void removeCriterion(RequirementCriterion<?> criterion) {
        criteria.remove(criterion);
    }

    public void replaceCriterion(int index, RequirementCriterion<?> replacement) {
        criteria.set(index, replacement);
    }

    public void setNetworkLoad(Percentage percentage) {
        // Values below MIN_LOAD or above MAX_LOAD, as judged by smallerThan, are dropped without
        // error, e.g. setting 150 % leaves the current load in place.
        if (percentage.smallerThan(MIN_LOAD) || MAX_LOAD.smallerThan(percentage)) {
            return;
        }
        networkLoad.setValue(percentage);
    }

    public Percentage getNetworkLoad() {
        return networkLoad.getValue();
    }

    public void setAdapter(WlanAdapter adapter) {
        this.adapter.setValue(adapter);
    }

    public WlanAdapter getAdapter() {
        return adapter.getValue();
    }

    public boolean isSatisfiedBy(MeasurementsAnalysis measurementsAnalysis) {
        return isSatisfiedBy(createRequirementMeasurementsAnalysis(measurementsAnalysis));
    }

    private boolean isSatisfiedBy(RequirementMeasurementsAnalysis analysis) {
        // Every criterion must match, and the loop stops at the first failure. An empty criteria
        // list counts as satisfied.
        for (RequirementCriterion<?> each : criteria) {
            if (!each.matches(analysis)) {
                return false;
            }
        }
        return true;
    }

    private RequirementMeasurementsAnalysis createRequirementMeasurementsAnalysis(MeasurementsAnalysis analysis) {
        return new RequirementMeasurementsAnalysis(analysis, networkLoad.getValue(),
                                                   adapter.getValue());
    }

    public List<RequirementCriterionResult<?>> requirementCriterionResultsFor(MeasurementsAnalysis analysis) {
        List<RequirementCriterionResult<?>> results = new ArrayList<RequirementCriterionResult<?>>(criteria.size());
        for (RequirementCriterion<?> each : criteria) {
            // A fresh analysis wrapper is built for each criterion, all from the same load and
            // adapter. The results follow the criteria order.
            results.add(each.resultOf(createRequirementMeasurementsAnalysis(analysis)));
        }
        return results;
    }

    public Requirement copy() {
        String copyNameFormat = Messages.getString("Requirement.copyNameFormat");
        LocalizableName name = LocalizableName.nonLocalizedName(MessageFormat.format(copyNameFormat, getDisplayName()));
        // The new requirement gets the criteria listed by allCriteria, under a name made by
        // filling the copyNameFormat message with the current display name.
        Requirement requirement = new Requirement(name, CollectionUtils.listFrom(allCriteria()));
        requirement.setAdapter(getAdapter());
        // Goes through setNetworkLoad, so the copied load passes the same range check as any other
        // update.
        requirement.setNetworkLoad(getNetworkLoad());
        return requirement;
    }

    @Override
    public String toString() {
        return name.getValue().getDisplayName();
    }

    private static List<RequirementCriterion<?>> emptyCriterionList() {
        // The returned list is empty and immutable; the constructors only read from it.
        return Collections.emptyList();
    }
}
