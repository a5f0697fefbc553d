/*
 * A static toolbox of named colors plus helpers that derive new colors and paints. It makes
 * translucent copies, blends RGBA with a clamped ratio, scales channels, and builds colors from
 * HSB with or without alpha. It also makes diagonal and four-stop shiny gradients and darker
 * variants. Each helper returns a new Color or Paint and keeps no state.
 */
package com.sellenia.sitesurvey.color;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

@SuppressWarnings("javadoc")
public class Palette {

    /**
     * The alpha used by the one-argument translucent, about half opaque on the 0–255 scale.
     */
    public static final int DEFAULT_TRANSLUCENCY_ALPHA = 128;

    /** Dark orange color: 'ff6600' */
    public static final Color DARK_ORANGE = new Color(255, 102, 0);
    /** Light orange color: 'FF9933' */
    public static final Color LIGHT_ORANGE = new Color(255, 153, 51);

    /** Dark gray color: '666666' */
    public static final Color DARK_GRAY = new Color(102, 102, 102);
    /** Light gray color: 'ADADAD' */
    public static final Color LIGHT_GRAY = new Color(173, 173, 173);

    /** Dark green color: '52aa26' */
    public static final Color DARK_GREEN = new Color(82, 170, 38);
    /** Light green color: '7ee04d' */
    public static final Color LIGHT_GREEN = new Color(126, 224, 77);

    /** Dark blue color: '0083d7' */
    public static final Color DARK_BLUE = new Color(0, 131, 215);
    /** Light blue color: '58b3e7' */
    public static final Color LIGHT_BLUE = new Color(88, 179, 231);

    /** Dark red color: 'c81d1d' */
    public static final Color DARK_RED = new Color(200, 29, 29);
    /** Light red color: 'd28181' */
    public static final Color LIGHT_RED = new Color(210, 129, 129);

    /** Dark yellow color: 'f4cb28' */
    public static final Color DARK_YELLOW = new Color(244, 203, 40);
    /** Light yellow color: 'f4da89' */
    public static final Color LIGHT_YELLOW = new Color(244, 218, 137);

    public static final Color WHITE = Color.WHITE;

    public static final Color BLACK = Color.BLACK;

    public static Color translucent(Color color) {
        return translucent(color, DEFAULT_TRANSLUCENCY_ALPHA);
    }

    /**
     * Keeps the RGB channels and replaces alpha. The Color constructor rejects alpha outside
     * 0–255.
     */
    public static Color translucent(Color color, int alpha) {
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }

    public static Color colorBetween(Color c1, Color c2, double ratio) {
        // Clamps the ratio to [0, 1], so 1.5 behaves as 1 and returns c2.
        double realRatio = Math.min(1, Math.max(ratio, 0));

        int red = valueByWeight(c1.getRed(), c2.getRed(), realRatio);
        int green = valueByWeight(c1.getGreen(), c2.getGreen(), realRatio);
        int blue = valueByWeight(c1.getBlue(), c2.getBlue(), realRatio);
        int alpha = valueByWeight(c1.getAlpha(), c2.getAlpha(), realRatio);

        return new Color(red, green, blue, alpha);
    }

    private static int valueByWeight(int v1, int v2, double ratio) {
        double c1Weight = 1 - ratio;
        double c2Weight = ratio;
        // The result is rounded, not truncated: 0 and 255 at ratio 0.5 give 127.5, which becomes
        // 128.
        return (int) Math.round((v1 * c1Weight + v2 * c2Weight));
    }

    public static Paint gradientFromBounds(Shape shape, Color color1, Color color2) {
        Rectangle2D bounds = shape.getBounds2D();
        // Runs from the top-left to the bottom-right corner of the shape's bounding box.
        return new GradientPaint((float) bounds.getX(), (float) bounds.getY(), color1,
                (float) (bounds.getX() + bounds.getWidth()), (float) (bounds.getY() + bounds.getHeight()), color2);
    }

    public static Color multiply(Color color, float factor) {
        // Each channel is capped at 255 but has no lower bound, so the factor must be non-negative
        // for the Color constructor to accept the result.
        int red = Math.round(Math.min(255F, color.getRed() * factor));
        int green = Math.round(Math.min(255F, color.getGreen() * factor));
        int blue = Math.round(Math.min(255F, color.getBlue() * factor));
        return new Color(red, green, blue, color.getAlpha());
    }

    public static Color colorFromHSB(float h, float s, float b) {
        // Color(int) ignores the alpha bits, so the result is always opaque.
        return new Color(Color.HSBtoRGB(h, s, b));
    }

    public static final Color SIGNAL_STRENGTH_COLOR = LIGHT_GREEN;
    public static final Color NOISE_COLOR = DARK_RED;
    /**
     * Static fields initialize in textual order, so these aliases must stay below the colors they
     * read.
     */
    public static final Color NORMALIZED_SIGNAL_STRENGTH_COLOR = SIGNAL_STRENGTH_COLOR.brighter();

    /**
     * White with zero alpha, so it is fully see-through.
     */
    public static final Color TRANSPARENT = new Color(1f, 1f, 1f, 0f);

    public static Color colorFromHSB(float[] color, int alpha) {
        return colorFromHSB(color[0], color[1], color[2], alpha);
    }

    public static Color colorFromHSB(float h, float s, float b, int alpha) {
        return new Color(rgbaValueFrom(h, s, b, alpha), true);
    }

    private static int rgbaValueFrom(float h, float s, float b, int alpha) {
        // HSBtoRGB puts 0xFF in the top byte, so the AND swaps in the low 8 bits of alpha: alpha
        // 128 turns 0xFFrrggbb into 0x80rrggbb.
        return Color.HSBtoRGB(h, s, b) & ((alpha << 24) | 0xFFFFFF);
    }

    public static LinearGradientPaint createShinyGradient(float x1, float y1, float x2, float y2, Color color,
            float offset) {
        // LinearGradientPaint requires strictly increasing fractions. 0.499 and 0.500 give a
        // near-hard step at the middle without being equal.
        float[] dist = { 0f, 0.499f, 0.500f, 1f };
        float[] hsb = hsbComponentsFrom(color);
        // With base brightness 0.5 and offset 0.2, the four stops get brightness 0.525, 0.7, 0.65
        // and 0.6.
        Color[] colors = {
                Color.getHSBColor(hsb[0] * 1.05f, hsb[1] * 0.9f, Math.min(1f, hsb[2] * 1.05f)),
                Color.getHSBColor(hsb[0], Math.min(1f, hsb[1]), Math.min(1f, hsb[2] + offset)),
                Color.getHSBColor(hsb[0] * 1.05f, Math.min(1f, hsb[1] * 1.05f), Math.min(1f, hsb[2] * 0.9f + offset)),
                Color.getHSBColor(hsb[0] * 0.98f, Math.min(1f, hsb[1] * 1.05f), Math.min(1f, hsb[2] * 1.2f))
                };
        return new LinearGradientPaint(x1, y1, x2, y2, dist, colors);
    }

    public static Color darker(Color color) {
        float[] hsb = hsbComponentsFrom(color);
        // Brightness 0.5 becomes 0.4, while saturation rises 5% but stays capped at 1.
        return Color.getHSBColor(hsb[0] * 1.05f, Math.min(1f, hsb[1] * 1.05f), Math.min(1f, hsb[2] * 0.8f));
    }

    public static float[] hsbComponentsFrom(Color color) {
        // Alpha is dropped, and each call returns a new three-element array.
        return Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), new float[3]);
    }

}
