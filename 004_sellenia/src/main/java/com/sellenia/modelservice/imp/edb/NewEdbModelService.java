package com.sellenia.modelservice.imp.edb;

import java.io.InputStream;

import com.sellenia.database.DatabaseException;
import com.sellenia.database.DatabaseView;
import com.sellenia.database.imp.DatabaseViewImp;
import com.sellenia.io.xmlcontext.XMLContextBuilder;
import com.sellenia.io.xmlcontext.XMLContextException;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.imp.ModelServiceProxy;

/**
 * The model of an .edb model database file. The database library opens the file and exposes the
 * model under the name "ModelService"; this service answers from that model.
 */
public class NewEdbModelService extends ModelServiceProxy {

    /** Configuration of the database reader, on the class path. */
    public static final String CONTEXT_RESOURCE = "knowledgebase_context.xml";

    /**
     * @throws DatabaseException when the file cannot be read as a model database
     */
    public NewEdbModelService(InputStream in) {
        super(openModel(in));
    }

    public static ModelService openModel(InputStream in) {
        DatabaseView view;
        try {
            view = new DatabaseViewImp(null, XMLContextBuilder.build(CONTEXT_RESOURCE, false), in, null, null);
        } catch (XMLContextException e) {
            throw new DatabaseException("The database configuration cannot be read: " + e.getMessage(), e);
        }
        Object model = view.lookup("ModelService");
        if (!(model instanceof ModelService)) {
            throw new DatabaseException("The database holds no model");
        }
        return (ModelService) model;
    }
}
