/*
 * Standalone viewer that lists every antenna type in a scrolling list, each row drawn by
 * AntennaTypeListCellRenderer. main builds a default domain and loads the initial antenna types
 * through an AccessPointService. Only then does the viewer read the repository and show the list
 * in a frame.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.sitesurvey.model.DefaultSiteSurveyDomain;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.model.antenna.AntennaTypeRepository;
import com.sellenia.sitesurvey.project.AntennaTypesLoader;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.ui.util.WindowUtilities;

import java.awt.Component;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class AntennaViewer {

    private final AntennaTypeRepository antennaTypeRepository;

	public AntennaViewer(AntennaTypeRepository antennaTypeRepository) {
		this.antennaTypeRepository = antennaTypeRepository;
	}
	
	private Component getComponent() {
		// The list model is filled once from the repository at call time, so types added later do
		// not appear in it.
		DefaultListModel model = new DefaultListModel();
		for (AntennaType each : antennaTypeRepository.allElements()) {
			model.addElement(each);
		}
		JList result = new JList(model);
		result.setCellRenderer(new AntennaTypeListCellRenderer());
		return new JScrollPane(result);
	}
	
	public static void main(String[] args) {
		SiteSurveyDomain domain = new DefaultSiteSurveyDomain();
        AccessPointService accessPointService = new AccessPointService(domain.getCompositeAccessPointRepository(),
                domain.getAntennaTypeRepository(), domain.getMyAccessPointsGroup(), domain.getSurveyRepository());
        // Loading must come before getComponent, since the list is filled only once from the
        // repository.
        AntennaTypesLoader.loadInitialAntennaTypes(accessPointService);
		AntennaViewer antennaViewer = new AntennaViewer(domain.getAntennaTypeRepository());
		WindowUtilities.showInFrame(antennaViewer.getComponent());
	}
}
