/*
 * Renders a report's cover page. It opens the page with the title and adds two blank rows. It then
 * adds an optional centered image and a labelled paragraph for each project-notes field that has
 * text, in the order name, location, responsible person and notes. Finally it closes the page.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.ProjectNotes;

import java.awt.image.BufferedImage;

public class CoverPage extends ReportElement {
    private final String title;
    private final BufferedImage image;
    private final ProjectNotes projectNotes;

    public CoverPage(String title, BufferedImage image, ProjectNotes projectNotes) {
        this.title = title;
        this.image = image; 
        this.projectNotes = projectNotes;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void appendTo(ReportPresentationBuilder builder) {
        builder.startCoverpage(title);
        appendEmptyRows(builder, 2);
        // A null image is allowed; the page then simply has no picture.
        if (image != null) {
            builder.appendCenteredImage(image);
        }

        // projectNotes must not be null because its getters are called unconditionally; a null or
        // empty field, such as a location of "", produces no line at all.
        appendNonEmptyItem(builder, projectNotes.getName(), Messages.getString("CoverPage.Name"));
        appendNonEmptyItem(builder, projectNotes.getLocation(), Messages.getString("CoverPage.Location"));
        appendNonEmptyItem(builder, projectNotes.getResponsiblePerson(), Messages.getString("CoverPage.ResponsiblePerson"));
        appendNonEmptyItem(builder, projectNotes.getNotes(), Messages.getString("CoverPage.Notes"));
        builder.endCoverPage();
    }

    /**
     * Builds one paragraph made only of newlines: rows=2 gives "\n\n", and rows=0 gives an empty
     * paragraph.
     */
    public void appendEmptyRows(ReportPresentationBuilder builder, int rows) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows; i++) {
            sb.append('\n');
        }
        builder.appendParagraph(sb.toString());
    }

    private void appendNonEmptyItem(ReportPresentationBuilder builder, String data, String title) {
        if (nonEmpty(data)) {
            // The localized label comes first, so a name "Office" is shown as the label followed
            // by ": Office".
            builder.appendParagraph(title + ": " + data);
        }
    }

    private boolean nonEmpty(String data) {
        return data != null && !data.isEmpty();
    }
}
