package com.sellenia.engine.sdk;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Object wrapping a setup model. Do not create.
 *
 */
public class Model {

    private final long mId;
    private final String mName;
    /**
     * Keyed by Integer map ID. Insertion order is kept and is the order getMaps() returns.
     */
    private final LinkedHashMap mMaps;

    Model(final long pId, final String pName) {
        mId = pId;
        mName = pName;
        mMaps = new LinkedHashMap();
    }

    /**
     * A repeated ID replaces the earlier map but keeps its original position.
     */
    void addMap(final Integer pId, final ModelMap pMap) {
        mMaps.put(pId, pMap);
    }

    /**
     * Get Setup model ID.
     *
     * @return model ID
     */
    public long getModelId() {
        return mId;
    }

    /**
     * Get Setup model name.
     *
     * @return model name
     */
    public String getName() {
        return mName;
    }

    /**
     * Get collection of Setup model maps.
     *
     * @return collection of maps
     */
    public Collection getMaps() {
        // Read-only view, not a copy: maps added later with addMap show up in it.
        return Collections.unmodifiableCollection(mMaps.values());
    }

    /**
     * Get map by map ID.
     *
     * @param pMapId
     * @return map or null
     */
    public ModelMap getMapById(final int pMapId) {
        // Boxed to match the Integer keys. An unknown ID gives null.
        return (ModelMap) mMaps.get(new Integer(pMapId));
    }
}
