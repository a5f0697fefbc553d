/*
 * Declares the callbacks that receive an ESX project's contents as a stream of events. Start and
 * end calls bracket nested containers such as the project, maps, surveys, recordings, scannings,
 * measurements, zones, open spaces and access points. Build calls add leaf items inside whichever
 * container is currently open. Because the calls carry no parent references beyond ids,
 * implementations must track the current container themselves.
 */
package com.sellenia.survey.esx.migration;

import java.util.Date;
import java.util.Map;

public interface SiteSurveyDomainBuilder {

	public abstract void buildMap(long id, String name, double scale);
	
	public abstract void startZone( long zoneId, String zoneName );
	
	public abstract void startSurvey(long id, String name, boolean importedFromTrainingSet, boolean importedFromTestSet);

	/**
	 * cardId may be null when the scanning has no card reference.
	 */
	public abstract void startScanning(Date start, Date end, Long cardId);

	public abstract void startMeasurement();

	/**
	 * Readings may be NaN when the source value was missing or given as N/A.
	 */
	public abstract void buildStationMeasurement(Date time, double signalStrengthValue, double noise, int channel);

	public abstract void buildAccessPointMeasurement(String macValue, String network, int channel);
	
	public abstract void endMeasurement();
	
	public abstract void endScanning();

	public abstract void endSurvey();

	/**
	 * Loads map images.
	 */
	public abstract void loadMapImages(Map<Long, Object> mapImages);

	public abstract void buildRoutePoint(final long mapId, final double x, final double y, final Date time);

	public abstract void buildRoutePointInterpretation(int routePointIndex, double x, double y, long mapId);

	public abstract void buildDisabledInterval(Date start, Date end);

	public abstract void buildRailPoint(long id, long mapId, double x, double y);

	public abstract void buildRailSegment(long p1, long p2, double length, double width);

	public abstract void startOpenSpace( long id, double area );

	public abstract void endOpenSpace();

	public abstract void startArea(long mapId);

	public abstract void buildPoint(double x, double y);

	public abstract void buildLink(long openSpaceId, long railPointId);

	public abstract void startRecording(Date begin, Date end);

	public abstract void endRecording();

	public abstract void startMaps();

	public abstract void endMaps();

	public abstract void startProject();

	public abstract void endProject();

	public abstract void endZone();

	/**
	 * chiptype may be 0 when it was neither given nor recognisable from the chipset text, and any
	 * string argument may be null if its attribute was absent.
	 */
	public abstract void buildCard(long id, String mac, String name, String chipsetInformation, String firmwareVersion, String hardware, String vendor,
		String driverDate, String driverFiles, String driverProvider, String driverVersion, int chiptype);

	/**
	 * Takes boxed Doubles; values coming from ProjectContentHandler_0_1 are never null but may be
	 * NaN.
	 */
	public abstract void buildRequirements(Double areaAccuracy, Double mapAccuracy, Double averageError, Double quality);

	public abstract void startAccessPoint(long accessPointId, boolean usedForPositioning);

	public abstract void buildRadio(String mac);

	public abstract void endAccessPoint();

	public abstract void buildAccessPointPosition(long accessPointId, double x, double y);

}
