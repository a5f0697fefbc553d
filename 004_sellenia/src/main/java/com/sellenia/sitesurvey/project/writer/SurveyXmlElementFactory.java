/*
 * Builds the `survey` element: `id`, `name` and `description` attributes plus exactly one
 * `recording` child from a `RecordingXmlElementFactory`. The no-argument constructor makes its
 * own, while the other accepts one from the caller.
 */
package com.sellenia.sitesurvey.project.writer;

import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.recording.Recording;

import nu.xom.Element;

public class SurveyXmlElementFactory {

    private final RecordingXmlElementFactory recordingXmlElementFactory;

    public SurveyXmlElementFactory() {
        this(new RecordingXmlElementFactory());
    }

    public SurveyXmlElementFactory(RecordingXmlElementFactory recordingXmlElementFactory) {
        this.recordingXmlElementFactory = recordingXmlElementFactory;
    }

    public Element createSurveyElement(Survey survey) {
        Element result = new Element("survey");
        result.addAttribute(Attributes.idAttribute(survey.getId()));
        result.addAttribute(Attributes.nameAttribute(survey.getName()));
        result.addAttribute(Attributes.descriptionAttribute(survey.getDescription()));
        // The recording is the survey element's only child, and it is appended after the
        // attributes are set.
        result.appendChild(createRecordingElement(survey.getRecording()));
        return result;
    }

    private Element createRecordingElement(Recording recording) {
        return recordingXmlElementFactory.createRecordingElement(recording);
    }

}
