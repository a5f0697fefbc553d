package com.sellenia.walldetection;

import java.util.Arrays;
import java.util.List;

/**
 * How the walls meeting at a link point were joined.
 */
public enum JointType {

    /** Nothing to join at the point. */
    NO_JOINT("no-joint"),
    /** The walls already meet cleanly. */
    CLEAN_JOINT("clean-joint"),
    /** A wall was split at the point. */
    SPLIT_JOINT("split-joint"),
    /** Several walls had to be rearranged. */
    COMPLEX_JOINT("complex-joint");

    private final String label;

    JointType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static List<JointType> getAll() {
        return Arrays.asList(values());
    }

    /**
     * @return the types counted in the metrics: all but {@link #NO_JOINT}
     */
    public static List<JointType> reportedTypes() {
        return Arrays.asList(CLEAN_JOINT, SPLIT_JOINT, COMPLEX_JOINT);
    }
}
