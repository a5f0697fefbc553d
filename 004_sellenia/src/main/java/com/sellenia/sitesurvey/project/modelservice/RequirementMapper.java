/*
 * Turns a project requirement into visualization Requirements. Each criterion becomes a Criterion
 * built from its type, its function name mapped onto the Criterion.Function enum, its value as a
 * double, and one Condition per parameter of that criterion.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.sitesurvey.model.requirements.Parameter;
import com.sellenia.sitesurvey.model.requirements.Requirement;
import com.sellenia.sitesurvey.model.requirements.RequirementCriterion;
import com.sellenia.visualization.Condition;
import com.sellenia.visualization.Criterion;
import com.sellenia.visualization.Requirements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Maps a project's requirement to visualization requirements.
 *
 */
public class RequirementMapper {

    public Requirements map(Requirement requirement) {
        List<Criterion> criteria = new ArrayList<Criterion>();
        List<Condition> conditions = new ArrayList<Condition>();

        Iterator<RequirementCriterion<?>> iter = requirement.allCriteria();
        while (iter.hasNext()) {
            RequirementCriterion<?> criterion = iter.next();
            // The conditions are built per criterion and attached to that criterion; the criteria
            // keep the order given by the requirement's iterator.
            criteria.add(new Criterion(criterion.getType(), functionFrom(criterion.getFunction()), criterion.valueAsDouble(), conditionsFrom(criterion)));
        }

        return new Requirements(criteria, conditions);
    }

    private Criterion.Function functionFrom(String functionName) {
        // Upper-cases the stored name before Enum.valueOf, so "max" is looked up as MAX. A name
        // with no matching constant throws IllegalArgumentException, which aborts the whole map
        // call.
        return Criterion.Function.valueOf(functionName.toUpperCase());
    }

    private List<Condition> conditionsFrom(RequirementCriterion<?> criterion) {
        List<Condition> localConditions = new ArrayList<Condition>();
        Iterator<Parameter> iter = criterion.parameters();
        while (iter.hasNext()) {
            Parameter parameter = iter.next();
            // A criterion without parameters gets an empty condition list.
            localConditions.add(new Condition(parameter.getType(), parameter.getValueAsDouble()));
        }
        return localConditions;
    }

}
