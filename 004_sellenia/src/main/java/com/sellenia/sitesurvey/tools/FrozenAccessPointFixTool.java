/*
 * Copies a chosen zip-based ESX file entry by entry to a new file next to it, rewriting only
 * project.xml on the way. In project.xml, each access point's measurements that carry a freezeTime
 * are sorted by time. At every gap above THRESHOLD a new access point is started, and it receives
 * that measurement and all later ones until the next gap. The Swing frame only starts the run:
 * doStuff drives file choice, copying and messages, while fixProjectXml runs parseDocument and
 * then writeDocument on the same open entry. Each failure is reported in a dialog and then thrown
 * as a ProgramError.
 */
package com.sellenia.sitesurvey.tools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.ParsingException;
import nu.xom.Serializer;
import nu.xom.ValidityException;

/**
 * Copies an ESX file and, in its project.xml, moves frozen access point
 * measurements whose freeze times are more than THRESHOLD milliseconds apart
 * into newly created access points.
 */
public class FrozenAccessPointFixTool {

    /**
     * Parses freezeTime values with milliseconds and a numeric zone offset after a space; this one
     * static instance is shared by every parse.
     */
    private static final DateFormat DATE_FORMAT = createInstance();
    /**
     * Largest allowed gap in milliseconds between neighbouring sorted freeze times; a gap of
     * exactly 1000 keeps the measurement in its access point, 1001 splits it.
     */
    private static final long THRESHOLD = 1000;
    /**
     * Counts the new access points created across the whole project.xml in one run; the final
     * message reports it.
     */
    private int fixesMade = 0;

    public static DateFormat createInstance() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
    }
    private JFrame frame;

    /**
     * Builds the window but does not show it, which start does; closing the window exits the JVM.
     */
    public FrozenAccessPointFixTool() {
        this.frame = new JFrame("Frozen Access Point Fix Tool");
        this.frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        final JLabel label = new JLabel("<html>This tool fixes access points in an ESX file that are erroneously merged together between separate freeze sessions.<br/><br/>Fixes are made to a new file and the original remains untouched.</html>");
        final JButton startButton = new JButton("Start");
        startButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Runs the whole fix on the event thread and then exits; a cancelled file dialog
                // also reaches the exit.
                doStuff();
                System.exit(0);
            }
        });
        final JButton exitButton = new JButton("Exit");
        exitButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        buttonPanel.add(startButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        buttonPanel.add(exitButton);
        panel.add(label, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        this.frame.add(panel);
    }

    private void start() {
        // Packs before measuring, so getSize below returns the laid-out size used for centring.
        this.frame.pack();
        this.frame.setVisible(true);

        // Center the frame within the usable screen area
        final Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();

        // Example: a 1920-wide usable area and a 400-wide frame give x = (1920 - 400) / 2 = 760.
        final int x = (r.width - this.frame.getSize().width) / 2;
        final int y = (r.height - this.frame.getSize().height) / 2;

        // Set the window location
        this.frame.setLocation(x, y);
    }

    /**
     * Asks for an input file, reserves a fresh output file next to it, then streams every zip
     * entry from input to output.
     */
    private void doStuff() throws ProgramError {
        JFileChooser fileChooser = new JFileChooser();
        int result = fileChooser.showOpenDialog(this.frame);
        if (result == JFileChooser.APPROVE_OPTION) {
            File outputFile;
            try {
                // The output name is reserved before anything is written, so an existing file is
                // never overwritten.
                outputFile = createTargetFile(fileChooser.getSelectedFile());
            } catch (IOException ex) {
                showErrorMessage("Unexpected error creating an output file.");
                throw new ProgramError(ex);
            }
            ZipInputStream zin = null;
            ZipOutputStream zout = null;
            ZipEntry entry = null;
            try {
                // Both open helpers show their own dialog and throw ProgramError, an Error that
                // the IOException | RuntimeException handler below does not catch; the finally
                // block still closes the streams.
                zin = openZipInputStream(zin, fileChooser.getSelectedFile());
                zout = openZipOutputStream(zout, outputFile);
                while ((entry = zin.getNextEntry()) != null) {
                    // Only the entry name is carried over; the new entry uses ZipOutputStream's
                    // default compression and settings.
                    zout.putNextEntry(new ZipEntry(entry.getName()));
                    if (entry.getName().equals("project.xml")) {
                        fixProjectXml(zin, zout);
                    } else {
                        copy(entry, zin, zout);
                    }
                    // Closing the input entry skips any unread bytes, so getNextEntry starts at
                    // the following entry.
                    zin.closeEntry();
                    zout.closeEntry();
                }
                // Closing here writes the zip central directory; the second close in finally then
                // has nothing left to do.
                zout.close();
            } catch (IOException | RuntimeException e) {
                // A malformed project.xml, freeze time or id ends here too. The unfinished output
                // file is removed.
                close(zout);
                // close(zout) above releases the file handle first, so the partly written file can
                // be deleted.
                outputFile.delete();
                showErrorMessage(String.format("Unexpected file error: %s", e.getMessage()));
                throw new ProgramError(e);
            } finally {
                close(zin);
                close(zout);
            }
            // Shown only when every entry was processed without an error.
            showMessage(String.format("%d access point(s) fixed. Results saved in a new file: %s",
                    fixesMade, outputFile.getAbsolutePath()));
        }
    }

    private void showMessage(String format) {
        JOptionPane.showMessageDialog(this.frame, format);
    }

    private ZipOutputStream openZipOutputStream(ZipOutputStream currentOutput,
            File outputFile) {
        try {
            return new ZipOutputStream(new FileOutputStream(outputFile));
        } catch (FileNotFoundException ex) {
            showErrorMessage(String.format("Output file \"%s\" could not be created.",
                    outputFile.getAbsolutePath()));
            throw new ProgramError(ex);
        }
    }

    private ZipInputStream openZipInputStream(ZipInputStream currentInput,
            File inputFile) {
        try {
            return new ZipInputStream(new FileInputStream(inputFile));
        } catch (FileNotFoundException ex) {
            showErrorMessage(String.format("Input file \"%s\" could not be found.",
                    inputFile.getAbsolutePath()));
            throw new ProgramError(ex);
        }
    }

    /**
     * Example: "site.esx" gives "site-fixed.esx", then "site-fixed-1.esx", "site-fixed-2.esx" and
     * so on while each exists; "site" with no dot gives "site-fixed". createNewFile both tests for
     * and creates the file, so the returned file exists and is empty.
     */
    private File createTargetFile(File original) throws IOException {
        String fileName = original.getName();
        int fileExtensionDotIndex = fileName.lastIndexOf('.');
        String baseName = fileExtensionDotIndex < 0 ? fileName : fileName.substring(0, fileExtensionDotIndex);
        String extension = fileExtensionDotIndex < 0 ? "" : fileName.substring(fileExtensionDotIndex);
        File result = new File(original.getParentFile(), baseName + "-fixed" + extension);
        int index = 1;
        while (!result.createNewFile()) {
            result = new File(original.getParentFile(), baseName + "-fixed-" + 
                    index + extension);
            index++;
        }
        return result;
    }

    private void showErrorMessage(final String message) {
        JOptionPane.showMessageDialog(this.frame, message);
    }

    /**
     * Closes without reporting errors; null means the stream was never opened.
     */
    private void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Swallow
        }
    }

    /**
     * Reads project.xml from the current input entry and writes the rewritten document into the
     * current output entry. Each accessPoint is handled on its own, and its new access points are
     * appended to accessPoints only after its measurements have been moved.
     */
    private void fixProjectXml(ZipInputStream zin, ZipOutputStream zout) {
        Document document = parseDocument(zin);
        final Element accessPointsElement = document.getRootElement().
                getFirstChildElement("accessPoints");
        Elements accessPointElements = accessPointsElement.
                getChildElements("accessPoint");
        // New ids start one past the largest existing id and rise by one per split, so they differ
        // from each other and from every id already in accessPoints.
        long nextAvailableAccessPointId = findNextAvailableId(accessPointElements);
        for (int i = 0; i < accessPointElements.size(); i++) {
            Element accessPointElement = accessPointElements.get(i);
            List<Element> frozenAccessPointMeasurements = 
                    findFrozenAccessPointMeasurements(accessPointElement);
            // A single frozen measurement has no gap to check, so it is left alone.
            if (frozenAccessPointMeasurements.size() > 1) {
                // Sort by freeze time
                Collections.sort(frozenAccessPointMeasurements, new Comparator<Element>() {

                    @Override
                    public int compare(Element o1, Element o2) {
                        return parseFreezeTime(o1).compareTo(parseFreezeTime(o2));
                    }
                });
                List<Element> newAccessPointElements = new ArrayList<>();
                int index = 0;
                // Worked example: sorted times 0, 500, 2000, 2300 and 5000 ms give gaps 500, 1500,
                // 300 and 2700. The first two stay, 2000 and 2300 move to one new access point,
                // 5000 moves to a second one, and fixesMade grows by 2.
                Date previous = parseFreezeTime(frozenAccessPointMeasurements.
                        get(index));
                index++;
                for (; index < frozenAccessPointMeasurements.size(); index++) {
                    Date current = parseFreezeTime(frozenAccessPointMeasurements.get(index));
                    final long distance = current.getTime() - previous.getTime();
                    if (distance > THRESHOLD) {
                        final long id = nextAvailableAccessPointId++;
                        newAccessPointElements.add(createNewAccessPointElement(id));
                        fixesMade++;
                    }
                    // Once any split has happened, every later measurement moves to the most
                    // recent new access point, whether or not its own gap exceeded THRESHOLD.
                    if (newAccessPointElements.size() > 0) {
                        final Element child = frozenAccessPointMeasurements.get(index);
                        accessPointElement.removeChild(child);
                        newAccessPointElements.
                                get(newAccessPointElements.size() - 1).
                                appendChild(child);
                    }
                    // Gaps are measured between neighbours rather than from the first measurement,
                    // so a chain of small gaps stays together however long it runs.
                    previous = current;
                }
                for (Element each : newAccessPointElements) {
                    accessPointsElement.appendChild(each);
                }
            }
        }
        writeDocument(zout, document);
    }

    private void writeDocument(ZipOutputStream zout, Document document) {
        try {
            // flush rather than close, so the zip stream stays open for the remaining entries. A
            // write error is shown here and then rethrown as a ProgramError.
            Serializer serializer = new Serializer(zout);
            // Indenting rewrites the whitespace of the whole document, not only the parts that
            // were changed.
            serializer.setIndent(2);
            serializer.write(document);
            serializer.flush();
        } catch (IOException e) {
            showErrorMessage(e.getMessage());
            throw new ProgramError(e);
        }
    }

    /**
     * The wrapper's empty close stops Builder from closing the zip stream, which still has entries
     * to deliver. Checked parse errors become RuntimeException, so doStuff's handler deletes the
     * output and reports them.
     */
    private Document parseDocument(InputStream in) {
        Builder builder = new Builder();
        try {
            return builder.build(new FilterInputStream(in) {

                @Override
                public void close() throws IOException {
                    // Don't close this stream
                }
            });
        } catch (ValidityException e) {
            throw new RuntimeException(e);
        } catch (ParsingException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A new access point has only these four attributes and no children until measurements are
     * appended to it.
     */
    private Element createNewAccessPointElement(long id) {
        final Element result = new Element("accessPoint");
        result.addAttribute(new Attribute("id", String.valueOf(id)));
        result.addAttribute(new Attribute("name", "Fix"));
        result.addAttribute(new Attribute("description", ""));
        result.addAttribute(new Attribute("type", "default"));
        return result;
    }

    /**
     * Only called on measurements that findFrozenAccessPointMeasurements found with a freezeTime;
     * an unparsable value becomes a RuntimeException.
     */
    private Date parseFreezeTime(Element eachElement) {
        String freezeTimeString = eachElement.getAttributeValue("freezeTime");
        try {
            return DATE_FORMAT.parse(freezeTimeString);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Keeps document order and looks only at direct accessPointMeasurement children; measurements
     * without freezeTime are never moved.
     */
    private List<Element> findFrozenAccessPointMeasurements(Element element) {
        final Elements childElements = element.getChildElements("accessPointMeasurement");
        List<Element> results = new ArrayList<>();
        for (int i = 0; i < childElements.size(); i++) {
            Element eachElement = childElements.get(i);
            if (eachElement.getAttributeValue("freezeTime") != null) {
                results.add(eachElement);
            }
        }
        return results;
    }

    /**
     * Returns the largest id plus one, or 0 when there are no access points; for example, ids 3
     * and 7 give 8. An id that is not a long throws NumberFormatException.
     */
    private long findNextAvailableId(Elements accessPointElements) {
        long nextAvailableId = 0;
        for (int i = 0; i < accessPointElements.size(); i++) {
            Element each = accessPointElements.get(i);
            final long eachId = Long.parseLong(each.getAttributeValue("id"));
            nextAvailableId = Math.max(eachId + 1, nextAvailableId);
        }
        return nextAvailableId;
    }

    /**
     * Copies until read returns -1, which ZipInputStream reports at the end of the current entry
     * rather than at the end of the whole archive.
     */
    private void copy(ZipEntry sourceEntry, ZipInputStream sourceStream,
            ZipOutputStream targetStream) throws IOException {
        byte[] buf = new byte[4096];
        int bytesRead = -1;
        while ((bytesRead = sourceStream.read(buf)) != -1) {
            targetStream.write(buf, 0, bytesRead);
        }
        targetStream.flush();
    }

    public static void main(String[] args) {
        try {
            // The look and feel is set before any component is created, so the frame picks it up.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        FrozenAccessPointFixTool tool = new FrozenAccessPointFixTool();
        try {
            // start only shows the window; the work runs later on the event thread after Start is
            // pressed.
            tool.start();
        } catch (ProgramError e) {
        }
    }
}
