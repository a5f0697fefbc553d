/*
 * Builds a model whose proxy and supplied filters are all fresh allow-all selections, for tests
 * that need a model without real access point filtering.
 */
package com.sellenia.sitesurvey.ui.selection;

import com.sellenia.sitesurvey.selection.ActiveMeasurementSelectionProxy;
import com.sellenia.sitesurvey.selection.AllowAllMeasurementSelection;

public class MeasurementSelectionModelTestHelper {
	public static MeasurementSelectionModel createAlwaysEverythingModel() {
		return new MeasurementSelectionModel(new ActiveMeasurementSelectionProxy(new AllowAllMeasurementSelection()),
					new AllowAllMeasurementSelection(),
					new AllowAllMeasurementSelection());
	}
}
