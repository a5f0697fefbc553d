package com.sellenia.sitesurvey.ui.wall;

import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.GraphicsElement;

import java.awt.Color;

/**
 * Factory interface for creating a single wall on map.
 * 
 */
public interface WallGraphicsFactory {

    /**
     * Create graphics for a wall that connects given positions.
     */
    public GraphicsElement createWallGraphicsElement(Position startPosition, Position endPosition, Color color);

}
