/*
 * Lists the outcomes of the 3D readiness check. Each outcome pairs a short text with an HTML
 * explanation, both looked up from the message bundle when the enum is first initialised. OK and
 * DISABLED have an empty HTML text. The alignment and scale cases format their HTML text with the
 * URL of a matching icon.
 */
package com.sellenia.sitesurvey.service.building;

import com.sellenia.sitesurvey.brand.IconManager;

import java.text.MessageFormat;

public enum ThreeDeeStatus {
    OK(Messages.getString("OkShortDescription"), ""),
    DISABLED(Messages.getString("DisabledShortDescription"), ""),
    NOT_ENOUGH_FLOORS(
            Messages.getString("ThreeDeeStatus.NotEnoughFloorsShortDescription"),
            Messages.getString("ThreeDeeStatus.NotEnoughFloorsHtmlDescription")),
    /**
     * MessageFormat substitutes the icon URL as the pattern's first argument, so the localised
     * text can embed the image.
     */
    ALIGNMENT_MISSING(Messages.getString("ThreeDeeStatus.AlignmentMissingShortDescription"),
            MessageFormat.format(
                    Messages.getString("ThreeDeeStatus.AlignmentMissingHtmlDescription"),
                    IconManager.getIconURL("floor_alignment_24x24.png"))),
    SCALE_MISSING(Messages.getString("ThreeDeeStatus.ScaleMissingShortDescription"),
            MessageFormat.format(Messages.getString("ThreeDeeStatus.ScaleMissingHtmlDescription"),
                    IconManager.getIconURL("scale_24x24.png"))),
    MAP_MISSING(Messages.getString("ThreeDeeStatus.MapMissingShortDescription"),
            Messages.getString("ThreeDeeStatus.MapMissingHtmlDescription"));


    private final String shortDescription;
    private final String htmlDescription;

    ThreeDeeStatus(String shortDescription, String htmlDescription) {
        this.shortDescription = shortDescription;
        this.htmlDescription = htmlDescription;
    }


    public String getShortDescription() {
        return shortDescription;
    }


    public String getHtmlDescription() {
        return htmlDescription;
    }

    /**
     * Returning the short text lets a constant be displayed directly wherever it is rendered as a
     * string.
     */
    @Override
    public String toString() {
        return shortDescription;
    }
}
