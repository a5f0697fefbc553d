package com.sellenia.geometry2d.svg.util;

import com.sellenia.geometry2d.Edge2D;

import java.io.PrintStream;

/**
 * Builds an SVG image of edges and SVG fragments, for viewing in a web browser.
 */
public class SVGSnippetForWebBuilder {

    private final double width;
    private final double height;
    private final StringBuilder body = new StringBuilder();
    private String lineStyle = "stroke:rgb(0,0,0);stroke-width:1";

    public SVGSnippetForWebBuilder(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /** Sets the CSS style of the lines of every edge. */
    public void setStyleAllLines(String style) {
        this.lineStyle = style;
    }

    public void addEdge(Edge2D edge) {
        body.append("<line x1=\"").append(edge.x1()).append("\" y1=\"").append(edge.y1())
            .append("\" x2=\"").append(edge.x2()).append("\" y2=\"").append(edge.y2())
            .append("\" class=\"edge\"/>\n");
    }

    /** Adds SVG markup as it is. */
    public void addSVG(String svg) {
        body.append(svg).append('\n');
    }

    /** @return the SVG element. */
    public String build() {
        return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + width + "\" height=\"" + height
            + "\" viewBox=\"0 0 " + width + " " + height + "\">\n<style>.edge{" + escape(lineStyle)
            + "}</style>\n" + body + "</svg>";
    }

    /** Writes an HTML page showing the image. */
    public void toHtml(PrintStream out) {
        out.println("<!DOCTYPE html>");
        out.println("<html><head><meta charset=\"UTF-8\"></head><body>");
        out.println(build());
        out.println("</body></html>");
    }

    private static String escape(String text) {
        return text.replace("<", "&lt;").replace(">", "&gt;");
    }
}
