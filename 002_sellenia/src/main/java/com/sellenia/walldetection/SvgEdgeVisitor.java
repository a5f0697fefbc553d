package com.sellenia.walldetection;

import com.sellenia.geometry2d.svg.util.SVGSnippetForWebBuilder;
import com.sellenia.math.IDPoint;
import com.sellenia.model.wall.detection.cad.WallEdge;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws each detected wall into the wall image and over the drawing, and adds it to both SVG
 * outputs. Walls whose layers are all hidden (doors) are drawn in gray.
 */
class SvgEdgeVisitor implements WallEdgeVisitor {

    final EdgeBasedWallDetector owner;
    final Graphics2D graphics;
    final Graphics2D cadGraphics;
    final SVGSnippetForWebBuilder cadSvg;
    final SVGSnippetForWebBuilder wallSvg;

    SvgEdgeVisitor(EdgeBasedWallDetector owner, Graphics2D graphics, Graphics2D cadGraphics,
            SVGSnippetForWebBuilder cadSvg, SVGSnippetForWebBuilder wallSvg) {
        this.owner = owner;
        this.graphics = graphics;
        this.cadGraphics = cadGraphics;
        this.cadSvg = cadSvg;
        this.wallSvg = wallSvg;
    }

    @Override
    public void visit(WallEdge wall, IDPoint p1, IDPoint p2) {
        int x1 = (int) p1.getX();
        int y1 = (int) p1.getY();
        int x2 = (int) p2.getX();
        int y2 = (int) p2.getY();
        graphics.drawLine(x1, y1, x2, y2);
        Color previous = cadGraphics.getColor();
        cadGraphics.setColor(Color.red);
        cadGraphics.drawLine(x1, y1, x2, y2);
        cadGraphics.setColor(previous);
        wallSvg.addEdge(wall.getEdge());
        cadSvg.addEdge(wall.getEdge());
    }
}
