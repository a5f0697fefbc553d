/*
 * Holds an ordered list of colours and a ColorInterpolation, and maps positions or value ranges
 * onto colours between them. interpolateColor(position) finds the two neighbouring colours around
 * a fractional index and blends them with the interpolation. divideBetweenRanges builds on it to
 * give one colour per range by placing each range's midpoint between an overall min and max.
 * Static factories build translucent variants, using() swaps the interpolation in a new instance,
 * and the constants and DEFAULT_RANGES offer ready-made ranges.
 */
package com.sellenia.sitesurvey.heatmap.colors;

import com.sellenia.commons.math.LinearInterpolation;
import com.sellenia.sitesurvey.color.ColorInterpolation;
import com.sellenia.sitesurvey.color.NearestHueHSBColorInterpolation;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.color.RadialHSBColorInterpolation;
import com.sellenia.visualization.Range;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * ColorRange is a list of colors with a color interpolation used for filling the area between the colors.
 * 
 */
public class ColorRange {
	public static final ColorRange BROWN_FROM_DARK_TO_LIGHT =
		createTranslucent(new Color(36,0,0), new Color(255, 220, 158)).using(RadialHSBColorInterpolation.INSTANCE);
	public static final ColorRange BROWN_FROM_LIGHT_TO_DARK =
    	createTranslucent(new Color(255, 220, 158), new Color(36, 0, 0)).using(NearestHueHSBColorInterpolation.INSTANCE);
	public static final ColorRange BLUE_FROM_DARK_TO_LIGHT =
		createTranslucent(new Color(54,20,152), new Color(194, 244, 255)).using(RadialHSBColorInterpolation.INSTANCE);
	public static final ColorRange GREEN_RED =
        createTranslucent(new Color(76, 203, 7), new Color(255, 65, 65)).using(RadialHSBColorInterpolation.INSTANCE);
	public static final ColorRange RED_GREEN =
        createTranslucent(new Color(241, 0, 0), new Color(0, 107, 18)).using(RadialHSBColorInterpolation.INSTANCE);

	/**
	 * A compile-time constant, so the translucent constants above can use it even though it is
	 * declared after them.
	 */
	public static final int TRANSLUCENT_ALPHA = 180;
    
    public static final ColorRange BLUE_GREEN_YELLOW_RED =
        createTranslucent(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);
    public static final ColorRange RED_YELLOW_GREEN =
        createTranslucent(Color.RED, Color.YELLOW, Color.GREEN);
    public static final ColorRange GREEN_YELLOW_RED =
        createTranslucent(Color.GREEN, Color.YELLOW, Color.RED);
    public static final ColorRange RED_BLUE_GREEN =
        createTranslucent(Color.RED, Color.BLUE, Color.GREEN);
    public static final ColorRange BLUE_GREEN_RED =
        createTranslucent(Color.RED, Color.GREEN, Color.BLUE);
    public static final ColorRange GREEN_YELLOW_ORANGE_RED =
        createTranslucent(Color.GREEN, Color.YELLOW, Color.ORANGE, Color.RED);
    public static final ColorRange BLACK_WHITE =
        create(Color.BLACK, Color.WHITE);
    public static final ColorRange BLUE_ORANGE_RED =
        createTranslucent(new Color(0, 5, 75), new Color(100, 100, 255), new Color(255, 0, 1));
    
    /**
     * Must stay below the constants it adds, such as GREEN_RED; static fields initialise in
     * declaration order, so moving it up would put nulls into the list.
     */
    public static final List<ColorRange> DEFAULT_RANGES = createDefaultRanges();
    
    public static ColorRange create(Color... colors) {
    	return new ColorRange(Arrays.asList(colors));
	}
	
	public static ColorRange createTranslucent(Color... colors) {
		return createTranslucent(Arrays.asList(colors));
	}

	/**
	 * Each colour goes through Palette.translucent with TRANSLUCENT_ALPHA; the result gets
	 * NearestHueHSBColorInterpolation through the one-argument constructor.
	 */
	public static ColorRange createTranslucent(List<Color> colors) {
		List<Color> colorList = new ArrayList<>(colors.size());
		for (Color color : colors) {
			colorList.add(Palette.translucent(color, TRANSLUCENT_ALPHA));
		}
		return new ColorRange(colorList);
	}

    private final List<Color> colors;
	private final ColorInterpolation colorInterpolation;
	
    /**
     * Creates a range with no colours; interpolateColor then fails, because colors.get has nothing
     * to return.
     */
    public ColorRange() {
        this(new ArrayList<>());
    }
    
    public ColorRange(List<Color> colors) {
        this(colors, NearestHueHSBColorInterpolation.INSTANCE);
    }
	
	public ColorRange(List<Color> colors, ColorInterpolation colorInterpolation) {
        // Copied so that using() and the factories never share a mutable list between instances.
        this.colors = new ArrayList<>(colors);
        this.colorInterpolation = colorInterpolation;
	}

	public ColorInterpolation getColorInterpolation() {
		return this.colorInterpolation;
	}
    
	public int getSize() {
		return this.colors.size();
	}
	
	public Color getColor(int index) {
		return this.colors.get(index);
	}
	
    /**
     * Returns one colour per range, in the same order. Example with limits (-inf,10], [10,20],
     * [20,30], [30,+inf): only the two finite ranges count toward the average width, which is 10,
     * so min is 10 - 5 = 5 and max is 30 + 5 = 35, and the midpoints 15 and 25 fall between them.
     */
    public Color[] divideBetweenRanges(Range[] limits) {
            Color[] resultColors = new Color[limits.length];
            // min runs first, so an empty limits array throws ArrayIndexOutOfBoundsException here.
            double min = min(limits);
            double max = max(limits);
    
            LinearInterpolation interpolation = new LinearInterpolation(min, max);
    
            for (int i = 0; i < limits.length; i++) {
                    // Open ranges have an infinite midpoint; clamping gives them the end colours.
                    resultColors[i] = interpolateColor(Math.max(0.0, Math.min(1.0, interpolation.ratio(middle(limits[i])))));
            }
            return resultColors;
    }

    private double max(Range[] limits) {
            double max = middle(limits[limits.length - 1]);
            if (limits[limits.length - 1].getUpperBound() == Double.POSITIVE_INFINITY) {
                    // An open top range has no midpoint, so one is made up as if it were as wide
                    // as the average range: its lower bound plus half that width.
                    max = limits[limits.length - 1].getLowerBound() + (averageLevelWidth(limits) / 2.0);
            }
            return max;
    }

    private double min(Range[] limits) {
            double min = middle(limits[0]);
            if (limits[0].getLowerBound() == Double.NEGATIVE_INFINITY) {
                    // For an open bottom range the same average width is applied downward: its
                    // upper bound minus half the width.
                    min = limits[0].getUpperBound() - (averageLevelWidth(limits) / 2.0);
            }
            return min;
    }

    private double averageLevelWidth(Range[] limits) {
        double sum = 0;
        int count = 0;
        for (int i = 0; i < limits.length; i++) {
            //If both sides are finite, or both are infinite
            if (Double.isInfinite(limits[i].getUpperBound()) ==
                    Double.isInfinite(limits[i].getLowerBound())) {
                sum += (limits[i].getUpperBound() - limits[i].getLowerBound());
                count++;
            }
        }
        // When no range passes the test, count stays 0 and 0.0 / 0 gives NaN.
        return sum / count;
    }

    private double middle(Range range) {
        // Open ranges get an infinite midpoint, which divideBetweenRanges clamps; a finite range
        // [10,20] gives 15.
        if (range.getLowerBound() == Double.NEGATIVE_INFINITY)
            return Double.NEGATIVE_INFINITY;
        else if (range.getUpperBound() == Double.POSITIVE_INFINITY)
            return Double.POSITIVE_INFINITY;
        else
            return range.getLowerBound() + ((range.getUpperBound() - range.getLowerBound()) / 2.0);
    }
	
	public Color interpolateColor(double position) {
		// Turns the position into a fractional index into the colour list.
		double dColorIndex = new LinearInterpolation(0, colors.size() - 1).interpolate(position);
		int lowerColorIndex = (int)Math.floor(dColorIndex);
		// Example with three colours: an index of 1.25 gives lower 1, upper 2 and a blend ratio of
		// 0.25; an index of exactly 2.0 keeps upper at 2, so the last colour is returned without
		// reading past the list.
		int upperColorIndex = Math.min(lowerColorIndex + 1, colors.size() - 1);
		Color lowerColor = colors.get(lowerColorIndex);
		Color upperColor = colors.get(upperColorIndex);
		double ratioBetweenColors = dColorIndex - lowerColorIndex;
		return interpolateColor(
				ratioBetweenColors,
				lowerColor,
				upperColor);
	}

	/**
     * Interpolates color  between points a and b using
     * current color interpolation and ratio. 
     */
	public Color interpolateColor(double ratio, Color a, Color b) {
		return this.colorInterpolation.colorBetween(a, b, ratio);
	}

	public ColorRange using(ColorInterpolation newInterpolation) {
		// Returns a new range with the same colours and leaves this one unchanged; the constructor
		// copies the list.
		return new ColorRange(this.colors, newInterpolation);
	}

	public Color [] toArray() {
		return this.colors.toArray(new Color[this.getSize()]);
	}

	public int hashCode() {
		// Uses only the colours, which stays consistent with equals because equal ranges always
		// have equal colour lists.
		return this.colors.hashCode();
	}
	
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		
		// Requires the exact same class, so a subclass instance never equals a plain ColorRange
		// even with identical colours.
		if (!obj.getClass().equals(this.getClass())) {
			return false;
		}
		
		ColorRange that = (ColorRange)obj;
		return that.colors.equals(this.colors) && that.colorInterpolation.equals(this.colorInterpolation);
	}
	
    @Override
    public String toString() {
        return colors.toString();
    }
    
    /**
     * Builds a fresh list on each call: four primary-colour ranges with nearest-hue interpolation,
     * then the red-green and brown constants, a blue range, BLUE_FROM_DARK_TO_LIGHT, and four more
     * two-colour translucent ranges.
     */
    public static List<ColorRange> createDefaultRanges() {
        List<ColorRange> ranges = new ArrayList<>();
        ColorInterpolation defaultInterpolation = NearestHueHSBColorInterpolation.INSTANCE;
        
        ranges.add(ColorRange.
                createTranslucent(Color.RED, Color.GREEN, Color.BLUE).
                using(defaultInterpolation));
        ranges.add(ColorRange.
                createTranslucent(Color.BLUE, Color.GREEN, Color.RED).
                using(defaultInterpolation));
        ranges.add(ColorRange.
                createTranslucent(Color.GREEN, Color.RED).
                using(defaultInterpolation));
        ranges.add(ColorRange.
                createTranslucent(Color.RED, Color.GREEN).
                using(defaultInterpolation));
        ranges.add(GREEN_RED);
        ranges.add(RED_GREEN);
        ranges.add(BROWN_FROM_DARK_TO_LIGHT);
        ranges.add(BROWN_FROM_LIGHT_TO_DARK);
        ranges.add(ColorRange.
        		createTranslucent(new Color(150, 229, 246), new Color(49,11,159)).using(NearestHueHSBColorInterpolation.INSTANCE));
        ranges.add(BLUE_FROM_DARK_TO_LIGHT);
        ranges.add(ColorRange.
        		createTranslucent(new Color(201, 7, 7), new Color(255, 233, 120)).using(RadialHSBColorInterpolation.INSTANCE));
        ranges.add(ColorRange.
        		createTranslucent(new Color(252, 229, 179), new Color(175, 0, 0)).using(NearestHueHSBColorInterpolation.INSTANCE));
		ranges.add(ColorRange.
				createTranslucent(new Color(139,237,107), new Color(0, 15, 3)).using(RadialHSBColorInterpolation.INSTANCE));
		ranges.add(ColorRange.
				createTranslucent(new Color(5,55,53), new Color(178, 245, 78)).using(RadialHSBColorInterpolation.INSTANCE));
        
        // Returned unmodifiable, so add or remove on the result throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(ranges);
    }
}
