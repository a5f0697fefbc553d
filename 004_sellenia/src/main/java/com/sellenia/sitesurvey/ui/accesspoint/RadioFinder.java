/*
 * Hit-tests a map position against the access points on that position's map. For each composite,
 * the graphics factory rebuilds its radio label graphics, and the code checks whether the label
 * bounds contain the point. In find, a composite whose on-screen location lies within
 * ACCEESS_POINT_SELECTION_THRESHOLD of the point also counts. The factory is built once from the
 * presentation model's transform and the service's selected and "my" groups. Both searches query
 * the repository with an on-map specification and stop at the first label hit.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointOnMapSpecification;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RadioFinder {
	private final DefaultAccessPointGraphicsFactory graphicsFactory;
	private final MapPresentationModel mapPresentationModel;

	/**
	 * Distance in screen units, compared against transformed points in find. A composite 15.0 or
	 * more away is never picked by proximity.
	 */
	static final double ACCEESS_POINT_SELECTION_THRESHOLD = 15.0;

	public RadioFinder(AccessPointService service, MapPresentationModel mapPresentationModel) {
		this.mapPresentationModel = mapPresentationModel;
		this.graphicsFactory = new DefaultAccessPointGraphicsFactory(mapPresentationModel.getTransform(), service.getSelectedAccessPointsGroup(), service.getMyAccessPointsGroup());
	}

	/**
	 * Walks the composites in repository order and returns the first radio whose label contains
	 * the position's point, or null when none does. No proximity fallback applies here.
	 */
	public AccessPoint findFromRepository(CompositeAccessPointRepository repository, Position searchPosition) {
		Iterator<CompositeAccessPoint> iterator = repository.findAll(new CompositeAccessPointOnMapSpecification(searchPosition.getMap()));
		while (iterator.hasNext()) {
			CompositeAccessPoint next = iterator.next();
			AccessPoint result  = findFromAp(next, searchPosition.getPoint());
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Builds fresh label elements for the composite and pairs element i with radio i. The factory
	 * must therefore yield at least as many elements as the composite has radios. Returns null
	 * when no bounds contain the point.
	 */
	private AccessPoint findFromAp(CompositeAccessPoint ap, Point<Double> searchPoint) {
		List<AccessPoint> radioList = ap.getAccessPoints();
		CompositeGraphicsElement radioGraphicsElements = graphicsFactory.createRadioLabelElements(ap);
		for (int index = 0; index < radioList.size(); ++index) {
			GraphicsElement radioElement = radioGraphicsElements.getElementAt(index);
			if (radioElement.getBounds().contains(searchPoint.toAwtPoint())) {
				return radioList.get(index);
			}
		}
		return null;
	}

	/**
	 * Label hits win: the first composite whose label contains the point returns that single radio
	 * at once. Otherwise the result is all radios of the nearest composite under the threshold.
	 * For example, composites at distances 12 and 8 give the radios of the one at 8. If none is
	 * closer than 15, the result is an empty list.
	 */
	public List<AccessPoint> find(Position position, CompositeAccessPointRepository repository) {
		List<CompositeAccessPoint> apList = getAllAccessPointsOnMap(position.getMap(), repository);

		// The search point is moved to screen space once so that each composite's presentation
		// point can be measured against it.
		Point<Double> selectPointOnScreen = mapPresentationModel.getTransform().transform(position.getPoint());

		double minDistance = Double.MAX_VALUE;
		List<AccessPoint> results = Collections.emptyList();

		for (CompositeAccessPoint each : apList) {
			Point<Double> apPointOnScreen = mapPresentationModel.convertToPresentationPoint(each.getPosition().getPoint());
			double distance = apPointOnScreen.distance(selectPointOnScreen);
			if (distance < ACCEESS_POINT_SELECTION_THRESHOLD && distance < minDistance) {
				minDistance = distance;
				results = each.getAccessPoints();
			}


			AccessPoint radio = findFromAp(each, selectPointOnScreen);
			if (radio != null) {
				return Collections.singletonList(radio);
			}
		}
		return results;
	}

	private List<CompositeAccessPoint> getAllAccessPointsOnMap(Map map, CompositeAccessPointRepository repository) {
		return CollectionUtils.listFrom(repository.findAll(new CompositeAccessPointOnMapSpecification(map)));
	}
}
