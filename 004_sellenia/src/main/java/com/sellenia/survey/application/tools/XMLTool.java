/*
 * Turns XML configuration files into sibling .properties files that map each entry's id to its
 * name. main takes a configuration directory and calls externalizeNames for five fixed files.
 * externalizeNames parses one file with a XOM Builder and wraps the document in an XMLTool. It
 * then calls propertiesFrom and writes the result next to the source file with the extension
 * replaced by "properties". propertiesFrom runs an XPath element query on the document, then runs
 * the id and name queries relative to each matched element.
 */
package com.sellenia.survey.application.tools;

import com.sellenia.commons.io.FileUtils;
import com.sellenia.commons.io.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Node;
import nu.xom.Nodes;
import nu.xom.ParsingException;
import nu.xom.ValidityException;

public class XMLTool
{
    private final Document document;
    
    public XMLTool(Document document) {
        this.document = document;
    }    
    
    public Properties propertiesFrom(String elementQuery, String idQuery, String nameQuery)
    {
        Properties result = new Properties();
        Nodes nodes = document.query(elementQuery);
        int nodeCount = nodes.size();
        for (int i = 0; i < nodeCount; i++)
        {
            Node each = nodes.get(i);
            // The element query must select only elements; any other node type, such as an
            // attribute or text node, makes this cast throw ClassCastException.
            Element eachElement = (Element) each;
            String id = valueFromQuery(eachElement, idQuery);
            String name = valueFromQuery(eachElement, nameQuery);
            // Elements lacking an id or a name are skipped; a repeated id overwrites the earlier
            // entry, so the last matching element wins.
            if(id!=null && name!=null)
                result.setProperty(id, name);
        }
        return result;
    }

    private String valueFromQuery(Element element, String query)
    {
        Nodes queryResults = element.query(query);
        if(queryResults.size()==0)
            return null;
        
        // Only the first match counts: for "@id" this is the attribute value, and for a child
        // element query like "name" it is the element's full text content.
        return queryResults.get(0).getValue();
    }

    private static void externalizeNames(File xmlFile, String elementQuery, String idQuery, String nameQuery) throws IOException, ParsingException, ValidityException, FileNotFoundException
    {
        Builder builder = new Builder();
        InputStream in = IOUtils.createDefaultInputStream(xmlFile);
        Document document;
        // The finally block closes the input stream even when parsing throws.
        try {
            document = builder.build(in);
        } finally {
            in.close();
        }
        XMLTool tool = new XMLTool(document);
        Properties properties = tool.propertiesFrom(elementQuery, idQuery, nameQuery);
        File propertiesFile = FileUtils.replaceExtension(xmlFile, "properties");
        OutputStream out = new BufferedOutputStream(new FileOutputStream(propertiesFile));
        try {
            // Properties.store writes the empty comment and a timestamp header, then each pair in
            // escaped key=value form.
            properties.store(out, "");
        } finally {
            out.close();
        }
    }

    public static void main(String[] args) throws ValidityException, ParsingException, IOException
    {
        // args[0] must name the directory holding all five XML files; without an argument this
        // throws ArrayIndexOutOfBoundsException.
        File confDir = new File(args[0]);
        externalizeNames(new File(confDir, "adapters.xml"),"/adapters/nics/nic","@id","@name");
        externalizeNames(new File(confDir, "antennaTypes.xml"),"/antennaTypes/antennaType","@id","@name");
        externalizeNames(new File(confDir, "floorTypes.xml"),"/floorTypes/floorType","@id","@name");
        externalizeNames(new File(confDir, "requirements.xml"),"/requirements/requirement","@id","@name");
        // Wall types take their name from a child element rather than a name attribute.
        externalizeNames(new File(confDir, "wallTypes.xml"),"/wall-types/type","@id","name");
    }
}
