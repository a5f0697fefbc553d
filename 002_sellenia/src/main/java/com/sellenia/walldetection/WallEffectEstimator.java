/*
 * Measures, for each planning area on each floor, which walls and attenuation areas affect it, and
 * turns them into a per-area FloorAttenuationModel that later answers attenuation-by-distance
 * queries. prepare must run first: it stores the environment, heights and floor loader and builds
 * the AttenuationCalculator from the structure service. reset then walks every building, floor and
 * planning area, feeding WallVisitor2 and AttenuationAreaVisitor through the calculator.
 * getAttenuation reads the stored models, and the static helpers supply the lateral and height
 * factors that the visitors use.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry.Edge;
import com.sellenia.geometry.ModifiablePolygon;
import com.sellenia.geometry.Polygon;
import com.sellenia.math.DoubleTriplet;
import com.sellenia.modelservice.Building;
import com.sellenia.modelservice.EnvironmentStructureService;
import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.LinkPoint;
import com.sellenia.planning.api.environment.TargetPlanningAreas;
import com.sellenia.modelservice.Point;
import com.sellenia.planning.api.environment.FloorLoader;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.environment.PlanningAreas;
import com.sellenia.planning.api.environment.TargetEnvironment;
import com.sellenia.planning.api.util.PlanningPerformanceAnalyzer;
import com.sellenia.planning.api.util.PlanningTaskProgressReporter;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.util.Counter;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.util.text.TextUtil;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.log4j.Logger;

public class WallEffectEstimator implements PlanningTaskProgressReporter, AttenuationSource
{
	static Logger log = Logger.getLogger("com.sellenia.planning.wall");

	private TargetEnvironment targetEnvironment;
	
	private FloorLoader floorLoader;

	private PrintStreamPool debugOutputPool;
	
	/**
	 * Keyed by planning area id only; reset fills it and prepare clears it.
	 */
	private Map<Integer, FloorAttenuationModel> areaResults = new HashMap<>();

	WallEffectSettings settings;

	private SingleTaskProgressListener progressListener = SingleTaskProgressListener.NULL;
	
	private PlanningPerformanceAnalyzer performanceAnalyzer;
	
	private EnvironmentStructureService structureService;

	/**
	 * Both visitors read the AP and receiver heights to weigh obstacles by how much they overlap
	 * vertically.
	 */
	double receiverHeight;

	Double plannedApHeight;

	private AttenuationCalculator wallSearcher;

	private double margin;

	private boolean verbose;

	public WallEffectEstimator(WallEffectSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public void setDebugOutput(PrintStreamPool outputPool)
	{
		debugOutputPool = outputPool;
	}



	@Override
	public void prepare(TargetEnvironment environment, FloorLoader floorLoad, PlanningPerformanceAnalyzer performance, double margin, boolean verbose) 
	{
		this.margin = margin;
		this.verbose = verbose;
		if (settings != null)
			settings.reset();

		plannedApHeight = environment.getPlannedApHeight().get();
		receiverHeight = environment.getReceiverHeight();
		areaResults.clear();
		targetEnvironment = environment;
		
		performanceAnalyzer = performance;
		floorLoader = floorLoad;
		structureService  = floorLoader.getEnvironmentStructureService();
		
		// Rebuilt on every prepare, so wall searches use the current environment's structure;
		// debug output is passed only when a pool was set.
		AttenuationModelSource modelSource = new EnvironmentStructureBuilder(structureService).build(Optional.ofNullable(debugOutputPool));
		wallSearcher = new AttenuationCalculator(modelSource);
	}

	@Override
	public void reset() 
	{
		// The first pass only counts planning areas across all floors, which gives the progress
		// denominator; the second pass does the work.
		Counter counter = new Counter();
        double totalAreas = 0.0D;
        PlanningAreas planningAreas = this.targetEnvironment.getPlanningAreas();
        Set<Building> buildings = floorLoader.getBuildings();
        for (Building building2 : buildings)
        {
            List<Floor> floorsInOrder = floorLoader.getFloorsInOrder(building2.getBuildingId());
            
        	for (Floor floor : floorsInOrder)
            {
                totalAreas += planningAreas.getAreas(floor.getFloorId()).size();
            }
        }
        final double totalAreasCount = totalAreas;

        buildings = floorLoader.getBuildings();
        for (Building building : buildings)
        {
            List<Floor> floorsInOrder = floorLoader.getFloorsInOrder(building.getBuildingId());
            
            for (Floor floor : floorsInOrder)
            {
                long floorId = floor.getFloorId();

                this.performanceAnalyzer.phaseStarted(2, "measure");

                List<PlanningAreaComposite> areas = planningAreas.getAreas(floorId);
                for (PlanningAreaComposite area : areas)
                {
                	String floorKey = floorLoader.getMapNameForFloor(floorId);
            		PrintStream wallsInsideOut = null;
            		PrintStream wallsOutsideOut = null;

            		if (this.debugOutputPool != null)
                	{
                		wallsInsideOut = this.debugOutputPool.getOutput("inner-walls-" + floorKey + "-" + area.getPlanningAreaId());
                		wallsOutsideOut = this.debugOutputPool.getOutput("outer-walls-" + floorKey + "-" + area.getPlanningAreaId());
                	}
            		
            		// A fresh model is made for each area; a later area with the same id replaces
            		// the earlier one in areaResults.
            		FloorAttenuationModel areaResult = new FloorAttenuationModel(area, floorKey, settings);
					if (this.debugOutputPool != null)
					{
						areaResult.setPrintStreamPool(this.debugOutputPool);
					}

					areaResults.put(area.getPlanningAreaId(), areaResult);
                	
                	WallVisitor2 wallVisitor = new WallVisitor2(this, planningAreas, areaResult, wallsInsideOut, wallsOutsideOut);
					// Copies the area's map polygon into the 2D geometry type the wall search
					// takes, keeping only x and y.
					com.sellenia.geometry2d.builder.Polygon2DBuilder mapPolygonBuilder = new com.sellenia.geometry2d.builder.Polygon2DBuilder();
					for (com.sellenia.geometry.Point p : area.getPlanningCoverageArea().getMapPolygon().getPolygon().toArray()) mapPolygonBuilder.add(p.getX(), p.getY());
					com.sellenia.geometry2d.MultiPolygon2D mapPolygon = com.sellenia.geometry2d.MultiPolygon2D.create(mapPolygonBuilder.build());
					wallSearcher.forEachWallAttenuation(floorId, mapPolygon, wallVisitor);
					
					AttenuationAreaVisitor areaVisitor = new AttenuationAreaVisitor(this, areaResult); 
					wallSearcher.forEachAreaAttenuation(floorId, mapPolygon, areaVisitor);
					
					// Walls and attenuation areas must both be added before this call, which turns
					// the collected obstacles into the distance profile.
					areaResult.computeAttenuation(targetEnvironment, wallSearcher.getMaterials(), margin);
					
					// Progress is read before the counter advances, so the share reported leaves
					// out the current area; the final 100 is sent after the loop.
					double p = 100 * (counter.getValue() / totalAreasCount);
                    progressListener.taskProgress( p );
                	counter.update(1);
                }
            }
        }
        
        if (this.debugOutputPool != null)
    	{
    		// Writes a gnuplot script that plots each area's result file: the first line uses plot
    		// and the rest use replot, so the curves overlay. The order follows the HashMap and is
    		// not fixed.
    		PrintStream load = debugOutputPool.getOutput("load-result" );
    		load.println("set title 'Estimated attenuation'");
    		load.println("set xlabel 'Distance (m)'");
    		load.println("set ylabel 'Attenuation (dB)'");
    		String typeOfPlot = "plot";
			for (FloorAttenuationModel result : areaResults.values())
			{
				load.println(typeOfPlot + " 'FloorResult-"+TextUtil.makeValidFilename(result.getFloorKey())+".txt' title '"+result.getFloorKey()+"' w l");
				typeOfPlot = "replot";
			}
		}

        this.progressListener.taskProgress( 100.0 );
        this.progressListener.taskCompleted();
	}
	
	/**
	 * Convert an array of model points to a geometry polygon.
	 */
	Polygon toPolygon(Point[] p1)
	{
		ModifiablePolygon  poly = new ModifiablePolygon();
		for (Point point : p1)
		{
			poly.addPoint(new com.sellenia.geometry.Point(point.getX(), point.getY()));
		}
		return poly.getPolygon();
	}

	/**
	 * The angle whose sine is 0.4, which is asin(thickness/distance) when the signal passes at 2.5
	 * times the wall thickness.
	 */
	private static final double ANGLE_LIMIT = Math.asin(0.4);
	
    /**
     * Convert attenuation of wall perpendicular to signal to attenuation of wall laterally to signal.
     * @param wallThicknessM wall thickness
     * @param signalDistanceFromWallM distance from wall to travelling signal
     * @return direct hit factor
     */
    public static double lateralAttenuationFactor(double wallThicknessM, double signalDistanceFromWallM) 
    {
        // Up to 2.5 times the thickness, the full factor 1.0 applies. Beyond that, the result is
        // the value at the 2.5 boundary divided by the value at the actual distance, so both sides
        // meet at 1.0 at the boundary. c is about zero because tan(π/4) is about 1. Example:
        // thickness 0.1 m and distance 1.0 m give target ≈ 0.260 and search ≈ 0.400, so the factor
        // is ≈ 0.65.
        if (signalDistanceFromWallM > 2.5 * wallThicknessM)
        {
        	final double c = wallThicknessM*Math.log(Math.tan(Math.PI/4));
            double targetValue = ANGLE_LIMIT*2.5*wallThicknessM + c - wallThicknessM*Math.log(Math.tan(ANGLE_LIMIT/2));
            double searchValue = Math.asin(wallThicknessM/signalDistanceFromWallM)*signalDistanceFromWallM + c - wallThicknessM*Math.log(Math.tan(Math.asin(wallThicknessM/signalDistanceFromWallM)/2));

            return Math.min(targetValue/searchValue, 1.0);
        }

        return 1.0;
    }

	@Override
	public DoubleTriplet getAttenuation(long floorId, int planningAreaId, double distance)
	{
		// Distances up to 1 m get no attenuation. floorId is not used: the model is found by
		// planning area id alone. An unknown area, or one without obstacles, also yields zero.
		if (distance <= 1.0)
			return new DoubleTriplet(0.0);
		
		FloorAttenuationModel model = areaResults.get(planningAreaId);
		
		if (model != null)
		{
			if (!model.hasNoObstacles())
				return model.getAttenuationAt(distance);
		}

		return new DoubleTriplet(0.0);
	}

	public void addProgressListener(SingleTaskProgressListener progressListener)
	{
		this.progressListener = progressListener;
	}

	public int getEstimatedComplexityForTask()
	{
		return 100;
	}

	public String getTaskClass()
	{
		return "Initialize";
	}

	public String getTaskDescription()
	{
		return "Planning";
	}

	public void removeProgressListener(SingleTaskProgressListener mockProgress)
	{
		// Clears the listener whatever argument is passed and restores the no-op listener.
		this.progressListener = SingleTaskProgressListener.NULL;
	}

    /**
     * Calculate fraction for which the range from lower to upper is overlapping the range from bmin to bmax.
     * All using the same units in the arguments.
     * If lower or upper is NaN, then they are assumed to be infinite in the NaN direction.  

     * @param lower lower end of range.
     * @param upper upper end of range.
     * @param bmin one end of the reference range.
     * @param bmax other end of the reference range.
     * @return the overlap fraction, NaN if parameters are invalid.
     */
    public static double overlapFraction(double lower, double upper, double bmin, double bmax)
    {

    	// Example: a wall from 0 to 2 m, with the AP at 3 m and the receiver at 1 m, gives amin 1
    	// and amax 3; the overlap runs from 1 to 2, so the fraction is 0.5. If bmin equals bmax
    	// and the range spans them, the result is 0/0 = NaN, which the visitors turn into 1.0.
    	if (Double.isNaN(bmin) || Double.isNaN(bmax))
    	{
    		return Double.NaN;
    	}
    	
    	// The bounds are ordered here, so the AP may be above or below the receiver.
    	double amin = Math.min(bmin, bmax);
    	double amax = Math.max(bmin, bmax);
    	
        if (Double.isNaN(upper))
        {
        	if (lower >= amax)
        		return 0.0;

        	// A NaN upper edge means the range is unbounded upward, so it is clipped to the top of
        	// the reference range.
        	upper = amax;
        }
        
        if (Double.isNaN(lower))
        {
        	if (upper <= amin)
        		return 0.0;

        	lower = amin;
        }

        if (lower > upper)
        	return Double.NaN;

        if (upper <= amin)
        	return 0.0;

        if (lower >= amax)
        	return 0.0;

        double v1 = Math.min(upper, amax);
        double v2 = Math.max(lower, amin);
        
        return Math.abs(v1 - v2) / Math.abs(amax - amin);
    }

	public static boolean isPathInsideArea(LinkPoint p1, LinkPoint p2, double maxDistanceFromLineToEdge, TargetPlanningAreas targetPlanningAreas)
	{
		com.sellenia.geometry.Point pp1 = new com.sellenia.geometry.Point(p1.getX(), p1.getY());
		com.sellenia.geometry.Point pp2 = new com.sellenia.geometry.Point(p2.getX(), p2.getY());
		Edge edge = new Edge(pp1, pp2);
		// Shifts the segment sideways by the allowed distance on both sides and requires both
		// shifted midpoints to lie inside a target planning area. The points are tested at height
		// 0 on p1's map.
		Edge edge1 = edge.moveSideways(maxDistanceFromLineToEdge);
		com.sellenia.geometry.Point middle1 = edge1.getMiddle();
		
		if (!targetPlanningAreas.isInsideArea(new FloorPoint(middle1.getX(), middle1.getY(), 0.0, p1.getMapId())))
			return false;
		
		Edge edge2 = edge.moveSideways(-maxDistanceFromLineToEdge);
		com.sellenia.geometry.Point middle2 = edge2.getMiddle();
		if (!targetPlanningAreas.isInsideArea(new FloorPoint(middle2.getX(), middle2.getY(), 0.0, p1.getMapId())))
			return false;
		
		return true;
	}
}
