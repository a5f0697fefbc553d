package com.sellenia.sitesurvey.project.reader.validation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

import com.thaiopensource.util.PropertyMapBuilder;
import com.thaiopensource.validate.IncorrectSchemaException;
import com.thaiopensource.validate.Schema;
import com.thaiopensource.validate.ValidateProperty;
import com.thaiopensource.validate.Validator;
import com.thaiopensource.validate.rng.SAXSchemaReader;

/**
 * Checks XML documents against a RELAX NG schema (XML syntax), such as antennaTypes.rng or the
 * project schema.
 */
public class XmlSchemaValidator {

    private final Schema schema;

    /**
     * Reads the schema; the stream is not closed.
     */
    public XmlSchemaValidator(InputStream schemaInputStream) throws IOException, SAXException, IncorrectSchemaException {
        PropertyMapBuilder properties = new PropertyMapBuilder();
        properties.put(ValidateProperty.ERROR_HANDLER, new CollectingErrorHandler());
        this.schema = SAXSchemaReader.getInstance().createSchema(new InputSource(schemaInputStream),
                properties.toPropertyMap());
    }

    /**
     * Validates the document read from the stream; the stream is not closed.
     *
     * @throws ValidationException listing every problem when the document does not match
     */
    public void validateDoc(InputStream documentInputStream) throws ValidationException, IOException, SAXException {
        CollectingErrorHandler errors = new CollectingErrorHandler();
        PropertyMapBuilder properties = new PropertyMapBuilder();
        properties.put(ValidateProperty.ERROR_HANDLER, errors);
        Validator validator = schema.createValidator(properties.toPropertyMap());
        XMLReader reader = createReader();
        reader.setContentHandler(validator.getContentHandler());
        reader.setDTDHandler(validator.getDTDHandler());
        reader.setErrorHandler(errors);
        reader.parse(new InputSource(documentInputStream));
        if (!errors.problems.isEmpty()) {
            throw new ValidationException(errors.problems);
        }
    }

    private static XMLReader createReader() throws SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    /**
     * Keeps every error and warning instead of stopping at the first.
     */
    private static final class CollectingErrorHandler implements ErrorHandler {
        private final List<String> problems = new ArrayList<String>();

        @Override
        public void warning(SAXParseException e) {
        }

        @Override
        public void error(SAXParseException e) {
            problems.add(describe(e));
        }

        @Override
        public void fatalError(SAXParseException e) throws SAXParseException {
            problems.add(describe(e));
            throw e;
        }

        private static String describe(SAXParseException e) {
            return "line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage();
        }
    }
}
