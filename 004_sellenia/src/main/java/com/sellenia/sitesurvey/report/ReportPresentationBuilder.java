/*
 * Declares what a report element uses to lay out its content. This covers sections and chapters, a
 * cover page, tables, paragraphs and centered images, and images of a map with heatmaps, access
 * points or surveys, plus the page header and footer. Report creates one implementation per run
 * and hands it to each element's appendTo in turn.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.requirements.Requirement;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.survey.model.map.Map;

import java.awt.image.BufferedImage;
import java.util.List;

public interface ReportPresentationBuilder {

    void startSection(String sectionTitle);

    /**
     * Same as startSection, with an explicit choice of whether the section begins on a new page.
     */
    void startSection(String sectionTitle, boolean isStartNewPage);

    void startSectionWithoutNumbering(String sectionTitle);

    void endSection();

    void startChapter(String title);

    void endChapter();

    void newPage();

    <T> void buildTable(ReportTableModel<T> tableModel);

    void startCoverpage(String title);

    void endCoverPage();

    void addAccessPointsImage(Map selectedMap, AccessPointsGroup APs, java.util.Map<CompositeAccessPoint, Integer> accessPointsWithRowNumbers);

    void appendHeatmapImage(Map selectedMap, String sectionTitle);

    /**
     * Unlike the other append methods, this one returns a value, an AccessPointAnnotations, to the
     * caller.
     */
    AccessPointAnnotations appendStrongestAccessPointHeatmap(Map selectedMap, AccessPointsGroup APs);

    void appendSurveysMapImage(Map selectedMap, List<Survey> selectedSurveys);

    void appendParagraph(String paragraph);

    void appendCenteredImage(BufferedImage centeredImage);

    void appendFloorSummaryImage(Map selectedMap, List<Survey> selectedSurveys, List<CompositeAccessPoint> selectedAccessPoints, AccessPointsGroup selectedAPGroup);

    void appendRequirementDescription(Requirement requirement);

    void setHeader(String title);

    void setFooter(BufferedImage footerImage);

}
