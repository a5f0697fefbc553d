package com.sellenia.engine.sdk;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;

import javax.imageio.ImageIO;

/**
 * Object wrapping a setup model map. Do not create.
 *
 */
public class ModelMap {

    private final PositioningEngine mEngine;
    private final long mModelId;
    private final int mId;
    private final String mName;
    private final double mScale;
    /**
     * Integer zone ID to ModelZone, kept in insertion order.
     */
    private final LinkedHashMap mZones;

    ModelMap(final PositioningEngine pEngine,
             final long pModelId,
             final int pId,
             final String pName,
             final double pScale)
    {
        mEngine = pEngine;
        mModelId = pModelId;
        mId = pId;
        mName = pName;
        mScale = pScale;
        mZones = new LinkedHashMap();
    }

    void addZone(final Integer pZoneId, final ModelZone pZone) {
        // A repeated ID replaces the earlier zone and keeps its original position.
        mZones.put(pZoneId, pZone);
    }

    /**
     * Get map ID.
     *
     * @return map ID
     */
    public int getId() {
        return mId;
    }

    /**
     * Get map name.
     *
     * @return map name
     */
    public String getName() {
        return mName;
    }

    /**
     * Get map scale.
     * <p>Map scaling: physical_length_mm = scale * map_length_pixels;
     *
     * @return scale
     */
    public double getScale() {
        return mScale;
    }

    /**
     * Get PNG graphics of map.
     *
     * @return PNG graphics (byte array) or null if image is not available.
     * @throws EngineException if engine call or parsing of response fails
     */
    public byte[] getPngMapImage() throws EngineException {
        // Requests format=png and returns the bytes undecoded, unlike renderMapImage.
        final EMsg[] msg =
            mEngine.call("/epe/mod/mapview?modelid=" + mModelId
                         + "&mapid=" + mId + "&format=png", true);
        // A null result means no image is available and is not treated as an error.
        if (msg == null) {
            return null;
        }
        try {
            // Only the first message is read. A missing or unreadable "data_b" is rethrown as
            // EngineException.
            return msg[0].getBin("data_b");
        } catch (EException ex) {
            throw new EngineException("invalid map data", ex);
        }
    }

    /**
     * Get rendered map image.
     *
     * @return image or null if image is not available.
     * @throws EngineException if engine call, parsing of response or
     *         image conversion fails.
     */
    public BufferedImage renderMapImage() throws EngineException {

        // No format is given here. The bytes are decoded with ImageIO below, so the reply must be
        // in a format ImageIO can read.
        final EMsg[] msg =
            mEngine.call("/epe/mod/mapview?modelid=" + mModelId
                         + "&mapid=" + mId, true);
        if (msg == null) {
            return null;
        }

        final byte[] buf;
        try {
            buf = msg[0].getBin("data_b");
        } catch (EException ex) {
            throw new EngineException("invalid map data", ex);
        }

        final BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(buf));
        } catch (IOException ex) {
            throw new EngineException("image conversion error", ex);
        }
        // ImageIO.read returns null instead of throwing when no reader recognizes the data, so
        // this needs its own check.
        if (img == null) {
            throw new EngineException("image format not recognized");
        }
        // Copying into TYPE_INT_RGB gives callers one opaque pixel layout whatever the source
        // format was.
        final BufferedImage rgbImg =
            new BufferedImage(img.getWidth(),
                              img.getHeight(),
                              BufferedImage.TYPE_INT_RGB);
        final Graphics2D graphics2D = rgbImg.createGraphics();
        // Filling white first makes transparent source pixels white rather than the black a new
        // RGB image starts with.
        graphics2D.setColor(Color.WHITE);
        graphics2D.fillRect(0, 0, img.getWidth(), img.getHeight());
        graphics2D.drawImage(img, null, 0, 0);
        // Releases the graphics context. rgbImg stays usable.
        graphics2D.dispose();

        return rgbImg;
    }

    /**
     * Get collection of map zones.
     *
     * @return collection of zones
     */
    public Collection getZones() {
        // Read-only view, not a copy: zones added later with addZone show up in it.
        return Collections.unmodifiableCollection(mZones.values());
    }

    /**
     * Get zone by ID.
     *
     * @param pZoneId
     * @return zone or null
     */
    public ModelZone getZoneById(final int pZoneId) {
        // Boxed to match the Integer keys. An unknown ID gives null.
        return (ModelZone) mZones.get(new Integer(pZoneId));
    }
}
