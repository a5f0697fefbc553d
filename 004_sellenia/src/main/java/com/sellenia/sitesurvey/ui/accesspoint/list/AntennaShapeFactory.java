/*
 * Builds the outline of an antenna radiation pattern scaled to fit a box. A single gain is drawn
 * as a circle sized by the smaller side of the box. Otherwise each gain becomes one vertex at its
 * angle, rotated by the antenna direction, placed farther out the higher its dBi is above the
 * weakest gain. The vertices are joined into a closed path, with the strongest gain reaching half
 * the smaller box side.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.commons.math.Vector2D;
import com.sellenia.sitesurvey.model.antenna.Gain;

import java.awt.Dimension;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.List;

public class AntennaShapeFactory {

	private static final int FLOOR_DBI = 5;
	
	public static final AntennaShapeFactory INSTANCE = new AntennaShapeFactory();
	
	public GeneralPath createAntennaRadiationPatternPath(Vector2D origo, List<Gain> gains, double antennaDirection, Dimension boundingBox) {
	    // An empty list is not caught here: it falls through with min and max still at their
	    // starting values, and createDirectedPattern returns a null path.
	    if(gains.size() == 1) {
	        return createPerfectOmnidirectionalPath(origo, gains.get(0), boundingBox);
	    }
	    
	    double minDbi = 1000;
	    double maxDbi = -1000;
	    for (Gain each : gains) {
	        if(each.getDBi() < minDbi) {
	            minDbi = each.getDBi();
	        }
	        if(each.getDBi() > maxDbi) {
                maxDbi = each.getDBi();
            }
        }
		return createDirectedPattern(origo, gains, antennaDirection, minDbi, maxDbi, boundingBox);
	}

    private GeneralPath createDirectedPattern(Vector2D origo, List<Gain> gains, double antennaDirection, double minDbi, double maxDbi,
            Dimension boundingBox) {

        double maxRadius = radiusForDbi(minDbi, maxDbi);
        double minBoundingDimension = Math.min(boundingBox.getWidth(), boundingBox.getHeight());
        // Example: for a 200 by 100 box with min -10 and max 5 dBi, maxRadius is 5 + 10 + 5 = 20,
        // so the ratio is 100 / 40 = 2.5 and the strongest gain lands 50 pixels from origo.
        double scaleToBoundsRatio = minBoundingDimension / (2 * maxRadius);
        GeneralPath result = null;
        for (Gain each : gains) {
	        Vector2D direction = directionVectorFor(antennaDirection, each);
	        double length = radiusForDbi(minDbi, each.getDBi());
            Vector2D v = direction.toLength(length * scaleToBoundsRatio).plus(origo);
            if(result == null) {
                result = new GeneralPath();
                result.moveTo(v.getX(), v.getY());
            } else {
                result.lineTo(v.getX(), v.getY());
            }
        }
        if(result != null) {
            result.closePath();
        }
        return result;
    }

    private double radiusForDbi(double minDbi, double dbi) {
        // With a negative minimum, the weakest gain sits FLOOR_DBI from the centre; for example, a
        // min of -10 gives 5 + 10 - 10 = 5.
        return FLOOR_DBI + Math.abs(minDbi)+dbi;
    }

    private Vector2D directionVectorFor(double antennaDirection, Gain each) {
        // Subtracting 90 degrees makes angle 0 with direction 0 give (0,-1), which points up on
        // screen, where y grows downward.
        double angleInRadians = Math.toRadians(each.getAngleInDegrees() - 90 + antennaDirection);
        return new Vector2D(Math.cos(angleInRadians), Math.sin(angleInRadians));
    }

    private GeneralPath createPerfectOmnidirectionalPath(Vector2D origo, Gain gain, Dimension dim) {
	    Ellipse2D omniEllipse = new Ellipse2D.Double();
        double radius = Math.min(dim.getWidth(), dim.getHeight())/2;
        omniEllipse.setFrameFromCenter(origo.getX(), origo.getY(), origo.getX() + radius, origo.getY() + radius);
        GeneralPath result = new GeneralPath();
        result.append(omniEllipse,false);
        return result;
    }
}
