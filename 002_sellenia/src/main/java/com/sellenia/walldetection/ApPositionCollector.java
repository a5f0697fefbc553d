/*
 * Collects the map positions of composite access points on one floor into a map the caller
 * supplies. When restriction is on, it also records each such AP's planning-area deployment
 * polygon as a step in the owning manager's adjuster. An instance is handed to
 * DeploymentPlan.forEachCompositeAp, which calls oper with each AP's id, floor, optional planning
 * area and location. All fields are set once in the constructor, and the positions map is filled
 * in place, so the caller reads it after the iteration.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.modelservice.DomainToModelIdMapper;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.environment.PlanningAreas;
import com.sellenia.planning.api.model.AccessPointID;
import com.sellenia.planning.api.model.DeploymentPlan;
import com.sellenia.planning.api.placement.AdjustmentWorkspace;
import com.sellenia.positioning.model.projection.MapFloorID;

import java.util.Map;
import java.util.Optional;

class ApPositionCollector implements DeploymentPlan.CompositeApOperation
{
    final MapFloorID floor;

    final Map positions;

    final boolean restrictToAreas;

    final PlanningAreas planningAreas;

    final DomainToModelIdMapper idMapper;

    final AdjustmentWorkspace workspace;

    final HotspotPlanningManager owner;

    ApPositionCollector(
                         HotspotPlanningManager manager, MapFloorID area,
                         Map existing, boolean restrictToAreas2,
                         PlanningAreas planningAreas2,
                         DomainToModelIdMapper idMapper2,
                         AdjustmentWorkspace workspace2 )
    {
        this.owner = manager;
        this.floor = area;
        this.positions = existing;
        this.restrictToAreas = restrictToAreas2;
        this.planningAreas = planningAreas2;
        this.idMapper = idMapper2;
        this.workspace = workspace2;
    }

    @Override
    public void oper( AccessPointID id, long floorId, Optional<Integer> planningAreaId,
                      MapPoint location )
    {
        // APs on any other floor are skipped completely: they are neither recorded nor given an
        // area restriction.
        if ( floorId != floor.getFloorId() )
        {
            return;
        }
        this.positions.put( id, location );
        // An AP without a planning area, or any AP when restriction is off, keeps its position but
        // gets no polygon constraint.
        if ( restrictToAreas && planningAreaId.isPresent() )
        {
            PlanningAreaComposite area = planningAreas.getArea( planningAreaId.get() );
            MultiPolygon2D polygon = area.getApDeploymentArea();
            // A polygon that fails the manager's size threshold is only logged, so that AP is
            // adjusted without an area limit.
            if ( owner.isAreaLargeEnough( area, idMapper ) )
            {
                owner.adjuster.recordStep( id, polygon, 0.0d, workspace );
            }
            else
            {
                HotspotPlanningManager.log.warn( "Could not add restriction area for AP:" + id
                        + ". PlanningArea is too small:" + polygon );
            }
        }
    }

}
