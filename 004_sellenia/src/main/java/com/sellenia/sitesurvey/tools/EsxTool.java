package com.sellenia.sitesurvey.tools;

import com.sellenia.sitesurvey.model.DefaultSiteSurveyDomain;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.project.DefaultProjectService;
import com.sellenia.sitesurvey.project.ProjectService;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * Opens the .esx file given as the first argument, prints the name and id
 * of each survey to System.err and iterates over its measurements and
 * scannings so that we can see that the loading actually works.
 */
public class EsxTool {
	
	public static void main(String[] args) throws IOException {
	    SiteSurveyDomain domain = new DefaultSiteSurveyDomain();
		final ProjectService projectService = DefaultProjectService.createIndependent(domain);

        // The .esx path must be args[0]. With no arguments, this throws
        // ArrayIndexOutOfBoundsException.
        projectService.openProject(new File(args[0]));
        Iterator<Survey> surveyIter = domain.getSurveyRepository().findAll();
		while(surveyIter.hasNext()) {
		    Survey survey = surveyIter.next();
		    // Survey names and ids go to System.err.
		    System.err.println(survey.getName() + " " + survey.getId());
            // The elements are discarded. Walking both iterators to the end only exercises loading
            // of every measurement and scanning.
            Iterator<Measurement> measurementIter = survey.getRecording().measurementIterator();
            while(measurementIter.hasNext()) {
                measurementIter.next();
            }
            Iterator<Scanning> scanningIter = survey.getRecording().scanningIterator();
            while(scanningIter.hasNext()) {
                scanningIter.next();
            }
		}
	}

}
