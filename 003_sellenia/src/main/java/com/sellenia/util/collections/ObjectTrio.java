package com.sellenia.util.collections;

/**
 * Three objects kept together, usable as a map key; elements may be null.
 */
public class ObjectTrio {

    private final Object first;
    private final Object second;
    private final Object third;

    public ObjectTrio(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    public Object getThird() {
        return third;
    }

    public boolean equals(Object other) {
        if (!(other instanceof ObjectTrio)) {
            return false;
        }
        ObjectTrio that = (ObjectTrio) other;
        return java.util.Objects.equals(first, that.first) && java.util.Objects.equals(second, that.second)
            && java.util.Objects.equals(third, that.third);
    }

    public int hashCode() {
        return java.util.Objects.hash(first, second, third);
    }

    public String toString() {
        return "(" + first + ", " + second + ", " + third + ")";
    }
}
