/*
 * Turns an XML stream of interferer observations into a list of InterfererObservation objects.
 * read builds a XOM document with the parser that createBuilder sets up. It then maps each
 * "observation" child of the root to an Interferer with an absolute UTC timestamp. XML, validity
 * and timestamp errors surface as unchecked RuntimeException, and only I/O errors stay checked.
 */
package com.sellenia.sitesurvey.project.reader.v1dot3;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.survey.recording.Interferer;
import com.sellenia.sitesurvey.model.survey.recording.InterfererObservation;
import com.sellenia.sitesurvey.time.UTCDateTimeFormat;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.ParsingException;
import nu.xom.ValidityException;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class InterfererObservationReader {

    /**
     * Supplied by the caller, who must also close it, because read consumes it but never closes
     * it.
     */
    private final InputStream in;

    public InterfererObservationReader(InputStream in) {
        this.in = in;
    }

    public List<InterfererObservation> read() throws IOException  {
        List<InterfererObservation> obs = new ArrayList<>();
        
        final Builder builder = createBuilder();
        try {
            final Document doc = builder.build(new BufferedInputStream(this.in));
            final Element root = doc.getRootElement();
            // Only direct children named "observation" are read, and other elements are skipped; a
            // root with none yields an empty list.
            final Elements observationElements = root.getChildElements("observation");
            for (int i = 0; i < observationElements.size(); i++) {
                final Element intfElement = observationElements.get(i);
                
                final String name = intfElement.getAttributeValue("name");
                final String description = intfElement.getAttributeValue("description");
                // The type attribute must be a decimal integer. If it is missing or not numeric,
                // Integer.valueOf throws NumberFormatException, which nothing here catches, so the
                // whole read aborts.
                final int type = Integer.valueOf(intfElement.getAttributeValue("type"));
                
                TimePoint timestamp;
                try {
                    // The timestamp is parsed with the shared UTC format, so each observation
                    // carries an absolute time rather than an offset. A bad value is rethrown
                    // unchecked with the ParseException as its cause.
                    timestamp = TimePoint.from(UTCDateTimeFormat.parse(intfElement.getAttributeValue("timestamp")));
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
                
                final InterfererObservation observation = new InterfererObservation(new Interferer(name, description, type), timestamp);
                obs.add(observation);
            }
            
        } catch (ValidityException e) {
            throw new RuntimeException(e);
        } catch (ParsingException e) {
            throw new RuntimeException(e);
        }
        return obs;
    }

    // Builder whose parser does not resolve external entities or DTDs.
    private static Builder createBuilder() {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            // The features are set on the reader itself, after it is created from the
            // namespace-aware factory, and the Builder is then handed this configured reader.
            XMLReader xmlReader = factory.newSAXParser().getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // A SAX implementation that does not recognise one of these feature names throws
            // SAXNotRecognizedException, a SAXException, which is rethrown below as a
            // RuntimeException.
            xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return new Builder(xmlReader);
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
    }

}
