package com.sellenia.walldetection;

/**
 * Where another edge meets an edge.
 */
public enum IntersectionType {
    /** At an end point, at about a right angle. */
    Endpoint90,
    /** At an end point, at about 45 degrees. */
    EndpointAbout45,
    /** Away from the end points. */
    Middle,
    /** None of the above. */
    Undefined
}
