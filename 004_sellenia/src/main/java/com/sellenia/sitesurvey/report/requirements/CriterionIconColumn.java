/*
 * Puts a small icon for each requirement criterion into a report cell. The icon is a 15 by 15
 * image with a white background, painted by CriteriaIconPainter from the criterion's measurement
 * list function. DefaultReportPresentationBuilder.createImage then turns it into an element for
 * the cell. With any other kind of presentation builder, the cell is left without content.
 */
package com.sellenia.sitesurvey.report.requirements;

import com.sellenia.sitesurvey.model.requirements.RequirementCriterion;
import com.sellenia.sitesurvey.report.CellBuilder;
import com.sellenia.sitesurvey.report.DefaultReportPresentationBuilder;
import com.sellenia.sitesurvey.report.ReportPresentationBuilder;
import com.sellenia.sitesurvey.report.ReportTableColumn;
import com.sellenia.sitesurvey.ui.requirements.CriteriaIconPainter;
import com.lowagie.text.BadElementException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

public final class CriterionIconColumn extends ReportTableColumn<RequirementCriterion<?>> {

    /**
     * Side length in pixels of the square icon. It is passed both to the painter and to the image
     * size so that the two match.
     */
    private static final int ICON_SIDE = 15;

    private final ReportPresentationBuilder builder;

    public CriterionIconColumn(float width, ReportPresentationBuilder builder) {
        super(width);
        this.builder = builder;
    }

    @Override
    public void buildCell(CellBuilder cellBuilder, RequirementCriterion<?> rowObject) {
        if (builder instanceof DefaultReportPresentationBuilder) {
            DefaultReportPresentationBuilder defaultBuilder = (DefaultReportPresentationBuilder) builder;
            try {
                cellBuilder.addImage(defaultBuilder.createImage(createCriteriaIcon(rowObject)));
            } catch (BadElementException e) {
                // A bad image element stops the report with an unchecked exception.
                throw new RuntimeException(e);
            } catch (IOException e) {
                // An IOException while creating the image is written into the cell as error text,
                // so the rest of the report is still built.
                cellBuilder.addError(e.getMessage());
            }
        }
    }

    private BufferedImage createCriteriaIcon(RequirementCriterion<?> criterion) {
        CriteriaIconPainter painter = new CriteriaIconPainter(criterion.getMeasurementListFunction(), ICON_SIDE);
        // TYPE_3BYTE_BGR has no alpha channel and a new image starts black, so the square is
        // filled white before painting.
        BufferedImage bufferedImage = new BufferedImage(ICON_SIDE, ICON_SIDE, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g2 = bufferedImage.createGraphics();
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, ICON_SIDE, ICON_SIDE);
        painter.paint(g2);
        // Releases the graphics context once painting is done.
        g2.dispose();
        return bufferedImage;
    }

}
