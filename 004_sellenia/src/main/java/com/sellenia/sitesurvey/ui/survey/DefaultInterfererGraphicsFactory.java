package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.model.survey.recording.InterfererObservation;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.SpriteElement;

import java.util.Properties;
import java.util.Set;

/**
 * Creates {@link SpriteElement} for an {@link InterfererObservation}
 * by placing the icon for the type of interferer contained in the observation at the given position
 */

public class DefaultInterfererGraphicsFactory implements InterfererGraphicsFactory {
    private final MapPresentationModel mapPresentationModel;
    private final Properties iconProperties;

    public DefaultInterfererGraphicsFactory(MapPresentationModel mapPresentationModel, Properties iconProperties) {
        this.mapPresentationModel = mapPresentationModel;
        this.iconProperties = iconProperties;
    }

    @Override
    public GraphicsElement create(InterfererObservation observation, Position position) {
        // Converts the map point to presentation coordinates so the sprite sits at the drawn
        // location.
        Point<Double> point = mapPresentationModel.getTransform().transform(position.getPoint());
        String iconName = getIconNameFor(observation.getInterferer().getType(), iconProperties);

        // An empty name means no key lists this type, so the generic icon is used.
        if (iconName.equals("")) {
            return new SpriteElement(point.getX(), point.getY(), IconManager.getIconAsBufferedImage(
                    "generic_interferer.png"));
        } else {
            return new SpriteElement(point.getX(), point.getY(), IconManager.getIconAsBufferedImage(iconName));
        }
    }

    /**
     * Linear search over the comma-separated type numbers in the property keys;
     * returns the icon name of the last matching key, or an empty string if none matches.
     */
    protected String getIconNameFor(int type, Properties properties) {
        String iconName = "";
        Set<String> keys = properties.stringPropertyNames();
        for(String key : keys) {
            // A key such as "3,7" maps both 3 and 7 to the same icon. Any part that is not a plain
            // integer, including one with spaces, makes Integer.valueOf throw
            // NumberFormatException.
            String[] numberStrings = key.split(",");
            for(String s : numberStrings) {
                // The comparison unboxes the Integer, so values are compared, not references. The
                // iteration order of stringPropertyNames is not specified, so when a type appears
                // in several keys, which icon wins is undefined.
                if(Integer.valueOf(s) == type) {
                    iconName = (String) properties.get(key);
                }
            }
        }
        return iconName;
    }
}
