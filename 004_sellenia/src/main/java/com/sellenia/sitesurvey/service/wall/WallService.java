/*
 * Manages wall points, wall segments and wall types across maps. It creates and splits walls,
 * deletes them by point, by end points or by map, copies them between equal-sized maps, and loads
 * the initial wall types from an XML configuration file. Points and segments live in separate
 * repositories and segments refer to two points, so deletions remove segments before points.
 * removeOrphanedWallPoints then drops points left without any segment. Map membership is decided
 * by specifications built on map.includes over point positions. A selection model over the wall
 * type repository supplies the type for new segments when none is given, and loading the XML
 * selects the configured default there.
 */
package com.sellenia.sitesurvey.service.wall;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.model.walls.WallPoint;
import com.sellenia.sitesurvey.model.walls.WallPointRepository;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.model.walls.WallSegmentRepository;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.sitesurvey.model.walls.WallTypeRepository;
import com.sellenia.sitesurvey.model.walls.WallTypeSelectionModel;
import com.sellenia.sitesurvey.project.ConfigurationHelper;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.model.name.LocalizableName;
import com.sellenia.survey.physics.Attenuation;
import com.sellenia.survey.physics.Length;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

public class WallService {
	
	private final WallPointRepository wallPointRepository;
	private final WallSegmentRepository wallSegmentRepository;
	private final WallTypeRepository wallTypeRepository;
	private final WallTypeSelectionModel wallTypeSelectionModel;
	private final ActiveMapSelection activeMapSelection;
	/**
	 * Holds localized wall type names, which nameForKey looks up by key. It is loaded once in the
	 * constructor.
	 */
	private final ResourceBundle wallTypesBundle;
	
    public static WallService create(SiteSurveyDomain domain, ActiveMapSelection activeMapSelection) {
        return new WallService(domain.getWallPointRepository(),
            domain.getWallTypeRepository(), domain.getWallSegmentRepository(), activeMapSelection);
    }
	
	public WallService(WallPointRepository wallPointRepository, WallTypeRepository wallTypeRepository, WallSegmentRepository wallSegmentRepository, ActiveMapSelection activeMapSelection) {
		this.wallPointRepository = wallPointRepository;
		this.wallTypeRepository = wallTypeRepository;
		this.wallSegmentRepository = wallSegmentRepository;
		this.activeMapSelection = activeMapSelection;
		// The selection model is built over the same type repository that loadWallTypes later
		// fills.
		this.wallTypeSelectionModel = WallTypeSelectionModel.createWallTypeSelectionModel(wallTypeRepository);
        wallTypesBundle = ConfigurationHelper.getConfigurationResource("wallTypes");
	}
	
	public WallPointRepository getWallPointRepository() {
		return wallPointRepository;
	}
	
	public WallSegmentRepository getWallSegmentRepository() {
		return wallSegmentRepository;
	}
	
	public WallPoint newWallPoint(Position position) {
		WallPoint wallPoint = new WallPoint(position);
		getWallPointRepository().add(wallPoint);
		return wallPoint;
	}

	public WallSegment newWallSegment(WallPoint p1, WallPoint p2) {
		// Uses whatever type the selection model holds at the moment of the call.
		return newWallSegment(p1, p2, wallTypeSelectionModel.getSelectedObject());
	}

	public WallSegment newWallSegment(WallPoint p1, WallPoint p2, WallType type) {
		WallSegment wallSegment = new WallSegment(p1, p2, type);
		getWallSegmentRepository().add(wallSegment);
		return wallSegment;
	}

	/**
	 * Segments go before points, and points before types, following the way segments refer to
	 * points and types.
	 */
	public void clear() {
		getWallSegmentRepository().removeAll();
		getWallPointRepository().removeAll();
		getWallTypeRepository().removeAll();
	}

	/**
	 * Segments are chosen by wallSegmentByMapSpec, so only those with both end points on the map
	 * are removed. Every wall point whose position the map includes is removed afterwards.
	 */
	public void deleteWallsByMap(Map map) {
		for (WallSegment wallSegment : Elements.of(wallSegmentRepository.findAll(wallSegmentByMapSpec(map)))) {
			wallSegmentRepository.remove(wallSegment);
		}
		for (WallPoint wallPoint : Elements.of(wallPointRepository.findAll(wallPointByMap(map)))) {
			wallPointRepository.remove(wallPoint);
		}
	}
	
	public Specification<WallPoint> wallPointByMap(final Map map) {
		return new Specification<WallPoint>() {
			public boolean matches(WallPoint t) {
				return map.includes(t.getPosition());
			}
		};
	}

    /**
     * The point specification is built once per returned segment specification and is checked
     * against both end points.
     */
    public Specification<WallSegment> wallSegmentByMapSpec(final Map map) {
        return new Specification<WallSegment>() {
            Specification<WallPoint> spec = wallPointByMap(map);

            public boolean matches(WallSegment t) {
                return spec.matches(t.getP1()) && spec.matches(t.getP2());
            }
        };
    }

	public Specification<WallSegment> wallSegmentByEndPoints(final WallPoint wallPoint1, final WallPoint wallPoint2) {
		return new Specification<WallSegment>() {
			public boolean matches(WallSegment segment) {
				return segment.hasPoint(wallPoint1) && segment.hasPoint(wallPoint2);
			}
		};
	}

	/**
	 * Returns at once for a point not in the repository. Otherwise it removes every segment ending
	 * at the point, then the point, then any points left without segments. For example, deleting A
	 * from the chain A–B–C removes A–B and A, and B survives through B–C.
	 */
	public void deleteWallPointWithConnectedSegments(final WallPoint wallPoint) {
		if (!wallPointRepository.contains(wallPoint)) {
			return;
		}

		Iterator<WallSegment> iter = wallSegmentRepository.findAll(new Specification<WallSegment>() {
			public boolean matches(WallSegment t) {
				return t.getP1().equals(wallPoint) || t.getP2().equals(wallPoint); 
			}
		});
		while(iter.hasNext()) {
			WallSegment next = iter.next();
			wallSegmentRepository.remove(next);
		}
		wallPointRepository.remove(wallPoint);		
		
		removeOrphanedWallPoints();
	}
	
	/**
	 * The segment repository decides which points count as orphans. Each one it reports is removed
	 * from the point repository.
	 */
	private void removeOrphanedWallPoints() {
		// remove wall points that do not participate in wall segments anymore
		Iterator<WallPoint> wallPointIter = wallSegmentRepository.findOrphanWallPoints();
		while(wallPointIter.hasNext()) {
			WallPoint orphanWallPoint = wallPointIter.next();
			wallPointRepository.remove(orphanWallPoint);
		}
	}



	public WallTypeRepository getWallTypeRepository() {
		return wallTypeRepository;
	}

	public WallTypeSelectionModel getTypeSelectionModel() {
		return wallTypeSelectionModel;
	}

	/**
	 * The original segment is removed before the split point is added. The two new segments take
	 * the original's type and run from P1 to the split point and from the split point to P2, so
	 * splitting A–B at C yields A–C and C–B.
	 */
	public WallPoint split(WallSegment wallSegment, Position position) {
		wallSegmentRepository.remove(wallSegment);
		WallPoint splitPoint = newWallPoint(position);
		newWallSegment(wallSegment.getP1(), splitPoint, wallSegment.getType());
		newWallSegment(splitPoint, wallSegment.getP2(), wallSegment.getType());
		return splitPoint;
	}

	public WallPoint newWallPoint(double x, double y) {
		// The coordinates become a position on the map currently selected in activeMapSelection.
		WallPoint wallPoint = new WallPoint(activeMapSelection.getSelectedObject().createPosition(x, y));
		wallPointRepository.add(wallPoint);
		return wallPoint;
	}

    /**
     * A missing resource and a parse failure both surface as IOException, the latter with the
     * ParsingException as its cause. Once the stream is opened, the finally block closes it on
     * every path.
     */
    public void loadInitialWallTypes() throws IOException {
        String resource = "wallTypes.xml";
        InputStream in = ConfigurationHelper.getConfigFileAsStream(resource);
        if (in == null) {
            throw new IOException("Resource not found: " + resource);
        }
        try {
            load(in);
        } catch (ParsingException e) {
            throw new IOException("Error parsing: " + resource , e);
        } finally {
            in.close();
        }
    }

    private void load(InputStream in) throws ParsingException, IOException {
        Document document = new Builder().build(in);
        loadWallTypes(document);
    }

    private void loadWallTypes(Document document) {
        Element rootElement = document.getRootElement();
        // The root's default attribute names the id of the type to preselect.
        String defaultElementId = rootElement.getAttributeValue("default");
        nu.xom.Elements typeElements = rootElement.getChildElements("type");
        for (int i = 0; i < typeElements.size(); i++) {
            Element typeElement = typeElements.get(i);
            WallType wallType = typeFromElement(typeElement);
            wallTypeRepository.add(wallType);
            // Types are added in document order. When several ids equal the default, select runs
            // for each and the last one stays selected.
            if (defaultElementId.equals(typeElement.getAttributeValue("id"))) {
                wallTypeSelectionModel.select(wallType);
            }
        }
    }

    /**
     * color, absorption and width are read without null checks, while key and name may be absent.
     */
    private WallType typeFromElement(Element typeElement) {
        LocalizableName name = parseLocalizableNameFrom(typeElement);
        Color color = parseColorFrom(typeElement);
        Attenuation attenuation = parseAbsorptionFrom(typeElement);
        Length width = parseWidthFrom(typeElement);
        return new WallType(name, color, attenuation, width);
    }

    private LocalizableName parseLocalizableNameFrom(Element typeElement) {
        String key = parseKey(typeElement);
        String name = parseName(typeElement);

        // With no key, the plain name is used unlocalized. With a key, the display text comes from
        // nameForKey.
        return key == null ? LocalizableName.nonLocalizedName(name) : new LocalizableName(key,
            nameForKey(key, name));
    }

    /**
     * Falls back to the XML name, then to the key itself. For example, key brick missing from the
     * bundle with name Brick wall gives Brick wall, and with no name it gives brick.
     */
    private String nameForKey(String key, String name) {
        try {
            return wallTypesBundle.getString(key);
        } catch (MissingResourceException e) {
            return name != null ? name : key;
        }
    }

    private String parseKey(Element typeElement) {
        return firstChildElementOrNull(typeElement, "key");
    }

    private String parseName(Element typeElement) {
        return firstChildElementOrNull(typeElement, "name");
    }

    private String firstChildElementOrNull(Element typeElement, String elementName) {
        Element firstChildElement = typeElement.getFirstChildElement(elementName);
        if (firstChildElement == null) {
            return null;
        }
        // getValue returns the element's whole text content.
        return firstChildElement.getValue();
    }

    private Color parseColorFrom(Element typeElement) {
        // The text is decoded by Color.decode, so #FF0000 gives pure red.
        return Color.decode(typeElement.getFirstChildElement("color").getValue());
    }

    private Attenuation parseAbsorptionFrom(Element typeElement) {
        // The number is read as decibels per metre, so 3.5 gives an attenuation of 3.5 dB/m.
        return Attenuation.dBPerMeter(Double.parseDouble(typeElement.getFirstChildElement(
            "absorption").getValue()));
    }

    private Length parseWidthFrom(Element typeElement) {
        // The number is read as metres, so 0.2 gives a width of 0.2 m.
        return Length.metres(Double.parseDouble(typeElement.getFirstChildElement("width").getValue()));
    }

	public List<WallSegment> getConnectedWallSegments(final WallPoint wallPoint) {
		return CollectionUtils.listFrom(wallSegmentRepository.findWallSegmentsConnectedTo(wallPoint));
	}

	public void deleteWallByEndPoints(WallPoint wallPoint1, WallPoint wallPoint2) {
		// Expects at least one segment joining the two points. Only the first match is removed,
		// and points left without segments are then dropped.
		List<WallSegment> segments = CollectionUtils.listFrom(wallSegmentRepository.findAll(wallSegmentByEndPoints(wallPoint1, wallPoint2)));
		WallSegment wallSegment = segments.get(0);
		wallSegmentRepository.remove(wallSegment);
		removeOrphanedWallPoints();
	}

	/**
	 * Throws IllegalArgumentException unless widths and heights match. Every wall point on the
	 * source map is copied first to the same point coordinates on the target map, and each
	 * original is mapped to its copy. Segments with both end points on the source map are then
	 * rebuilt between the copies, sharing the original WallType object.
	 */
	public void copyWallsBetweenMaps(final Map sourceMap, final Map targetMap) {
		if (!mapsOfSameSize(sourceMap, targetMap)) {
			throw new IllegalArgumentException("map sizes do not match");
		}
		java.util.Map<WallPoint, WallPoint> wallPoints = new HashMap<WallPoint, WallPoint>();
		for (WallPoint originalWallPoint : Elements.of(wallPointRepository.findAll(wallPointByMap(sourceMap)))) {
		    Position positionOnTargetMap = targetMap.createPosition(originalWallPoint.getPosition().getPoint());
            WallPoint copyWallPoint = new WallPoint(positionOnTargetMap);
			wallPointRepository.add(copyWallPoint);
			wallPoints.put(originalWallPoint, copyWallPoint);
		}
		for (WallSegment originalWallSegment : Elements.of(wallSegmentRepository.findAll(wallSegmentByMapSpec(sourceMap)))) {
			WallPoint originalStartPoint = originalWallSegment.getP1();
			WallPoint originalEndPoint = originalWallSegment.getP2();
			WallType originalType = originalWallSegment.getType();
			// Both end points satisfy the source-map condition under which wallPoints was filled,
			// so each lookup finds the copied point.
			WallSegment copyWallSegment = new WallSegment(wallPoints.get(originalStartPoint), wallPoints.get(originalEndPoint), originalType);
			wallSegmentRepository.add(copyWallSegment);
		}
	}


	/**
	 * Width and height are compared exactly. For example, 800×600 against 800×600 passes, and
	 * against 600×800 it fails.
	 */
	private boolean mapsOfSameSize(final Map sourceMap, final Map targetMap) {
		return sourceMap.getWidth() == targetMap.getWidth() && sourceMap.getHeight() == targetMap.getHeight();
	}
}
