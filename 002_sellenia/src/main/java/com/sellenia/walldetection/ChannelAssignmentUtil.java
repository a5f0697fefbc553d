/*
 * Static entry points that build a ChannelSolver from channel frequencies, center frequencies and
 * a stream of channel constraints, optionally attach point locations, and return the int array
 * produced by solve.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.shared.collections.IntList;

import java.util.List;
import java.util.stream.Stream;

public class ChannelAssignmentUtil {
    
    public static int[] computeAssignment(
            IntList channelFrequencies,
            IntList centerFrequencies,
            Stream<ChannelConstraint> constraintStream) {                
        // Passes null points, so the solver runs without location data.
        return computeAssignment(channelFrequencies, centerFrequencies, constraintStream, null);
    }

    public static int[] computeAssignment(
            IntList channelFrequencies,
            IntList centerFrequencies,
            Stream<ChannelConstraint> constraintStream,
            List<Point2D> points) {
        ChannelSolver solver = new ChannelSolver(channelFrequencies, centerFrequencies, constraintStream);
        solver.setPoints(points);
        return solver.solve();
    }
}
