package com.sellenia.visualization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * One criterion of the requirements: the quantity type (for example "signal_strength"), whether the
 * value must be reached at least or at most, the limit, and the conditions under which it is
 * checked.
 */
public class Criterion {

    public enum Function { AT_LEAST, AT_MOST }

    private final String type;
    private final Function function;
    private final double value;
    private final List<Condition> conditions;

    public Criterion(String type, Function function, double value, List<Condition> conditions) {
        this.type = type;
        this.function = function;
        this.value = value;
        this.conditions = Collections.unmodifiableList(new ArrayList<Condition>(conditions));
    }

    public String getType() {
        return type;
    }

    public Function getFunction() {
        return function;
    }

    public double getValue() {
        return value;
    }

    public Iterator<Condition> allConditions() {
        return conditions.iterator();
    }

    @Override
    public String toString() {
        return type + " " + function + " " + value + " " + conditions;
    }
}
