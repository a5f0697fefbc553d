/*
 * Builds a report by adding chapters, sections, text, tables and map images to an iText Document,
 * written through either a PdfWriter or an RtfWriter2. Map images are painted by
 * ReportMapImageBuilder (map, then heatmap, surveys or access points), turned into iText Images by
 * createImage and scaled to the page's usable area before being added. Chapters and sections sit
 * on a stack, and each new section nests under the entry on top, so a chapter must be started
 * first and every start needs a matching end. Each heatmap image added bumps a progress counter
 * that is reported to the renderer. Text uses a Japanese CID font when the default locale's
 * language is Japanese and that font loaded, otherwise Helvetica.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.heatmap.levels.Level;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.type.Heatmap;
import com.sellenia.sitesurvey.heatmap.type.NetworkIssuesHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.StrongestAccessPointHeatmapType;
import com.sellenia.sitesurvey.heatmap.unitformat.AccessPointUnitFormat;
import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.requirements.Requirement;
import com.sellenia.sitesurvey.model.requirements.RequirementCriterion;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.report.requirements.CriterionIconColumn;
import com.sellenia.sitesurvey.report.requirements.LimitColumn;
import com.sellenia.sitesurvey.report.requirements.ParametersColumn;
import com.sellenia.sitesurvey.report.requirements.QuantityFunctionColumn;
import com.sellenia.sitesurvey.ui.heatmap.LegendPainter;
import com.sellenia.survey.model.map.Map;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chapter;
import com.lowagie.text.Chunk;
import com.lowagie.text.DocWriter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Section;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.rtf.RtfWriter2;
import com.lowagie.text.rtf.field.RtfPageNumber;
import com.lowagie.text.rtf.headerfooter.RtfHeaderFooter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

public class DefaultReportPresentationBuilder implements ReportPresentationBuilder {
    private static final String JAPAN_FONT_NAME = "KozMinPro-Regular";
    private static final String JAPAN_FONT_ENCODING = "UniJIS-UCS2-H";
    private static final String DEFAULT_FONT_NAME = "Helvetica";

    /**
     * Access point markers are drawn at 0.7 times the map-to-page scale, e.g. a page scale of 2.0
     * gives 1.4.
     */
    private static final double ACCESS_POINT_SCALE_DOWN_FACTOR = 0.7;
    /**
     * The legend is painted at 1000x80 pixels and shown at a quarter of that size, 250x20.
     */
    private static final int LEGEND_HEIGHT = 80;
    private static final int LEGEND_WIDTH = 1000;
    private static final float LEGEND_SCALE = 0.25F;

    private final Document document;
    private final ReportRenderer renderer;
    /**
     * Open chapter and sections; the last element is the parent for the next startSection call.
     */
    private final Deque<Section> sections = new LinkedList<>();
    /**
     * Count of heatmap images added so far, reported against numberOfHeatmaps.
     */
    private int progress;
    private final int numberOfHeatmaps;

    private final DocWriter writer;

    /**
     * Chapters are numbered from 1 in the order startChapter is called.
     */
    private int nextChapterNumber = 1;
    /**
     * Stays null when the font could not be created, which makes every font getter fall back to
     * Helvetica.
     */
    private Font japaneseFont;
    private BaseFont japaneseBaseFont;

    public DefaultReportPresentationBuilder(Document document, ReportRenderer renderer, int numberOfHeatmaps,
            DocWriter writer) {
        this.document = document;
        this.renderer = renderer;
        this.numberOfHeatmaps = numberOfHeatmaps;
        this.writer = writer;
        this.progress = 0;
        // Font creation failures are swallowed, so a missing Japanese font never stops the report;
        // the fields just stay null.
        try {
            japaneseBaseFont = BaseFont.createFont(JAPAN_FONT_NAME, JAPAN_FONT_ENCODING, false);
            japaneseFont = new Font(japaneseBaseFont, 12, Font.NORMAL);
        } catch (DocumentException e) {
            /* Ignored. */
        } catch (IOException e) {
            /* Ignored. */
        }
    }

    @Override
    public void appendHeatmapImage(Map map, String heatmapTypeName) {
        // The heatmap is painted after the map image so that it is drawn on top of it; the legend
        // goes below the image.
        Heatmap heatmap = renderer.getHeatmapForMap(heatmapTypeName, map);

        final ReportMapImageBuilder imageBuilder = new ReportMapImageBuilder(map);
        imageBuilder.paintMapImage();
        imageBuilder.paintHeatmap(heatmap);

        appendHeatmap(imageBuilder.getBufferedImage(), renderer.getHeatmapDescription(heatmapTypeName),
                createLegendImage(heatmap));
    }

    @Override
    public AccessPointAnnotations appendStrongestAccessPointHeatmap(Map map, AccessPointsGroup myAccessPointGroup) {
        Heatmap heatmap = renderer.getHeatmapForMap(StrongestAccessPointHeatmapType.NAME, map);

        // An empty heatmap gets only its description and an italic notice, with no image, and
        // yields empty annotations; progress is not advanced in this case.
        if (heatmap.isEmpty()) {
            try {
                appendHeatmapDescription(
                        renderer.getHeatmapDescription(StrongestAccessPointHeatmapType.NAME));
                // Copies the font so that setting italic does not change the shared Japanese font
                // instance that getFont returns.
                Font font = new Font(getFont());
                font.setStyle(Font.ITALIC);
                document.add(new Chunk(
                        Messages.getString("DefaultReportPresentationBuilder.NoAccessPointsAudiableOnMapText"),
                        font));
                document.add(Chunk.NEWLINE);
            } catch (DocumentException e) {
            }

            return new AccessPointAnnotations();
        }
        final ReportMapImageBuilder imageBuilder = new ReportMapImageBuilder(map);
        imageBuilder.paintMapImage();
        imageBuilder.paintHeatmap(heatmap);

        // The annotations are built before painting, because their row numbers label the access
        // points drawn on the image; they are returned so the caller can list the same access
        // points with matching colors.
        AccessPointAnnotations apAnnotations = createAccessPointRadioAnnotationsFrom(heatmap);

        imageBuilder.paintAccessPoints(apAnnotations.getAccessPointRowNumbers(), myAccessPointGroup,
                accessPointScale(map));
        appendHeatmap(imageBuilder.getBufferedImage(),
                renderer.getHeatmapDescription(StrongestAccessPointHeatmapType.NAME));

        return apAnnotations;
    }

    /**
     * Maps heatmap levels to access points: each level's low bound names a radio, the radio's
     * owner gets the label index+1 the first time it is seen, and each radio keeps its level's
     * paint. If levels 0 and 2 both hold radios of one access point, that access point is labelled
     * 1 and both radios are added. Levels without a radio are skipped but still use up an index,
     * so labels can have gaps.
     */
    private AccessPointAnnotations createAccessPointRadioAnnotationsFrom(Heatmap heatmap) {
        if (heatmap.isEmpty()) {
            return new AccessPointAnnotations();
        }
        // Represent the list of access points with the same color as in the heatmap.
        Levels levels = heatmap.getLevels();
        // Only heatmaps whose bins stand for access points can be annotated; any other unit format
        // yields empty annotations.
        if (!(levels.getUnitFormat() instanceof AccessPointUnitFormat)) {
            return new AccessPointAnnotations();
        }
        AccessPointUnitFormat format = (AccessPointUnitFormat) levels.getUnitFormat();
        AccessPointAnnotations apAnnotations = new AccessPointAnnotations();

        for (int index = 0; index < levels.getLevelCount(); index++) {
            Level level = levels.getLevel(index);
            AccessPoint radio = format.getRadioAtHeatmapBin(level.lowBound());
            if (radio == null) {
                continue;
            }
            if (!apAnnotations.containsAccessPoint(radio.getOwner())) {
                apAnnotations.addAccessPointWithIndexLabel(radio.getOwner(), index + 1);
            }
            apAnnotations.addRadioWithPaint(radio, level.getPaint());
        }
        return apAnnotations;
    }

    private void appendHeatmap(BufferedImage heatmapImage, String heatmapDescription) {
        // Passes a null legend, so no legend image is added.
        appendHeatmap(heatmapImage, heatmapDescription, null);
    }

    /**
     * Adds, in order, the description, the centered page-scaled image and the optional legend,
     * then advances progress; checked iText and IO exceptions are rethrown unchecked.
     */
    private void appendHeatmap(BufferedImage heatmapImage, String heatmapDescription, Image legendImage) {
        try {
            appendHeatmapDescription(heatmapDescription);
            Image reportImage = createReportImage(heatmapImage);
            reportImage.setAlignment(Image.MIDDLE);
            document.add(reportImage);
            if (legendImage != null) {
                document.add(legendImage);
            }

            advanceProgress();
        } catch (BadElementException e) {
            throw new RuntimeException(e);
        } catch (DocumentException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One blank line goes before the description and two after it.
     */
    private void appendHeatmapDescription(String heatmapDescription) throws DocumentException {
        document.add(Chunk.NEWLINE);
        document.add(new Chunk(heatmapDescription, getFont()));
        document.add(Chunk.NEWLINE);
        document.add(Chunk.NEWLINE);
    }

    private Font getFont() {
        // Returns the single shared Japanese font instance, so callers that change its style must
        // copy it first.
        if (japaneseFont != null && isJapanLanguage()) {
            return japaneseFont;
        }
        return FontFactory.getFont(DEFAULT_FONT_NAME);
    }

    private Font getFont(int size) {
        // A new Font is made for each Japanese call, so callers can change its style without side
        // effects.
        if (japaneseFont != null && isJapanLanguage()) {
            return new Font(japaneseBaseFont, size);
        }
        return FontFactory.getFont(DEFAULT_FONT_NAME, size);
    }

    /**
     * In Japanese the title uses the plain CID font at the given size, because no bold variant is
     * loaded.
     */
    private Font getTitleFont(int size) {
        if (japaneseFont != null && isJapanLanguage()) {
            return new Font(japaneseBaseFont, size);
        }
        return FontFactory.getFont("Helvetica-Bold", size);
    }

    private boolean isJapanLanguage() {
        // Only the JVM default locale's language is compared with that of Locale.JAPAN; the
        // country is ignored.
        return Locale.getDefault().getLanguage().equals(Locale.JAPAN.getLanguage());
    }

    @Override
    public void addAccessPointsImage(Map map, AccessPointsGroup myAccessPointGroup,
            java.util.Map<CompositeAccessPoint, Integer> accessPointRowNumbers) {
        // Paints the map with access points labelled by the caller's row numbers and no heatmap
        // underneath.
        final ReportMapImageBuilder imageBuilder = new ReportMapImageBuilder(map);
        imageBuilder.paintMapImage();
        imageBuilder.paintAccessPoints(accessPointRowNumbers, myAccessPointGroup, accessPointScale(map));
        BufferedImage bufferedImage = imageBuilder.getBufferedImage();

        try {
            document.add(Chunk.NEWLINE);
            document.add(createReportImage(bufferedImage));
        } catch (BadElementException e) {
            throw new RuntimeException(e);
        } catch (DocumentException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private double accessPointScale(Map map) {
        return scale(map) * ACCESS_POINT_SCALE_DOWN_FACTOR;
    }

    /**
     * scaleToFit is applied here without any check, while appendCenteredImage applies it only when
     * the image is larger than the area.
     */
    private Image createReportImage(BufferedImage bufferedImage) throws BadElementException, IOException {
        final Image createImage = createImage(bufferedImage);
        scaleImageToPage(this.document, createImage);
        return createImage;
    }

    /**
     * The image is filled white first, because a new TYPE_3BYTE_BGR image starts out black. Bin
     * descriptions are drawn only for the network issues heatmap, and the graphics context is
     * released even if painting throws.
     */
    private Image createLegendImage(Heatmap heatmap) {
        final BufferedImage legendImage = new BufferedImage(LEGEND_WIDTH, LEGEND_HEIGHT,
                BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g2 = legendImage.createGraphics();
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, LEGEND_WIDTH, LEGEND_HEIGHT);
        try {
            LegendPainter.INSTANCE.paint(g2, heatmap, LEGEND_WIDTH, LEGEND_HEIGHT, shouldDescribeBins(heatmap));
        } finally {
            g2.dispose();
        }

        Image image;
        try {
            image = createImage(legendImage);
        } catch (BadElementException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        image.scaleAbsoluteWidth(LEGEND_WIDTH * LEGEND_SCALE);
        image.scaleAbsoluteHeight(LEGEND_HEIGHT * LEGEND_SCALE);
        image.setAlignment(Image.RIGHT);
        return image;
    }

    private boolean shouldDescribeBins(Heatmap heatmap) {
        return NetworkIssuesHeatmapType.NAME.equals(heatmap.getTypeName());
    }

    public Image createImage(BufferedImage image) throws BadElementException, IOException {

        // A PdfWriter takes the AWT image directly; other writers get it encoded as PNG bytes.
        if (writer instanceof PdfWriter) {
            return Image.getInstance(image, null);
        }
        final ByteArrayOutputStream bout = new ByteArrayOutputStream();

        ImageIO.write(image, "png", bout);

        return Image.getInstance(bout.toByteArray());
    }

    /**
     * Fits the image inside the usable width and 60% of the usable height while keeping its aspect
     * ratio.
     */
    private static void scaleImageToPage(Document document, Image image) {
        float width = maximumImageWidth(document);
        float height = maximumImageHeight(document);
        image.scaleToFit(width, height);
    }

    private static float maximumImageWidth(Document document) {
        // Usable width is page width minus the side margins, e.g. 600 - 50 - 50 = 500.
        return document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin();
    }

    private static float maximumImageHeight(Document document) {
        // Images take at most 60% of the usable height, e.g. (800 - 50 - 50) * 0.6 = 420.
        float scaleFactor = 0.6f;

        return (document.getPageSize().getHeight() - document.bottomMargin() - document.topMargin()) * scaleFactor;
    }

    @Override
    public void startSection(String title) {
        startSection(title, true);
    }

    @Override
    public void startSectionWithoutNumbering(String title) {
        startSection(title, false);
    }

    /**
     * The new section nests under the last open chapter or section; with nothing open, getLast
     * throws NoSuchElementException. A number depth of 0 hides the section number. It is added to
     * the document at once and then pushed so that later sections nest under it.
     */
    @Override
    public void startSection(String title, boolean useNumbering) {
        try {
            Section section = sections.getLast().addSection(createSectionTitleParagraph(title));
            if (!useNumbering) {
                section.setNumberDepth(0);
            }

            document.add(section);

            this.sections.addLast(section);
        } catch (DocumentException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void endSection() {
        // Pops the innermost entry; with nothing open, removeLast throws NoSuchElementException.
        sections.removeLast();
    }

    @Override
    public void startCoverpage(String title) {
        try {
            document.add(createTitleParagraph(title));
        } catch (DocumentException e) {
            throw new RuntimeException(e);
        }
    }

    private Paragraph createTitleParagraph(String string) {
        // The cover title is 24pt and centered.
        Paragraph title = new Paragraph(string, getTitleFont(24));
        title.setAlignment(Paragraph.ALIGN_CENTER);

        return title;
    }

    /**
     * Section titles are 12pt bold.
     */
    private Paragraph createSectionTitleParagraph(String title) {
        Font font = getFont(12);
        font.setStyle(Font.BOLD);
        return new Paragraph(title, font);
    }

    @Override
    public void startChapter(String name) {
        // A chapter always starts on a new page and becomes the root on the stack for the sections
        // that follow.
        final Chapter chapter = new Chapter(createChapterTitleParagraph(name), newChapterNumber());
        chapter.setTriggerNewPage(true);
        try {
            document.add(chapter);
        } catch (DocumentException e) {
            throw new RuntimeException(e);
        }
        sections.addLast(chapter);
    }

    private Paragraph createChapterTitleParagraph(String name) {
        return new Paragraph(name, getFont(16));
    }

    private int newChapterNumber() {
        // Post-increment: the first call returns 1, the next 2, and so on.
        return nextChapterNumber++;
    }

    @Override
    public void endChapter() {
        // Pops whatever is on top, so any sections still open must be ended before their chapter.
        sections.removeLast();
    }

    @Override
    public void newPage() {
        document.newPage();
    }

    /**
     * Reports the running count against the expected total, e.g. (5, 3) after the third heatmap of
     * five.
     */
    private void advanceProgress() {
        progress++;
        renderer.advanceProgress(numberOfHeatmaps, progress);
    }

    @Override
    public <T> void buildTable(ReportTableModel<T> reportTableModel) {
        // TableBuilder turns the model into an iText table in the default font; the table is added
        // only after it is built.
        final TableBuilder<T> tableBuilder = new TableBuilder<T>(reportTableModel, getFont());
        tableBuilder.build();
        try {
            document.add(tableBuilder.getTable());
        } catch (DocumentException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void appendSurveysMapImage(Map map, List<Survey> surveys) {
        ReportMapImageBuilder imageBuilder = new ReportMapImageBuilder(map);

        imageBuilder.paintMapImage();

        // Surveys are drawn at the same map-to-page scale that is used for fitting the image.
        imageBuilder.paintSurveys(surveys, scale(map));
        try {
            document.add(Chunk.NEWLINE);

            document.add(createReportImage(imageBuilder.getBufferedImage()));
        } catch (BadElementException e) {
            throw new RuntimeException(e);
        } catch (DocumentException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes the larger ratio of map size to usable area, so that dividing by it fits both
     * dimensions; e.g. a 2000x600 map and a 500x420 area give sx = 4.0, sy ≈ 1.43, scale 4.0.
     */
    private double scale(Map map) {
        float width = maximumImageWidth(document);
        float height = maximumImageHeight(document);
        float sx = map.getWidth() / width;
        float sy = map.getHeight() / height;
        return Math.max(sx, sy);
    }

    @Override
    public void appendParagraph(String text) {
        try {
            document.add(new Paragraph(text, getFont()));
        } catch (DocumentException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void appendCenteredImage(BufferedImage image) {
        try {
            Image reportImage = createImage(image);

            reportImage.setAlignment(Image.MIDDLE);

            float width = maximumImageWidth(this.document);
            float height = maximumImageHeight(this.document);

            // Only shrinks images that are larger than the area; smaller ones keep their own size.
            if (width < reportImage.getWidth() || height < reportImage.getHeight()) {
                reportImage.scaleToFit(width, height);
            }

            document.add(reportImage);
        } catch (BadElementException e) {
            throw new RuntimeException(e);
        } catch (DocumentException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void endCoverPage() {
        // Only PDF output gets a page break after the cover page; RTF output continues on the same
        // page.
        if (writer instanceof PdfWriter) {
            newPage();
        }
    }

    @Override
    public void appendFloorSummaryImage(Map map, List<Survey> surveys, List<CompositeAccessPoint> aps,
            AccessPointsGroup myAps) {
        ReportMapImageBuilder builder = new ReportMapImageBuilder(map);

        builder.paintMapImage();
        builder.paintSurveys(surveys, scale(map));
        // Access points are drawn without row numbers, because every value in the map passed here
        // is null.
        builder.paintAccessPoints(createMapWithOnlyKeys(aps), myAps, accessPointScale(map));
        try {
            document.add(Chunk.NEWLINE);
            String summaryTitleFormat = Messages.getString("DefaultReportPresentationBuilder.summaryTitleFormat"); //$NON-NLS-1$
            // The localized pattern is formatted with the map name.
            String summaryTitle = MessageFormat.format(summaryTitleFormat, map.getName());
            document.add(new Paragraph(summaryTitle, getFont()));
            document.add(Chunk.NEWLINE);
            document.add(createReportImage(builder.getBufferedImage()));
        } catch (BadElementException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (DocumentException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Keys map to null row numbers; duplicate access points collapse into one entry.
     */
    private HashMap<CompositeAccessPoint, Integer> createMapWithOnlyKeys(List<CompositeAccessPoint> keys) {
        HashMap<CompositeAccessPoint, Integer> result = new HashMap<>();
        for (CompositeAccessPoint each : keys) {
            result.put(each, null);
        }
        return result;
    }

    @Override
    public void appendRequirementDescription(Requirement requirement) {
        // Four columns with relative widths 5, 35, 15 and 45, adding up to 100; the icon column is
        // given this builder.
        final List<ReportTableColumn<RequirementCriterion<?>>> columns = new ArrayList<>();
        columns.add(new CriterionIconColumn(5, this));
        columns.add(new QuantityFunctionColumn(35));
        columns.add(new LimitColumn(15));
        columns.add(new ParametersColumn(45));

        final List<RequirementCriterion<?>> rows = requirement.listCriteria();
        final ReportTableModel<RequirementCriterion<?>> reportTableModel = ReportTableModel.createTableModel(columns,
                rows);

        try {
            // Writes the localized prefix followed by the requirement name in bold, then the
            // criteria table below them.
            final Font font = getFont();
            document.add(new Chunk(Messages.getString("DefaultReportPresentationBuilder.RequirementDescriptionPrefix")
                    + " ", font));
            // Copies the font so that making it bold does not change the shared instance.
            final Font bold = new Font(font);
            bold.setStyle(Font.BOLD);
            document.add(new Chunk(requirement.getDisplayName(), bold));
        } catch (DocumentException e) {
            throw new RuntimeException(e);
        }
        buildTable(reportTableModel);
    }

    @Override
    public void setHeader(final String title) {
        // RTF uses the document header; PDF draws the header at each page end from a page event;
        // other writers get no header.
        if (writer instanceof RtfWriter2) {
            document.setHeader(new HeaderFooter(new Phrase(title, getFont()), false));
        } else if (writer instanceof PdfWriter) {
            PdfWriter pdfWriter = (PdfWriter) writer;
            pdfWriter.setPageEvent(new PdfPageEventHelper() {
                @Override
                public void onEndPage(PdfWriter writer, Document document) {
                    PdfPTable table = new PdfPTable(1);
                    PdfPCell cell = new PdfPCell(new Phrase(title, getFont()));
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    cell.setBorder(0);
                    table.addCell(cell);
                    // The table spans the usable width and is drawn downward from the top margin
                    // line plus its own height, so it sits just above the text area.
                    table.setTotalWidth(document.getPageSize().getWidth() - document.leftMargin()
                            - document.rightMargin());
                    table.writeSelectedRows(0, -1, document.leftMargin(), document.getPageSize().getHeight()
                            - document.topMargin() + table.getTotalHeight(), writer.getDirectContent());
                }
            });
        }
    }

    /**
     * Both formats show the image, scaled to 67%, in a left cell and the page number in a right
     * cell; any other writer gets no footer.
     */
    @Override
    public void setFooter(BufferedImage image) {
        try {
            final Image footerImage = createImage(image);
            if (writer instanceof RtfWriter2) {
                addRtfFooter(footerImage);
            } else if (writer instanceof PdfWriter) {
                addPdfFooter(footerImage);
            }
        } catch (BadElementException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void addPdfFooter(final Image footerImage) {
        PdfWriter pdfWriter = (PdfWriter) writer;
        pdfWriter.setPageEvent(new PdfPageEventHelper() {
            @Override
            public void onEndPage(PdfWriter writer, Document document) {
                PdfPTable table = new PdfPTable(2);
                setProperScale(footerImage);
                PdfPCell imageCell = new PdfPCell(footerImage, false);
                imageCell.setBorder(0);
                table.addCell(imageCell);
                // The page number is read when each page ends, so every page shows its own number.
                PdfPCell pageNumberCell = new PdfPCell(new Phrase("" + writer.getCurrentPageNumber(), getFont())); //$NON-NLS-1$
                pageNumberCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                pageNumberCell.setBorder(0);
                table.addCell(pageNumberCell);
                table.setTotalWidth(document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin());
                // The table's top edge is placed on the bottom margin line, so it sits below the
                // text area.
                table.writeSelectedRows(0, -1, document.leftMargin(), document.bottomMargin(),
                        writer.getDirectContent());
            }
        });
    }

    private void addRtfFooter(final Image footerImage) throws BadElementException {
        Table table = new Table(2);
        table.setBorder(0);
        table.setWidth(100);
        setProperScale(footerImage);
        Cell imageCell = new Cell(footerImage);
        imageCell.setBorder(0);
        table.addCell(imageCell);
        // RtfPageNumber inserts a page-number field that the RTF reader fills in on each page.
        Cell pageNumberCell = new Cell(new RtfPageNumber(getFont()));
        pageNumberCell.setBorder(0);
        pageNumberCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(pageNumberCell);
        writer.setFooter(new RtfHeaderFooter(table));
    }

    /**
     * scalePercent works from the image's original size, so calling this again on each PDF page
     * end keeps the image at 67%.
     */
    private void setProperScale(Image footerImage) {
        footerImage.scalePercent(67.0f);
    }

}
