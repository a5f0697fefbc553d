package com.sellenia.modelservice.imp.ess;

import java.io.InputStream;

import com.sellenia.database.DatabaseException;
import com.sellenia.modelservice.imp.ModelServiceProxy;
import com.sellenia.modelservice.imp.edb.NewEdbModelService;

/**
 * The model of a legacy .ess project file, read through the model database library like an .edb
 * file. The walls and access points of .ess files are imported separately by ESSImport.
 */
public class NewESSModelService extends ModelServiceProxy {

    private final double pixelsPerMeter;

    /**
     * @param includeAccessPoints whether the access points of the file belong to the model
     * @param pixelsPerMeter the scale for maps that have none in the file; NaN when unknown
     * @throws DatabaseException when the file cannot be read as a model database
     */
    public NewESSModelService(InputStream in, boolean includeAccessPoints, double pixelsPerMeter) {
        super(NewEdbModelService.openModel(in));
        this.pixelsPerMeter = pixelsPerMeter;
    }

    public double getPixelsPerMeter() {
        return pixelsPerMeter;
    }
}
