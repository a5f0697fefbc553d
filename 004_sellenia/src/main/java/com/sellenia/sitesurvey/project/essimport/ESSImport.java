/*
 * Reads a knowledge base from an input stream and copies its wall types, wall points, wall
 * segments and access points into the supplied repositories. The constructor parses the stream.
 * doImport then runs four steps in a fixed order. First it maps every place to a map position,
 * kept in the positions field that the later steps read. Next come wall types, then one wall
 * segment factory per typed edge, fed with the points of that edge. Last comes one access point
 * factory per AP, filled from two knowledge-base views. A segment or access point that cannot be
 * built is logged and skipped; it does not abort the import.
 */
package com.sellenia.sitesurvey.project.essimport;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.database.DatabaseException;
import com.sellenia.database.DatabaseView;
import com.sellenia.database.DatabaseViewInitializer;
import com.sellenia.database.imp.DatabaseViewImp;
import com.sellenia.io.Context;
import com.sellenia.io.xmlcontext.XMLContextBuilder;
import com.sellenia.io.xmlcontext.XMLContextException;
import com.sellenia.knowledgebase.AssignmentChain;
import com.sellenia.knowledgebase.KnowledgeBase;
import com.sellenia.knowledgebase.KnowledgeBaseView;
import com.sellenia.knowledgebase.Tuple;
import com.sellenia.knowledgebase.TupleOperation;
import com.sellenia.knowledgebase.Value;
import com.sellenia.knowledgebase.ValueOperation;
import com.sellenia.knowledgebase.Variable;
import com.sellenia.knowledgebase.value.ColorValue;
import com.sellenia.knowledgebase.value.DoubleValue;
import com.sellenia.knowledgebase.value.PositionValue;
import com.sellenia.knowledgebase.value.StringValue;
import com.sellenia.knowledgebase.value.UniqueValue;
import com.sellenia.plugins.context.SelleniaVariables;
import com.sellenia.plugins.database.ESSDatabaseViewInitializer;
import com.sellenia.plugins.radio.RadioChannel;
import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurementBuilder;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.FrozenMeasurementUtil;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.model.antenna.AntennaTypeRepository;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.walls.WallPoint;
import com.sellenia.sitesurvey.model.walls.WallPointRepository;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.model.walls.WallSegmentRepository;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.sitesurvey.model.walls.WallTypeRepository;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.physics.Attenuation;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.Power;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.WlanBand;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The knowledge base is loaded eagerly in the constructor, so a stream that cannot be parsed fails
 * construction with ESSImportException before any repository is touched.
 */
public class ESSImport {
    private KnowledgeBase kb;
    private MapRepository mapRepository;
    private WallTypeRepository wallTypeRepository;
    private WallPointRepository wallPointRepository;
    private WallSegmentRepository wallSegmentRepository;
    private final CompositeAccessPointRepository compositeAccessPointRepository;
    /**
     * Null until doImport runs. Keys are place unique values from the knowledge base. A value is
     * NullPosition when the place's coordinate system matches no map in mapRepository.
     */
    private Map<Object, Position> positions;
    private final AntennaTypeRepository antennaTypeRepository;

    private final AccessPointsGroup myAccessPointsGroup;
    private final SurveyRepository surveyRepository;

    public ESSImport(InputStream in,
                     MapRepository mapRepository,
                     WallTypeRepository wallTypeRepository,
                     WallPointRepository wallPointRepository,
                     WallSegmentRepository wallSegmentRepository,
                     CompositeAccessPointRepository compositeAccessPointRepository,
                     AntennaTypeRepository antennaTypeRepository,
                     AccessPointsGroup myAccessPointsGroup,
                     SurveyRepository surveyRepository) throws IOException, ESSImportException {
        this.antennaTypeRepository = antennaTypeRepository;
        this.surveyRepository = surveyRepository;
        // loadKnowledgeBase is static and uses none of the fields assigned around it, so its
        // position among the assignments does not matter.
        this.kb = loadKnowledgeBase(in);
        this.mapRepository = mapRepository;
        this.wallTypeRepository = wallTypeRepository;
        this.wallPointRepository = wallPointRepository;
        this.wallSegmentRepository = wallSegmentRepository;
        this.compositeAccessPointRepository = compositeAccessPointRepository;
        this.myAccessPointsGroup = myAccessPointsGroup;
    }

    /**
     * The order matters. loadWallPoints and loadAccessPoints read positions, so it is filled
     * first. initWallSegmentFactories looks wall types up by ID in the repository, so
     * loadWallTypes must run before it, or every edge would be dropped.
     */
    public void doImport() {
        positions = allPositions();
        loadWallTypes(wallTypeRepository);
        loadWallSegments(initWallSegmentFactories(wallTypeRepository));
        loadAccessPoints();
    }

    private void loadAccessPoints() {
        // Keyed by the AP's unique value. Either pass may create the factory, so an AP that
        // appears in only one of the two views still gets one.
        final Map<UniqueValue, AccessPointFactory> accessPointFactoryByAccessPointUnique = new HashMap<UniqueValue, AccessPointFactory>();

        // First pass: position, height, transmit power, name and notes. An AP can appear in
        // several tuples here. Each tuple reapplies the same properties, so the setters simply
        // overwrite.
        KnowledgeBaseView apPosView = kb.createPropertiesView(new Variable[]{SelleniaVariables.AP, SelleniaVariables.place, SelleniaVariables.MAC});
        apPosView.forEachTuple(new TupleOperation() {
            public boolean perform(Tuple tuple) {
                UniqueValue ap = (UniqueValue) tuple.getValue(0);
                UniqueValue apPlace = (UniqueValue) tuple.getValue(1);
                if (!accessPointFactoryByAccessPointUnique.containsKey(ap)) {
                    AccessPointFactory newFactory = new AccessPointFactory();
                    accessPointFactoryByAccessPointUnique.put(ap, newFactory);
                }
                AccessPointFactory accessPointFactory = accessPointFactoryByAccessPointUnique.get(ap);
                // An unknown place leaves the factory's default NullPosition. That later blocks
                // the simulated-access-point path in createAccessPoint.
                Position position = positions.get(apPlace);
                if (position != null) {
                    accessPointFactory.setPosition(position);
                }

                DoubleValue heightVal = (DoubleValue) kb.getProperty(ap, SelleniaVariables.height);
                if (heightVal != null) {
                    accessPointFactory.setHeight(Length.metres(heightVal.getDoubleValue(0)));
                }
                DoubleValue transmitPower = (DoubleValue) kb.getProperty(ap, SelleniaVariables.transmitPower);
                if (transmitPower != null) {
                    // The knowledge-base number is taken as milliwatts. A non-null power is one of
                    // the conditions for building a simulated access point.
                    accessPointFactory.setTransmitPower(Power.milliWatts(transmitPower.getDoubleValue(0)));
                }

                setNameIfAvailable(ap, accessPointFactory);
                setNotesIfAvailable(ap, accessPointFactory);

                return true;
            }
        });
        apPosView.freeze();

        // Second pass: every tuple adds one measurement. An AP listed with two MAC/channel/ESSID
        // combinations therefore ends up with two measurements.
        KnowledgeBaseView apPropView = kb.createPropertiesView(new Variable[]{SelleniaVariables.AP, SelleniaVariables.MAC, SelleniaVariables.radioChannel, SelleniaVariables.ESSID, SelleniaVariables.direction});
        apPropView.forEachTuple(new TupleOperation() {
            public boolean perform(Tuple tuple) {
                UniqueValue ap = (UniqueValue) tuple.getValue(0);
                AccessPointFactory factory = accessPointFactoryByAccessPointUnique.get(ap);
                if (factory == null) {
                    AccessPointFactory newFactory = new AccessPointFactory();
                    factory = newFactory;
                    accessPointFactoryByAccessPointUnique.put(ap, newFactory);
                }
                Value value = tuple.getValue(1);
                String macString = value.getStringValue(0);
                // The radio channel string gives both the channel number and the band string. The
                // band string is mapped to a WlanBand in createAccessPointMeasurement.
                RadioChannel radCh = RadioChannel.parse(((StringValue) tuple.getValue(2)).getStringValue(0));
                Channel channel = Channel.fromNumber(radCh.getChannel());
                String essIdString = ((StringValue) tuple.getValue(3)).getStringValue(0);
                factory.addAccessPointMeasurement(createAccessPointMeasurement(macString,
                        radCh.getBand(),
                        channel,
                        essIdString));
                // When the direction is absent the factory keeps NaN. createAccessPoint then
                // leaves the simulated radio's direction untouched.
                DoubleValue directionValue = (DoubleValue) tuple.getValue(4);
                if (directionValue != null) {
                    factory.setAntennaDirection(directionValue.getDoubleValue(0));
                }
                // Every AP gets the repository's default antenna type. Nothing from the knowledge
                // base selects a different one.
                factory.setAntennaType(antennaTypeRepository.getDefaultAntennaType());

                setNameIfAvailable(ap, factory);
                setNotesIfAvailable(ap, factory);

                return true;
            }
        });
        apPropView.freeze();

        // A hash set, so anyMeasurementIn relies on AccessPointMeasurement's equals and hashCode
        // to recognise measurements already present in the survey.
        Set<AccessPointMeasurement> surveyMeasurements = new HashSet<AccessPointMeasurement>();
        CollectionUtils.addAll(surveyMeasurements, surveyRepository.findAllAccessPointMeasurements());

        Collection<AccessPointFactory> accessPointFactories = accessPointFactoryByAccessPointUnique.values();
        for (AccessPointFactory accessPointFactory : accessPointFactories) {
            try {
                // A factory that can build neither a measured nor a simulated access point throws.
                // Only its measurements are logged, and it is added to neither the repository nor
                // the group.
                CompositeAccessPoint accessPoint = accessPointFactory.createAccessPoint(surveyMeasurements);
                compositeAccessPointRepository.add(accessPoint);
                myAccessPointsGroup.add(accessPoint);
            } catch (AccessPointFactoryException e) {
                Logger.getLogger(ESSImport.class).warn("Bad access point: " + accessPointFactory.accessPointMeasurements);
            }
        }
    }

    private void setNotesIfAvailable(UniqueValue ap, AccessPointFactory accessPointFactory) {
        // A missing property or a null string is skipped, so a value set by an earlier tuple is
        // not cleared.
        StringValue notesValue = (StringValue) kb.getProperty(ap, SelleniaVariables.notes);
        if (notesValue != null && notesValue.getStringValue(0) != null) {
            accessPointFactory.setNotes(notesValue.getStringValue(0));
        }
    }

    /**
     * Same null handling as setNotesIfAvailable, for the name property.
     */
    private void setNameIfAvailable(UniqueValue ap, AccessPointFactory accessPointFactory) {
        StringValue nameValue = (StringValue) kb.getProperty(ap, SelleniaVariables.name);
        if (nameValue != null && nameValue.getStringValue(0) != null) {
            accessPointFactory.setName(nameValue.getStringValue(0));
        }
    }

    /**
     * Wall points are created first, keyed by place. The edge view then hands each factory the
     * points of its edge. Only factories that end up with exactly two points produce a segment;
     * the rest are logged and skipped.
     */
    private void loadWallSegments(Map<Object, WallSegmentFactory> factoryMap) {
        loadWallPointsToWallSegmentFactories(factoryMap, loadWallPoints(factoryMap));

        Collection<WallSegmentFactory> factories = factoryMap.values();
        for (WallSegmentFactory wallSegmentFactory : factories) {
            try {
                wallSegmentRepository.add(wallSegmentFactory.createWallSegment());
            } catch (WallSegmentFactoryException e) {
                Logger.getLogger(ESSImport.class).warn("Bad wall segment", e);
            }
        }
    }

    private void loadWallPointsToWallSegmentFactories(final Map<Object, WallSegmentFactory> factories, final Map<Object, WallPoint> wallPoints) {
        // Tuples pair an edge with one of its places. Points are added in tuple order, which
        // becomes the segment's first and second point.
        KnowledgeBaseView edgeView = kb.createView(null, new Variable[]{SelleniaVariables.edge, SelleniaVariables.place});
        edgeView.forEachTuple(new TupleOperation() {
            public boolean perform(Tuple tuple) {
                UniqueValue wallUnique = (UniqueValue) tuple.getValue(0);
                WallSegmentFactory factory = factories.get(wallUnique);
                // No factory means the edge's wall type was not found, so its places are ignored
                // too.
                if (factory == null) {
                    return true;
                }
                UniqueValue vertex = (UniqueValue) tuple.getValue(1);
                // Keyed by place, matching the keys that loadWallPoints stores.
                WallPoint linkPoint = wallPoints.get(vertex);
                if (linkPoint != null) {
                    factory.addWallPoint(linkPoint);
                }
                return true;
            }
        });
        edgeView.freeze();
    }

    /**
     * Creates a WallPoint only for places that belong to an edge with a factory. The returned map
     * is keyed by place, not by vertex, which is the key loadWallPointsToWallSegmentFactories
     * looks up.
     */
    private Map<Object, WallPoint> loadWallPoints(final Map<Object, WallSegmentFactory> factories) {
        final Map<Object, WallPoint> wallPoints = new HashMap<Object, WallPoint>();
        final Set<UniqueValue> wallVertices = findWallVertices(factories);
        kb.forEachUnique(new AssignmentChain(SelleniaVariables.vertex, null, new AssignmentChain(SelleniaVariables.place, null)), new ValueOperation() {
            public boolean perform(Value value) {
                UniqueValue vertex = (UniqueValue) value;
                UniqueValue place = (UniqueValue) kb.getProperty(vertex, SelleniaVariables.place);
                if (wallVertices.contains(place)) {
                    if (place != null) {
                        Position mapPoint = positions.get(place);
                        WallPoint wallPoint = new WallPoint(mapPoint);
                        wallPointRepository.add(wallPoint);
                        // Every matching vertex adds a point to the repository. If two vertices
                        // share a place, the map keeps only the later point.
                        wallPoints.put(place, wallPoint);
                    }
                }
                return true;
            }
        });
        return wallPoints;
    }

    /**
     * Maps each place to a Position on the map whose ID is the first int of the coordinate-system
     * value. For example, coordSys 3 with map ID 3 missing gives NullPosition for that place.
     */
    private Map<Object, Position> allPositions() {
        final Map<Object, Position> positions = new HashMap<Object, Position>();
        KnowledgeBaseView posView = kb.createView(null, new Variable[]{SelleniaVariables.place, SelleniaVariables.coordSys, SelleniaVariables.position});
        posView.forEachTuple(new TupleOperation() {
            public boolean perform(Tuple tuple) {
                UniqueValue place = (UniqueValue) tuple.getValue(0);
                UniqueValue coordSys = (UniqueValue) tuple.getValue(1);
                PositionValue posVal = (PositionValue) tuple.getValue(2);
                positions.put(place, positionFrom(coordSys, posVal));
                return true;
            }

            private Position positionFrom(UniqueValue coordSys, PositionValue posVal) {
                com.sellenia.survey.model.map.Map map = mapRepository.get(new ID(coordSys.getIntValue(0)));
                if (map == null) {
                    return NullPosition.INSTANCE;
                } else {
                    return map.createPosition(posVal.getPosition().getX(), posVal.getPosition().getY());
                }
            }
        });
        posView.freeze();
        return positions;
    }

    /**
     * Returns the places, not the vertex uniques, referenced by edges that have a wall segment
     * factory. loadWallPoints compares places against this set.
     */
    private HashSet<UniqueValue> findWallVertices(final Map<Object, WallSegmentFactory> factories) {
        final HashSet<UniqueValue> wallVertices = new HashSet<UniqueValue>();
        KnowledgeBaseView edgeView = kb.createView(null, new Variable[]{SelleniaVariables.edge, SelleniaVariables.place});
        edgeView.forEachTuple(new TupleOperation() {
            public boolean perform(Tuple tuple) {
                UniqueValue edgeUnique = (UniqueValue) tuple.getValue(0);
                UniqueValue vertex = (UniqueValue) tuple.getValue(1);
                final WallSegmentFactory wallSegmentFactory = factories.get(edgeUnique);
                if (wallSegmentFactory != null) {
                    wallVertices.add(vertex);
                }
                return true;
            }
        });
        edgeView.freeze();
        return wallVertices;
    }

    /**
     * One factory per edge that has an edgeType property. The type is looked up by the edgeType's
     * int value as ID, and an edge whose type is not in the repository gets no factory at all.
     */
    private HashMap<Object, WallSegmentFactory> initWallSegmentFactories(final WallTypeRepository wallTypeRepository) {
        final HashMap<Object, WallSegmentFactory> factoryMap = new HashMap<Object, WallSegmentFactory>();
        kb.forEachUnique(new AssignmentChain(SelleniaVariables.edgeType, null, new AssignmentChain(SelleniaVariables.edge, null)), new ValueOperation() {
            public boolean perform(Value value) {
                UniqueValue wall = (UniqueValue) value;
                UniqueValue wallTypeUnique = (UniqueValue) kb.getProperty(wall, SelleniaVariables.edgeType);
                WallType wallType = wallTypeRepository.get(idFrom(wallTypeUnique));
                if (wallType == null) {
                    return true;
                }
                factoryMap.put(wall, new WallSegmentFactory(wallType));
                return true;
            }
        });
        return factoryMap;
    }

    /**
     * Each edgeType tuple becomes a WallType, with absorption in dB per metre, width in metres,
     * and the edgeType's int as ID, so initWallSegmentFactories can find it again. Types named
     * "Rail" in any case are skipped, so their edges find no type in the repository unless it
     * already holds one with that ID.
     */
    private void loadWallTypes(final WallTypeRepository wallTypeRepository) {
        KnowledgeBaseView kbView = kb.createPropertiesView(new Variable[]{
                SelleniaVariables.edgeType,
                SelleniaVariables.name,
                SelleniaVariables.absorption,
                SelleniaVariables.color,
                SelleniaVariables.width
        });
        kbView.forEachTuple(new TupleOperation() {
            public boolean perform(Tuple tuple) {
                String name = tuple.getStringValue(1);
                if (!name.equalsIgnoreCase("Rail")) {
                    int id = tuple.getIntValue(0);
                    double absorption = tuple.getDoubleValue(2);
                    Color color = ((ColorValue) tuple.getValue(3)).getColor();
                    DoubleValue value = (DoubleValue) tuple.getValue(4);
                    double width = value.getDoubleValue(0);
                    WallType wallType = new WallType(name, color, Attenuation.dBPerMeter(absorption), Length.metres(width));
                    wallType.setId(new ID(id));
                    wallTypeRepository.add(wallType);
                }
                return true;
            }
        });
        kbView.freeze();
    }


    private ID idFrom(UniqueValue uniqueValue) {
        return new ID(uniqueValue.getIntValue());
    }

    /**
     * Only A, B and G have a counterpart. Any other constant from WLAN_BAND falls through to
     * WlanBand.UNKNOWN.
     */
    private WlanBand wlanBandFromString(String bandString) {
        switch (WLAN_BAND.fromString(bandString)) {
            case A:
                return WlanBand.A;
            case B:
                return WlanBand.B;
            case G:
                return WlanBand.G;
        }
        return WlanBand.UNKNOWN;
    }

    /**
     * A MAC string that FrozenMeasurementUtil recognises supplies both the MAC and a freeze time.
     * Any other string is parsed as a plain MAC address with no freeze time.
     */
    private AccessPointMeasurement createAccessPointMeasurement(String macString, String band, Channel channel, String essIdString) {
        AccessPointMeasurementBuilder builder = new AccessPointMeasurementBuilder();
        builder.setWlanBand(wlanBandFromString(band));
        builder.setChannel(channel);
        builder.setNetwork(Network.parse(essIdString));
        if (FrozenMeasurementUtil.isFrozenMac(macString)) {
            builder.setMac(FrozenMeasurementUtil.parseFrozenMac(macString));
            builder.setFreezeTime(FrozenMeasurementUtil.fakeFreezeTime(macString));
        } else {
            builder.setMac(MACAddress.parse(macString));
        }
        return builder.build();
    }

    /**
     * Reads the context from the resource named knowledgebase_context.xml. loadKnowledgeBase
     * passes this context to the database view.
     */
    protected static Context createContext() throws XMLContextException {
        return XMLContextBuilder.build("knowledgebase_context.xml", false);
    }

    /**
     * Accumulates the points of one edge. An edge with one known place, or with three, yields no
     * segment.
     */
    private static class WallSegmentFactory {
        private final WallType wallType;
        private final List<WallPoint> wallPoints;

        public WallSegmentFactory(WallType wallType) {
            this.wallType = wallType;
            this.wallPoints = new ArrayList<WallPoint>(2);
        }

        public void addWallPoint(WallPoint wallPoint) {
            this.wallPoints.add(wallPoint);
        }

        public WallSegment createWallSegment() throws WallSegmentFactoryException {
            // Exactly two points are required. Any other count throws, and loadWallSegments logs
            // and skips that edge.
            if (this.wallPoints.size() != 2) {
                throw new WallSegmentFactoryException();
            }
            return new WallSegment(this.wallPoints.get(0), this.wallPoints.get(1), this.wallType);
        }
    }

    private static class WallSegmentFactoryException extends Exception {
    }

    /**
     * Mutable accumulator that the two passes of loadAccessPoints fill in any order. It is read
     * once, by createAccessPoint.
     */
    private static class AccessPointFactory {
        private Position position = NullPosition.INSTANCE;
        private Power transmitPower;
        /**
         * NaN marks an unset direction, because zero is a valid direction.
         */
        private double antennaDirection = Double.NaN;
        private AntennaType antennaType;
        private List<AccessPointMeasurement> accessPointMeasurements = new ArrayList<AccessPointMeasurement>();
        private String name;
        private String notes;

        public AccessPointFactory() {

        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void addAccessPointMeasurement(AccessPointMeasurement accessPointMeasurement) {
            accessPointMeasurements.add(accessPointMeasurement);
        }

        public void setAntennaType(AntennaType antennaType) {
            this.antennaType = antennaType;
        }

        public void setAntennaDirection(double antennaDirection) {
            this.antennaDirection = antennaDirection;
        }

        public void setTransmitPower(Power transmitPower) {
            this.transmitPower = transmitPower;
        }

        public void setHeight(Length height) {
            // TODO height not used
        }

        public void setPosition(Position position) {
            this.position = position;

        }

        /**
         * If any measurement is already in the survey, the result is a measured access point
         * holding all the collected measurements, surveyed or not. Otherwise a simulated one is
         * built, but only with exactly one measurement, a known transmit power and a known
         * position; for example, two unsurveyed measurements with a power still throw. Name, notes
         * and position are applied in both cases, so a measured access point may receive
         * NullPosition.
         */
        public CompositeAccessPoint createAccessPoint(Set<AccessPointMeasurement> surveyMeasurements) throws AccessPointFactoryException {
            CompositeAccessPoint accessPoint = null;
            if (anyMeasurementIn(surveyMeasurements)) {
                accessPoint = CompositeAccessPoint.withMeasurements(accessPointMeasurements);
            } else {
                if (accessPointMeasurements.size() == 1 && transmitPower != null && !position.isUnknown()) {
                    AccessPointMeasurement accessPointMeasurement = accessPointMeasurements.get(0);
                    accessPoint = CompositeAccessPoint.simulatedAccessPoint();
                    SimulatedAccessPoint simulatedRadio = accessPoint.getSimulatedRadio();
                    simulatedRadio.setChannel(accessPointMeasurement.getChannel());
                    simulatedRadio.setWlanBand(accessPointMeasurement.getWlanBand());
                    simulatedRadio.setTransmitPower(transmitPower);
                    if (!Double.isNaN(antennaDirection)) {
                        simulatedRadio.setAntennaDirection(antennaDirection);
                    }
                    simulatedRadio.setAntenna(antennaType);
                } else {
                    throw new AccessPointFactoryException();
                }
            }

            if (name != null) {
                accessPoint.setName(name);
            }
            if (notes != null) {
                accessPoint.setDescription(notes);
            }

            accessPoint.setPosition(position);

            return accessPoint;
        }

        /**
         * An empty measurement list returns false, which sends the factory down the simulated
         * path. That path then throws because the size is not one.
         */
        private boolean anyMeasurementIn(Set<AccessPointMeasurement> surveyMeasurements) {
            for (AccessPointMeasurement accessPointMeasurement : accessPointMeasurements) {
                if (surveyMeasurements.contains(accessPointMeasurement)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static class AccessPointFactoryException extends Exception {
    }

    /**
     * Builds a database view from the XML context and the stream, then looks up the
     * "KnowledgeBase" entry and casts it. Database and context errors are both wrapped in
     * ESSImportException.
     */
    private static KnowledgeBase loadKnowledgeBase(InputStream in) throws ESSImportException {
        DatabaseViewInitializer dbInit = new ESSDatabaseViewInitializer();
        DatabaseViewImp imp;
        try {
            imp = new DatabaseViewImp(null, createContext(), in, dbInit, null);
        } catch (DatabaseException ex) {
            throw new ESSImportException(ex);
        } catch (XMLContextException ex) {
            throw new ESSImportException(ex);
        }
        return (KnowledgeBase) ((DatabaseView) imp).lookup("KnowledgeBase");
    }
}
