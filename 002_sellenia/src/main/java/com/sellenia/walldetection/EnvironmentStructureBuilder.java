package com.sellenia.walldetection;

import com.sellenia.modelservice.AttenuationArea;
import com.sellenia.modelservice.EnvironmentStructureService;
import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Material;
import com.sellenia.modelservice.Wall;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.log4j.Logger;

/**
 * Reads the walls, attenuation areas and materials of the model once and indexes them by floor
 * (map id of the wall end points and of the area outlines). Walls whose end points or material
 * are unknown are left out.
 */
public class EnvironmentStructureBuilder {

    private static final Logger LOG = Logger.getLogger("com.sellenia.planning.environment");

    private final EnvironmentStructureService structure;

    public EnvironmentStructureBuilder(EnvironmentStructureService structure) {
        this.structure = structure;
    }

    private static final class WallEntry {
        final Wall wall;
        final LinkPoint p1;
        final LinkPoint p2;
        final Material material;

        WallEntry(Wall wall, LinkPoint p1, LinkPoint p2, Material material) {
            this.wall = wall;
            this.p1 = p1;
            this.p2 = p2;
            this.material = material;
        }
    }

    private static final class AreaEntry {
        final AttenuationArea area;
        final Material material;

        AreaEntry(AttenuationArea area, Material material) {
            this.area = area;
            this.material = material;
        }
    }

    public AttenuationModelSource build(Optional<PrintStreamPool> debugOutput) {
        final Map<Long, Material> materials = new HashMap<>();
        for (Iterator<Material> it = structure.allMaterials(); it.hasNext();) {
            Material material = it.next();
            materials.put(material.getID(), material);
        }
        Map<Long, LinkPoint> points = new HashMap<>();
        for (Iterator<LinkPoint> it = structure.allWallLinkPoints(); it.hasNext();) {
            LinkPoint point = it.next();
            points.put(point.getId(), point);
        }
        final Map<Long, List<WallEntry>> wallsByFloor = new HashMap<>();
        int skippedWalls = 0;
        for (Iterator<Wall> it = structure.allWalls(); it.hasNext();) {
            Wall wall = it.next();
            LinkPoint p1 = points.get(wall.getLinkPoint1ID());
            LinkPoint p2 = points.get(wall.getLinkPoint2ID());
            Material material = materials.get(wall.getWallMaterialID());
            if (p1 == null || p2 == null || material == null) {
                skippedWalls++;
                continue;
            }
            wallsByFloor.computeIfAbsent(p1.getMapId(), k -> new ArrayList<>()).add(new WallEntry(wall, p1, p2, material));
        }
        final Map<Long, List<AreaEntry>> areasByFloor = new HashMap<>();
        for (Iterator<AttenuationArea> it = structure.allAttenuationAreas(); it.hasNext();) {
            AttenuationArea area = it.next();
            Material material = materials.get(area.getMaterialID());
            if (area.getArea() == null || material == null) {
                continue;
            }
            areasByFloor.computeIfAbsent(area.getArea().getMapId(), k -> new ArrayList<>()).add(new AreaEntry(area, material));
        }
        if (skippedWalls > 0) {
            LOG.warn(skippedWalls + " walls without end points or material left out");
        }
        if (debugOutput.isPresent()) {
            PrintStream out = debugOutput.get().getOutput("environment-structure");
            for (Map.Entry<Long, List<WallEntry>> entry : wallsByFloor.entrySet()) {
                for (WallEntry wall : entry.getValue()) {
                    out.println(wall.p1.getX() + "\t" + wall.p1.getY() + "\t" + entry.getKey());
                    out.println(wall.p2.getX() + "\t" + wall.p2.getY() + "\t" + entry.getKey());
                    out.println();
                }
            }
        }
        return new AttenuationModelSource() {
            @Override
            public void forEachWall(long floorId, WallVisitor visitor) {
                for (WallEntry entry : wallsByFloor.getOrDefault(floorId, Collections.<WallEntry>emptyList())) {
                    if (!visitor.visitWall(entry.wall, entry.p1, entry.p2, entry.material)) {
                        return;
                    }
                }
            }

            @Override
            public void forEachArea(long floorId, AreaVisitor visitor) {
                for (AreaEntry entry : areasByFloor.getOrDefault(floorId, Collections.<AreaEntry>emptyList())) {
                    visitor.visitArea(entry.area, entry.material);
                }
            }

            @Override
            public Map<Long, Material> getMaterials() {
                return Collections.unmodifiableMap(materials);
            }
        };
    }
}
