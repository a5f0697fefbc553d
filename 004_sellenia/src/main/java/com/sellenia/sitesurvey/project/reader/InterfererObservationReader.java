/*
 * Parses an XML stream of observation elements into InterfererObservation objects, each pairing an
 * interferer (name, description, numeric type) with a UTC timestamp. The whole document is built
 * in memory with a XOM Builder set to skip external entities and external DTDs, then walked once
 * in element order. Parse and validity failures are wrapped in RuntimeException, so only I/O
 * errors stay checked.
 */
package com.sellenia.sitesurvey.project.reader;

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

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.ParsingException;
import nu.xom.ValidityException;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class InterfererObservationReader {
	private final InputStream in;
	public InterfererObservationReader(InputStream in) {
		this.in = in;
	}
	
	public List<InterfererObservation> read() throws IOException {
    	List<InterfererObservation> obs = new ArrayList<InterfererObservation>();
		
        Builder builder = createBuilder();
        try {
            Document document = builder.build(new BufferedInputStream(in));
			Element root = document.getRootElement();
			
            Elements observationElements = root.getChildElements("observation");
            
            for (int i = 0; i < observationElements.size(); i++) {
				Element intfElement = observationElements.get(i);
				
				String name = intfElement.getAttributeValue("name");
				String description = intfElement.getAttributeValue("description");
				
				// The type attribute must be present and an integer; otherwise Integer.valueOf
				// throws NumberFormatException, which is not caught here and ends the whole read.
				int type = Integer.valueOf(intfElement.getAttributeValue("type"));
				
				TimePoint timestamp;
				try {
					// A malformed timestamp ends the whole read, and observations parsed before it
					// are not returned.
					timestamp = TimePoint.from(UTCDateTimeFormat.parse(intfElement.getAttributeValue("timestamp")));
				} catch (ParseException e) {
					throw new RuntimeException(e);
				}
				
				InterfererObservation observation = new InterfererObservation(new Interferer(name, description, type), timestamp);				
				obs.add(observation);
			}
            
        } catch (ValidityException e) {
        	throw new RuntimeException(e);
        } catch (ParsingException e) {
        	throw new RuntimeException(e);
        }
        
        return obs;
		
	}
	
	/**
	 * Builder that does not resolve external entities or external DTDs.
	 */
	private static Builder createBuilder() {
		// If the platform reader rejects any of these features with a SAXException, the fallback
		// is XOM's default Builder, which does not carry these settings.
		try {
			XMLReader reader = XMLReaderFactory.createXMLReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return new Builder(reader);
		} catch (SAXException e) {
			return new Builder();
		}
	}

}
