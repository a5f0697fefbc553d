/*
 * Writes each visited wall edge to a text stream: a '#' line with its wall type, two tab-separated
 * X, Y and number lines for its endpoints, then two blank lines.
 */
package com.sellenia.walldetection;

import com.sellenia.math.IDPoint;
import com.sellenia.model.wall.detection.cad.WallEdge;
import com.sellenia.util.Counter;

import java.io.PrintStream;

class WallEdgeWriter implements WallEdgeVisitor {
    final PrintStream stream;
    final Counter counter;
    final EdgeBasedWallDetector detector;

    WallEdgeWriter(EdgeBasedWallDetector edgeBasedWallDetector, PrintStream stream, final Counter counter) {
        this.detector = edgeBasedWallDetector;
        this.stream = stream;
        this.counter = counter;
    }

    @Override
    public void visit(WallEdge edge, IDPoint start, IDPoint end) {
        this.stream.println("#" + edge.getWallType());
        this.stream.println(start.getX() + "\t" + start.getY() + "\t" + this.counter.getValue());
        this.stream.println(end.getX() + "\t" + end.getY() + "\t" + this.counter.getValue());
        this.stream.println();
        this.stream.println();
        // Incremented after printing, so both endpoints share one number and the next wall gets
        // the next one.
        this.counter.update(1);
    }
}
