/*
 * Reads a project's version string from a directory. It prefers the first line of a plain
 * "version" file and falls back to the version attribute of the project element in project.xml.
 * The XML path uses a SAX reader whose handler stops the parse at the first project element by
 * throwing one of two SAXException subclasses. readVersionFromProjectXml catches these to tell a
 * found version from a missing one.
 */
package com.sellenia.survey.esx.projectdirectory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class EsxVersionChecker {

    private final File dir;

    public EsxVersionChecker(final File dir) {
        this.dir = dir;
    }

    /**
     * Returns null when neither file exists. An existing but empty version file also gives null,
     * because readLine returns null at the end of the stream.
     */
    public String version() throws IOException {
        final File versionFile = new File(dir, "version");
        final File projectXmlFile = new File(dir, "project.xml");
        if (versionFile.exists()) {
            return readVersionFromVersionFile(versionFile);
        }
        if (projectXmlFile.exists()) {
            return readVersionFromProjectXml(projectXmlFile);
        }
        return null;
    }

    private String readVersionFromVersionFile(final File versionFile)
            throws FileNotFoundException, IOException {
        final BufferedReader reader = new BufferedReader(new FileReader(versionFile));
        try {
            // Only the first line counts, without its line terminator.
            return reader.readLine();
        } finally {
            reader.close();
        }
    }

    @SuppressWarnings("serial")
    private String readVersionFromProjectXml(final File projectXmlFile)
            throws FileNotFoundException, IOException {
        final XMLReader reader;
        try {
            reader = XMLReaderFactory.createXMLReader();
        } catch (final SAXException e) {
            // Failing to create the default reader is treated as an unchecked error rather than an
            // IOException.
            throw new RuntimeException("Programming error", e);
        }
        try {
            // Both features turn off the loading of external entities during the parse. A parser
            // that rejects them still parses with its own defaults.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (final SAXException e) {
            // parser does not support these features; parse with its defaults
        }
        reader.setContentHandler(new DefaultHandler() {
            @Override
            public void startElement(final String uri, final String localName,
                    final String qName, final Attributes attributes)
                    throws SAXException {
                // Only the local name is compared, with no namespace check. The first project
                // element anywhere in the document decides the result.
                if ("project".equals(localName)) {
                    final String value = attributes.getValue("version");
                    if (value != null) {
                        // Throwing out of the handler aborts the parse at once, so the rest of the
                        // file is not read.
                        throw new VersionFoundException(value);
                    }
                    throw new NoVersionFoundException();
                }
            }
        });
        String version = null;
        final InputStream in = new FileInputStream(projectXmlFile);
        try {
            final InputSource input = new InputSource(in);
            try {
                reader.parse(input);
            } catch (final VersionFoundException e) {
                version = e.getVersion();
            } catch (final NoVersionFoundException e) {
                // Is null
            } catch (final SAXException e) {
                // A document that parses to its end with no project element leaves version null.
                // Any other SAXException becomes an IOException.
                throw new IOException("Malformed project.xml");
            }
        } finally {
            in.close();
        }
        return version;
    }

    public static void main(final String[] args) throws IOException {
        EsxVersionChecker checker = new EsxVersionChecker(new File(args[0]));
        System.err.println("Version: " + checker.version());
    }
}
