package com.sellenia.routing;

import com.sellenia.geometry.Area;
import com.sellenia.geometry.ModifiablePolygon;
import com.sellenia.geometry.Point;
import com.sellenia.geometry.Polygon;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *  Builds the areas of equal signal category from the grid by
 *  tracing the contour polygons between the cells.
 *
 *  Each cell of the grid is classified to a category and the edges
 *  between cells of different categories are followed to form
 *  polygons. An area is formed from an outer polygon and the
 *  inner polygons found inside it.
 */
public class AreaBuilder extends SignalGrid {

    /**
     * Static, so shared by every builder. When set, the grid and each decision are written to
     * System.err.
     */
    public static boolean debug = false;
    /**
     * Static, so shared by every builder. When true, a failed polygon or area is logged and
     * skipped and the search goes on. When false, the exception is thrown with the results
     * gathered so far attached.
     */
    public static boolean rethrowErrors = true;

    /**
     * Weight of the neighboring position when placing border points
     * in discrete mode. 0 = the cell's own position
     */
    private double mixWeight = 0;

    static Logger log = Logger.getLogger("com.sellenia.geometry");

    /**
     * For discrete signal strengths
     */
    private boolean discrete = false;

    /**
     * Holds, for each cell, the id of the last search that took it. A cell counts as visited only
     * when its entry equals the current id, so the array never needs clearing between searches.
     */
    private int[] visited;
    private int searchId = 0;


    /**
     * Construct for the given grid
     *
     * @param g grid
     */
    public AreaBuilder(GridSetup g) {
	super(g);
	// One entry per grid cell, indexed like cells.
	visited=new int[cellCount];
    }

    /**
     * Returns if this is a "none" mode
     */
    private boolean isNone(int m) {
	// Mode 0 (ONE cut) uses one edge flag and modes 1 and 2 share the other, since this result
	// picks the flag passed to hasEdge and setEdge.
	return m==0;
    }

    /**
     * Finds the areas separating different signal strengths
     * in the whole grid.
     *
     * @param min the lowest signal strength to use
     * @param max the highest signal strength to use
     * @param discrete if true, only start from BETWEEN points
     */
    public synchronized List findAreas(double min,double max,boolean discrete) {

	this.discrete=discrete;

	LinkedList list = new LinkedList();

	reset();

	// Must run before the loop, which reads each cell's category from cells[i].index.
	classifyCells(min,max);

	if (debug) {
	    dump(System.err);
	    System.err.println("makeAreas in range ["+min+","+max+"]");
	}

	int gridSize = cellCount;
	for (int i = 0; i < gridSize; i++) {
	    if (cells[i]!=null && cells[i].isValid()) {

		// Categories are 0 outer, 1 ONE, 2 BETWEEN and 3 THREE.
		int c1 = cells[i].index;
		// Check what kind of a node this is

		if (discrete && c1!=2) {
		    if (debug)
			System.err.println("Start point ("+columnOf(i)+","+rowOf(i)+") ignored: discrete and not BETWEEN");
		    continue;
		}

		// Check all four borders around the node

		for(int dir=0; dir<4; dir++) {

		    // j is negative when there is no cell in that direction, so hasEdge is called on j
		    // only when j >= 0.
		    int j = neighborIndex(i,dir);
		    int c2 = stateOfCell(j);
		    int mode = mode(c1,c2);

		    if (mode < 0) {
			if (debug)
			    System.err.println("Direction "+dir+" from ("+columnOf(i)+","+rowOf(i)+") ignored: not a cut (c1:"+c1+" c2:"+c2+")");
			continue;
		    }

		    // If it's a used arc, ignore it
		    if (hasEdge(i,dir,isNone(mode)) ||
			j>=0 && hasEdge(j,oppositeDirection(dir),isNone(mode))) {
			if (debug)
			    System.err.println("Direction "+dir+" from ("+columnOf(i)+","+rowOf(i)+") ignored: is used arc");
			continue;
		    }

		    // If the neighbor is outer and the arc is used in the other mode, skip
		    if (c2==0 && (
				  hasEdge(i,dir,!isNone(mode)) ||
				  j>=0 && hasEdge(j,oppositeDirection(dir),!isNone(mode))
				  )) {
			if (debug)
			    System.err.println("Direction "+dir+" from ("+columnOf(i)+","+rowOf(i)+") ignored: is NONE and used arc");
			continue;
		    }
		    if (debug) System.err.println("findArea from "+i+" ("+columnOf(i)+","+rowOf(i)+") to dir "+dir+" mode="+mode);
		    try {
			// Each start edge that is a cut and is not yet used in either mode may yield one area.
			Area area = findArea(new ChannelSlot(i,dir,mode),min,max);
			if (area!=null)
			    list.addLast(area);
		    }
		    catch(ListsException le) {
			// With rethrowErrors true the failure is logged and the remaining directions and cells
			// are still tried.
			if (!rethrowErrors) {
			    // Only return the areas created so far
			    le.setListA(list);
			    throw le;
			}
			else {
			    log.error("Area creation failed",le);
			}
		    }
		}
	    }
	    else if (debug) {
		System.err.println("Start point ("+columnOf(i)+","+rowOf(i)+") ignored: no such node");
	    }
	}

	return list;
    }


    /**
     * Returns the cut mode between the categories c1 and c2,
     * or -1 if there is no cut
     */
    int mode(int c1,int c2) {
	// Worked results: (1,2) and (1,3) give 0, (2,1) gives 0, (2,3) gives 1, (2,0) gives 2, (3,1)
	// and (3,2) give 1. A pair with no category above 1, an outer start cell, and (3,0) all give
	// -1.
	int mode = -1;
	if (c1 != c2 && (c1>1 || c2>1))
	    switch (c1) {
	    case 1:
		if (c2>1)
		    mode = 0;
		break;
	    case 2:
		if (c2==0)
		    mode = 2;
		else if (c2 <= 1)
		    mode = 0;
		else
		    mode = 1;
		break;
	    case 3:
		if (c2 <= 2 && c2!=0)
		    mode = 1;
		break;
	    }
	return mode;
    }


    /**
     * Given a cut mode returns if the given categories
     * define a cut or not. Outer regions are always cuts.
     */
    boolean isCut(int c1,int c2,int mode) {
	// A cell and an outer neighbour always form a cut unless the cell is outer too. Mode 2 treats
	// any two different categories as a cut.
	if (c1==c2)
	    return false;
	if (c2==0)
	    return true;
	switch(mode) {
	case 0:
	    return (c1==1 || c2==1 );
	case 1:
	    return (c1==3 || c2==3);
	default:
	    return (c1!=c2);
	}
    }

    /**
     * Returns true if this is a cut of the ONE type
     */
    private boolean isOneCut(int c1,int c2) {
	// True when exactly one side is ONE, so a ONE–THREE pair is both a ONE cut and a THREE cut.
	return (c1!=1 && c2==1 || c1==1 && c2!=1);
    }


    /**
     * Returns true if this is a cut of the THREE type
     */
    private boolean isThreeCut(int c1,int c2) {
	return (c1!=3 && c2==3 || c1==3 && c2!=3);
    }


    /**
     * Returns true if this is an opposite cut
     */
    private boolean isOppositeCut(int c1,int c2) {
	return (c1==1 && c2==3 || c1==3 && c2==1);
    }


    /**
     * Returns true if the state lies between opposite categories
     */
    private boolean isDoubleCut(ChannelSlot s) {
	return isOppositeCut(stateOfCell(s.kind),stateOfCell(neighbor(s)));
    }


    /**
     * Returns the neighbor of the given state
     */
    private int neighbor(ChannelSlot s) {
	return neighborIndex(s.kind,s.angle);
    }



    /**
     * Returns the polygon which contains the given
     * node in the given signal domain. (May return null).
     */
    private Area findArea(ChannelSlot state,double min, double max) {
	maxIndex++;
	if (debug)
	    System.err.println("findArea "+describe(state)+" called, range: ["+min+".."+max+"]");

	long t0 = System.currentTimeMillis();

	// Initialize all the variables used in the algorithm

	List outer = new ArrayList();
	LinkedList todo = new LinkedList();
	LinkedList everything = new LinkedList();

	// A fresh stamp, so visits from earlier searches do not block this one.
	int cr = ++searchId;

	// Find the outer polygon
	Polygon outerPolygon = findPolygon(state,min,max,false,everything);

	if (outerPolygon==null) {
	    return null;
	}

	// Add the outer polygon to list A
	outer.add(outerPolygon);

	Point start = cellPoint(state.kind);
	int neighborCellIndex = neighbor(state);
	int c1 = stateOfCell(state.kind);
	int c2 = stateOfCell(neighborCellIndex);

	// The first polygon is taken as the outer border when a BETWEEN cell of the start edge lies
	// inside it, or when neither cell does.
	boolean startIn = !outerPolygon.isOutside(start);
	boolean neighborIn = false;
	if (neighborCellIndex>=0)
	    neighborIn = !outerPolygon.isOutside(cellPoint(neighborCellIndex));

	boolean outerFound = (
			      (c1==2 && startIn) ||
			      (c2==2 && neighborIn) ||
			      (!startIn && !neighborIn)
			      );

	if (debug && outerFound)
	    System.err.println("Outer polygon found on first search");

	// On the first run, if the state was a double-cut (opposite categories),
	// we should construct two polygons from the given state
	if (!outerFound && isDoubleCut(state)) {
	    // Polygon 2 is done from a flipped state
	    ChannelSlot ss = new ChannelSlot(state);
	    ss.flipSide();
	    if (debug)
		System.err.println("First was a double-cut");

	    LinkedList list2 = new LinkedList();
	    Polygon ppp = findPolygon(ss,min,max,false,list2);
	    // Handle normally, if the polygon was not found

	    if (ppp!=null) {

		outer.add(ppp);

		if (ppp.includes(outerPolygon)) {
		    // Polygon 2 is the outer one
		    if (debug)
			System.err.println("Second polygon was the outer one");
		    outerPolygon = ppp;
		    outerFound=true;
		    // The enclosing polygon's edges replace the first trace's edges, so the scan below
		    // starts from the outer border.
		    everything = list2;
		}
		else if (outerPolygon.includes(ppp)) {
		    // Polygon 1 is the outer one
		    if (debug)
			System.err.println("First polygon was the outer one");
		    outerFound=true;
		}
	    }
	}

	if (outerFound) {
	    // add the old values of the border list (this is an outer
	    // border list) to the todo list
	    todo.addAll(everything);
	}
	else {

	    // If outer polygon not found and the start point was
	    // inside add it to todo

	    if (c1==2)
		todo.add(Integer.valueOf(state.kind));
	    else if (c2==2)
		todo.add(Integer.valueOf(neighborCellIndex));
	}


	/*
	 When a node was visited the first time, no more polygons
	 (or analyzing) shall be done from that node.
	*/

	int counter = 0;
	Object object;


	while (!todo.isEmpty()) {
	    activeCount++;
	    int i;
	    object = todo.removeFirst();

	    // If the element in the list is a integer, it is used as an entry directly.
	    if (object instanceof Integer) {
		i = ((Integer)object).intValue();
	    }
	    else { // Else we expect it to be an instance of ChannelSlot
		ChannelSlot s = (ChannelSlot)object;

		if (debug)
		    System.err.println("TODO -> "+describe(s));


		int to = neighbor(s);
		// An off-grid cell counts as visited, so an edge is dropped only when no unvisited on-grid
		// cell remains on it.
		boolean fromKnown = (visited[s.kind]==cr);
		boolean toKnown = to < 0 || visited[to]==cr;
		if (fromKnown && toKnown) {
		    continue;
		}

		// Get the index of the node (inner as well as outer)
		int c = stateOfCell(s.kind);
		int b = stateOfCell(to);
		// Order of choice: BETWEEN neighbour, BETWEEN source, then an unvisited cell inside the
		// outer polygon.
		if (b==2) {
		    i = to;
		    if (debug)
			System.err.println("To was BETWEEN");
		}
		else if (c==2) {
		    i = s.kind;
		    if (debug)
			System.err.println("From was BETWEEN");
		}
		else if (!fromKnown && !outerPolygon.isOutside(cellPoint(s.kind))) {
		    i = s.kind;
		    if (debug)
			System.err.println("From was inside");
		}
		else if (!toKnown && !outerPolygon.isOutside(cellPoint(to))) {
		    i = to;
		    if (debug)
			System.err.println("From was inside");
		}
		else continue;
	    }

	    if (visited[i]==cr) {
		// If this cell has already been used for forming a polygon, nothing done
		continue;
	    }

	    // Stamped before the checks below, so a rejected cell is not tried again in this search.
	    visited[i]=cr;

	    if (debug)
		System.err.println("TODO -> Current: ("+columnOf(i)+","+rowOf(i)+")");

	    // Outside of the 2D array, no interest here
	    if (i<0)
		continue;

	    // If the current measurement holder is non-existent or
	    // non-valid, nothing done here
	    MeasurementHolder mh = cells[i];
	    if (mh==null || !mh.isValid())
		continue;

	    // If discrete and not BETWEEN, nothing done
	    int category = mh.index;
	    boolean big = (category==2);
	    if (discrete && !big) {
		if (debug) 
		    System.err.println("Discrete and not inside, ignoring...");
		continue;
	    }

	    boolean ignore = false;

	    // If this node is in an inner polygon
	    // (outer != polygon), it shall be ignored
	    for(int m=0; m<outer.size(); m++) {
		// Every polygon other than the current outer one is a hole. Cells inside a hole are not
		// expanded.
		Polygon poly = (Polygon)outer.get(m);
		if (poly != outerPolygon && !poly.isOutside(cellPoint(i))) {
		    ignore = true;
		    break;
		}
	    }
	    if (ignore) {
		if (debug)
		    System.err.println("Node inside inner polygon, ignoring it");
		continue;
	    }

	    // Process neighboring borders

	    counter++;

	    // Loop through all 4 edges of this cell
	    for(int dir=0; dir<4; dir++) {

		int j = neighborIndex(i,dir);
		boolean accept = (j>=0 && cells[j]!=null && cells[j].isValid());

		boolean found = false;
		Polygon temp = null;

		c2 = stateOfCell(j);

		int tempMode=2;

		// If the neighbor wasn't found we're a border
		if (!accept) {
		    // At the grid edge only a BETWEEN cell starts a polygon, and only while both flags of
		    // that edge are clear. tempMode stays 2.
		    found = (big && !hasEdge(i,dir,false) && !hasEdge(i,dir,true));
		}

		else {
		    boolean oneCut = isOneCut(category,c2);
		    boolean threeCut = isThreeCut(category,c2);

		    // For a ONE–THREE edge the mode whose flag is still clear is traced. If neither flag
		    // is set, no trace starts here.
		    if (oneCut && threeCut) {
			found = true;
			if (hasEdge(i,dir,true)) {
			    tempMode=1;
			}
			else if (hasEdge(i,dir,false)) {
			    tempMode=0;
			}
			else found=false;
		    }
		    else if (oneCut) {
			found = true;
			tempMode=0;
		    }
		    else if (threeCut) {
			found = true;
			tempMode=1;
		    }
		}


		/*

		  If the edge was already used, for this cell or for that
		  neighbor, there is no need to process it again.

		  */

		if (found && !(hasEdge(i,dir,isNone(tempMode))) && (!accept || !(hasEdge(j,oppositeDirection(dir),isNone(tempMode)))) ) {

		    // Cleared so that only the new polygon's edges are queued below.
		    everything.clear();
		    ChannelSlot s2 = new ChannelSlot(i,dir,tempMode);
		    if (debug) System.err.println("Creating inner polygon from "+describe(s2)+" pos: "+cellPoint(i)+" cat: "+cells[i].getIndex()+" low="+min+" high="+max);
		    try {
			temp = findPolygon(s2,min,max,false,everything);
		    }
		    catch(ListsException re) {
			if (!rethrowErrors) {
			    re.setListB(outer);
			    throw re;
			}
			else {
			    log.error("Polygon creation failed",re);
			    temp = null;
			}
		    }
		}


		if (temp != null) {
		    // Found a new polygon, if it includes the
		    // previously outer one, replace it. Else just add it.
		    if (temp.includes(outerPolygon)) {
			if (debug)
			    System.err.println("New outer polygon found");
			outerPolygon = temp;
			// Keep only the ones necessary for making the polygon
			todo.clear();
			todo.addAll(everything);
		    }
		    else {
			// For now, add everything which was found
			todo.addAll(everything);
		    }

		    // Add the new found polygon to list A
		    outer.add(temp);

		}

		else {
		    /*

		      If no new polygon was found, the neighbor
		      at this direction shall be analyzed, only if:
		      1) the neighbor is a valid cell,
		      2) the edge to the neighbor is not used in either mode,
		      3) the neighbor is BETWEEN or inside the outer
		      polygon.

		    */
		    if (accept && !(hasEdge(i,dir,false) || hasEdge(i,dir,true))) {
			// Until an outer polygon is known, only BETWEEN neighbours are queued. j is boxed to
			// an Integer and taken as a cell index when dequeued.
			if (c2==2 || outerFound && !outerPolygon.isOutside(cellPoint(j))) {
			    todo.addLast(j);
			    if (debug)
				System.err.println("Todo add "+j+" ("+columnOf(j)+","+rowOf(j)+")");
			}
		    }

		}
	    }
	}

	totalTime += (System.currentTimeMillis()-t0);

	if (debug)
	    System.err.println("Found "+outer.size()+" polygons");

	if (outer.isEmpty())
	    return null;

	try {
	    // If the polygons cannot form an area and errors are not rethrown, only the outer polygon
	    // is kept and the holes are dropped.
	    return new Area(outer);
	}

	// If the polygons can't form an area, fall back to the outer polygon
	catch(IllegalArgumentException iae) {
	    if (!rethrowErrors) {
		RouteException re = new RouteException(iae.getMessage(),this,state,min,max,null,null);
		re.setDetails(outer);
		throw re;
	    }
	    else {
		log.debug("Separate polygons",iae);
		return new Area(outerPolygon,null);
	    }
	}
    }


    /**
     * Returns a nice representation of the given channel
     * state. (Separate in method for simplifying the code)
     */
    public String describe(ChannelSlot s) {
	int c1 = columnOf(s.kind);
	int r1 = rowOf(s.kind);
	// The second cell is the neighbour one step along dx/dy in the edge's direction.
	int c2 = c1 + dx[s.angle];
	int r2 = r1 + dy[s.angle];

	return ""+s.kind+" ("+c1+","+r1+")->("+c2+","+r2+") dir="+s.angle+" mode="+s.side+" rot="+s.enabled;
    }


    /**
     * Mark the given edge used
     */
    private void markArc(ChannelSlot s) {
	setArc(s,true);
    }


    /**
     * Sets the used state of the given edge
     */
    private void setArc(ChannelSlot s,boolean v) {
	// In discrete mode both flags are set, so an edge is traced once whatever its mode.
	if (discrete) {
	    setEdge(s.kind,s.angle,true,s.enabled,v);
	    setEdge(s.kind,s.angle,false,s.enabled,v);
	}
	else setEdge(s.kind,s.angle,isNone(s.side),s.enabled,v);
    }


    /**
     * Returns if the given edge is used
     */
    private boolean isArcUsed(ChannelSlot s) {
	if (discrete)
	    return isEdgeSet(s.kind,s.angle,true,s.enabled)
		|| isEdgeSet(s.kind,s.angle,false,s.enabled);
	// In discrete mode an edge counts as used when either flag is set.
	return isEdgeSet(s.kind,s.angle,isNone(s.side),s.enabled);
    }


    /**
     * Returns a point representing the current position of the given state
     */
    private Point pointFor(ChannelSlot s,double low,double high) {
	// A crossing in mode 0 is placed at the low threshold. Modes 1 and 2 use the high threshold.
	return interpolate(s.kind,neighborIndex(s.kind,s.angle),isNone(s.side)?low:high);
    }


    /**
     * Moves the state to the diagonal neighbor
     */
    private void moveAlong(ChannelSlot s) {
	s.setKind(diagonalNeighborIndex(s.kind,s.angle,s.enabled));
    }


    /**
     * Returns the position of the cell of the given state
     */
    private Point pointAt(ChannelSlot s) {
	return cellPoint(s.kind);
    }


    /**
     * Finds a polygon that the path follows. Returns null
     * if the path had problems. Assumes that the
     * start point always is on an arc.
     */
    private Polygon findPolygon(ChannelSlot start,double min,double max,boolean keepOpen,LinkedList everything) {

	stepCount++;
	long t0 = System.currentTimeMillis();
	ChannelSlot current = new ChannelSlot(start);
	current.label = "start";

	ModifiablePolygon polygon = new ModifiablePolygon();

	int loop = 0;
	boolean contour = true;
	int maxLoop = 10000000;

	// Filled per step as list[0] current cell, list[1] neighbour across the edge, list[2] side
	// cell, list[3] diagonal cell.
	int[] list = new int[4];

	collectNeighbors(current.kind,current.angle,current.enabled,list);

	// If the start point is not a border of in any way, abort
	if (!isCut(list[0],list[1],current.side)) {
	    if (!rethrowErrors)
		throw new RouteException("First not a cut",this,current,min,max,polygon.getPolygon(),everything);

	    log.debug("Polygon start point was not a cut");
	    return null;
	}

	while (contour) {

	    collectNeighbors(current.kind,current.angle,current.enabled,list);

	    // If the mode is between, and the categories change in
	    // an opposite order, change the mode
	    if (current.side == 2 &&
		list[1] != 0 &&
		list[0] != list[1]) {

		// Mode 2 resolves to 0 or 1 from the pair. For example (1,3), (1,2) and (2,1) give 0,
		// while (3,1), (3,2) and (2,3) give 1. It stays 2 while the neighbour is outer.
		if (list[0] == 1 && list[1] >= 2)
		    current.side = 0;
		else if (list[0] == 3 && list[1] <= 2)
		    current.side = 1;
		else if (list[0] == 2)
		    current.side = (list[1]==1?0:1);
	    }


	    // The state is copied before the step, so everything records every edge visited. The
	    // copy's label is later set to the rule that fired.
	    ChannelSlot ss = new ChannelSlot(current);
	    ss.setLabel("none");
	    if (everything!=null)
		everything.add(ss);

	    // If the arc was used, abort the operation
	    if (isArcUsed(current)) {
		if (!rethrowErrors)
		    throw new RouteException("Same arc visited twice",this,start,min,max,polygon.getPolygon(),everything);

		log.debug("Same arc visited twice");
		return null;
	    }

	    // Else mark the arc used by this state
	    markArc(current);

	    minIndex++;

	    if (debug)
		System.err.println("State "+describe(current)+", categories: "+encode(list));


	    if (discrete) {
		int i = neighborIndex(current.kind,current.angle);

		// If one of the states is outer
		if (list[1]==0) {
		    ss.setLabel("D1");
		    Point pp = cellPoint(current.kind);
		    // The point one cellSize away from the cell centre, in the edge's direction.
		    Point p2 = new Point(pp.getX()+dx[current.angle]*cellSize,
					 pp.getY()+dy[current.angle]*cellSize);
		    
		    // w1 + w2 is always 1. With mixWeight 0 the point is the cell centre; with 0.5 it lies
		    // half a cell toward the neighbour.
		    double w1=1-mixWeight;
		    double w2=mixWeight;
		    double dd=w1+w2;
		    pp = new Point((pp.getX()*w1+p2.getX()*w2)/dd,
				   (pp.getY()*w1+p2.getY()*w2)/dd);


		    if (debug)
			System.err.println("Add "+pp);
		    polygon.addPoint(pp);
		    current.rotateAngleLeft();
		}

		// Else if signal differs
		else if (list[0] != list[1]) {
		    ss.setLabel("D2");
		    Point pp = cellPoint(current.kind);
		    Point p2 = cellPoint(i);
		    // The midpoint between the two cell centres.
		    pp = new Point((pp.getX()+p2.getX())/2,(pp.getY()+p2.getY())/2);

		    if (debug)
			System.err.println("Add "+pp);
		    polygon.addPoint(pp);

		    int j = diagonalNeighborIndex(current.kind,current.angle,current.enabled);
		    current.rotateAngleLeft();

		    // If there is a cut on the other side, add an extra
		    // point between the neighbor and the next cell
		    if (list[2]!=0 && list[3]!=0 && (list[0]!=list[2] || list[0]!=list[3])) {
			double c1 = cells[i].getValue();
			double c2 = cells[j].getValue();
			j = neighborIndex(current.kind,current.angle);
			if (c1 != cells[j].getValue() || c1!=c2) {
			    Point p3 = cellPoint(j);
			    pp = new Point((p3.getX()+p2.getX())/2,(p3.getY()+p2.getY())/2);


			    if (debug)
				System.err.println("Add "+pp);
			    polygon.addPoint(pp);
			}
		    }
		}

		// Else signal remains the same, jump to next cell
		else {
		    ss.setLabel("D3");
		    current.setKind(i);
		    current.rotateAngleRight();
		}
	    }
	    else {


		/* If this is a THREE cut and the other neighbors are
		below THREE, add the crossing point and move along */

		if (current.side==1 &&
		    list[0]<3 && list[1]==3 && list[2]<=2 && list[3]<=2 && list[3]!=0) {
		    ss.setLabel("Rule 1");
		    Point pp = pointFor(current,min,max);
		    if (debug)
			System.err.println("Add "+pp);
		    polygon.addPoint(pp);

		    moveAlong(current);
		    current.rotateAngleRight();
		}

		/* If we're working on the THREE level, and neighbors
		have illegal cuts (one-three), add the node */

		else if (current.side==1 &&
			 list[0]==3 && list[1]<3 && list[2]<3 && list[3]==3) {
		    ss.setLabel("Rule 2");
		    Point pp = pointAt(current);
		    if (list[1]!=0)
			pp = pointFor(current,min,max);

		    if (debug)
			System.err.println("Add "+pp);
		    polygon.addPoint(pp);

		    moveAlong(current);
		    current.rotateAngleRight();
		}

		/* If there is no cut of the current mode towards the
		neighbor, step to the neighbor */

		else if (list[1] != 0 && (
			 list[0]==list[1] ||
			 current.side==0 && !isOneCut(list[0],list[1]) ||
			 current.side==1 && !isThreeCut(list[0],list[1])
			 )
			 ) {

		    ss.setLabel("Rule 3");
		    current.setKind(neighborIndex(current.kind,current.angle));
		    current.rotateAngleRight();
		}

		/* If the neighbor is outer, add the center point of
		the cell */

		else if (list[1] == 0) {

		    markArc(current);

		    Point pp = pointAt(current);

		    if (debug)
			System.err.println("Add "+pp);
		    polygon.addPoint(pp);

		    // If there is no cut on the other side
		    if (list[2]!=0 && list[3]!=0 && !isOneCut(list[0],list[3]) && !isThreeCut(list[0],list[3])) {
			ss.setLabel("Rule 4a");
			moveAlong(current);
			current.rotateAngleRight();
		    }

		    // else if the diagonal cell is ONE and the side cell THREE, switch to ONE mode
		    else if (list[3]==1 && list[2]==3) {
			ss.setLabel("Rule 4b");
			current.setSide(0);
			current.rotateAngleLeft();

		    }

		    // If the diagonal cell is THREE and the side cell ONE, switch to THREE mode
		    else if (list[3]==3 && list[2]==1) {
			ss.setLabel("Rule 4c");
			current.setSide(1);
			current.rotateAngleLeft();
		    }

		    // else switch to between mode, unless kept open
		    else {
			ss.setLabel("Rule 4d");
			if (!keepOpen)
			    current.setSide(2);
			current.rotateAngleLeft();
		    }
		}


		/* In ONE mode, standing on THREE next to a ONE with a
		THREE on the diagonal, add the point and move along */

		else if (current.side == 0 &&
			 list[0]==3 && list[1]==1 && list[3] == 3) {
		    ss.setLabel("Rule 5");

		    markArc(current);
		    Point pp = pointFor(current,min,max);
		    if (debug)
			System.err.println("Add "+pp);
		    polygon.addPoint(pp);

		    moveAlong(current);
		    current.rotateAngleRight();
		}

		/* If the cut is between opposite categories (THREE-ONE or
		ONE-THREE) and the side cell is outer, add the point and
		continue according to the diagonal cell */

		else if (list[2]==0 && isOppositeCut(list[0],list[1])) {

		    int i = neighborIndex(current.kind,current.angle);

		    markArc(current);
		    Point pp = pointFor(current,min,max);
		    if (debug)
			System.err.println("Add "+pp);
		    polygon.addPoint(pp);

		    if (list[3] == 0 || isOppositeCut(list[0],list[3])) {
			ss.setLabel("Rule 6a");
			current.setKind(i);
			current.reverseAngle();
			if (!keepOpen)
			    current.flipSide();
		    }
		    else if (list[3] == 2) {
			moveAlong(current);
			if (isCut(list[3],list[1],current.side)) {
			    ss.setLabel("Rule 6b");
			    current.rotateAngleRight();
			}
			else {
			    ss.setLabel("Rule 6c");
			    current.reverseAngle();
			    current.toggleEnabled();
			}
		    }
		    else {
			ss.setLabel("Rule 6d");
			moveAlong(current);
			current.rotateAngleRight();
		    }
		}


		/* This is the old, very specific definition for
		   inverted isles: */

		// If the diagonal cell is outer and the side cell matches
		// ours across an opposite cut, we have an inverted isle:
		// jump to the neighbor and reverse the angle
		else if (list[3] == 0 &&
			 list[2] == list[0] &&
			 (list[0] == 3 && list[1] == 1 || list[0] == 1 && list[1] == 3)) {
		    ss.setLabel("Rule 7");

		    markArc(current);
		    int i = neighborIndex(current.kind,current.angle);

		    Point pp = pointFor(current,min,max);
		    if (debug)
			System.err.println("Add "+pp);
		    polygon.addPoint(pp);

		    current.setKind(i);
		    current.reverseAngle();
		    if (!keepOpen)
			current.flipSide();
		}

		/* If we're in a cut between BETWEEN and ONE or THREE,
		   the side cell is outer and the diagonal cell has the
		   opposite category, add the point and move along */

		else if (list[0] == 2 &&
			 isCut(list[0],list[1],current.side) &&
			 (list[1] == 3 && list[3] == 1 ||
			  list[1] == 1 && list[3] == 3) &&
			 list[2] == 0) {

		    ss.setLabel("Rule 8");

		    markArc(current);
		    Point pp = pointFor(current,min,max);
		    if (debug)
			System.err.println("Add "+pp);
		    polygon.addPoint(pp);

		    moveAlong(current);
		    current.rotateAngleRight();
		}

		/* If we're in a cut, the side cell is outer and there is
		   no cut towards the diagonal cell, move along the wall */

		else if (list[2] == 0 &&
			 isCut(list[0],list[1],current.side) &&
			 !isCut(list[0],list[3],current.side)) {
		    ss.setLabel("Rule 9");
		    Point pp = pointFor(current,min,max);

		    if (debug)
			System.err.println("Add "+pp);
		    polygon.addPoint(pp);

		    moveAlong(current);
		    current.rotateAngleRight();
		}

		/* The grid cut default rule. If this is not a cut,
		   no rule applies. */

		else {

		    if (!isCut(list[0],list[1],current.side)) {
			if (!rethrowErrors)
			    throw new RouteException("No grid rule for this situation",this,start,min,max,polygon.getPolygon(),everything);

			log.error("No grid rule for "+encode(list));
			return null;
		    }

		    Point pp = pointFor(current,min,max);

		    if (debug)
			System.err.println("Add "+pp);
		    polygon.addPoint(pp);

		    // If I am BETWEEN and the neighbor on the same
		    // side is a cut

		    int i = neighborIndex(current.kind,current.angle);

		    if (list[3] == 0 && list[2]!=0 && list[0] == 2 &&
			isCut(list[0],list[2],current.oppositeSide())) {
			ss.setLabel("Rule 10a");
			if (!keepOpen)
			    current.flipSide();
			current.rotateAngleLeft();
		    }
		    else

			// If I'm ONE and neighbors are ONES but the next
			// point is not a cut: take a step
			if (list[1]==1 && list[2]==1 &&
			    !isCut(list[0],list[3],current.side)) {
			    ss.setLabel("Rule 10b");
			    moveAlong(current);
			    current.rotateAngleRight();
			}

			// If the neighbor is BETWEEN, the diagonal cell is
			// outer and I'm THREE in THREE mode or ONE in ONE
			// mode: jump to the neighbor with a rotation change
			else if (list[1]==2 && list[3]==0 &&
				 (current.side==1 && list[0]==3 && list[2]==0 ||
				  current.side==0 && list[0]==1 && list[2]<=1)
				 ) {
			    ss.setLabel("Rule 10c");
			    current.toggleEnabled();
			    current.setKind(i);
			    current.rotateAngleRight();
			}

			// else if the neighbor and the diagonal cell are
			// BETWEEN and the side cell is outer, move along
			// with a rotation change
			else if (list[1]==2 && list[2]==0 && list[3]==2) {
			    ss.setLabel("Rule 10d");
			    moveAlong(current);
			    current.toggleEnabled();
			    current.reverseAngle();
			}

			// else if the neighbor is BETWEEN, the side cell is
			// outer and the diagonal cell is opposite, move
			// along and flip the side
			else if (list[1]==2 && list[2]==0 &&
				 isOppositeCut(list[0],list[3])) {
			    ss.setLabel("Rule 10e");
			    moveAlong(current);
			    current.rotateAngleRight();
			    current.flipSide();
			}

			// else if the neighbor is BETWEEN, the side cell is
			// the same as me and the diagonal cell is outer,
			// take a move with rotation change
			else if (list[1]==2 && list[2]==list[0] && list[3]==0) {
			    ss.setLabel("Rule 10f");
			    current.setKind(i);
			    current.rotateAngleLeft();
			    current.toggleEnabled();
			}
			else {
			    ss.setLabel("Rule 10g");
			    current.rotateAngleLeft();
			}
		}
	    }

	    if (debug)
		System.err.println("RULE: "+ss.label);

	    // The trace ends at the start edge when reached from the same cell with the same rotation,
	    // or from the opposite cell with the opposite rotation. It then stops if the mode matches
	    // the start, is 2, or the neighbour is not a valid cell. Otherwise the walk goes on in the
	    // other mode.
	    int i = neighborIndex(current.kind,current.angle);

	    // The operation is over if the start edge is reached again
	    // from either side, unless the mode changed and the
	    // neighbor is a valid cell
	    if (current.kind==start.kind && current.angle==start.angle &&
		current.enabled == start.enabled ||
		i==start.kind && oppositeDirection(current.angle)==start.angle &&
		current.enabled != start.enabled) {
		if (current.side==start.side || current.side==2) {
		    contour = false;
		}
		else if (i<0 || cells[i]==null || !cells[i].isValid()) {
		    contour = false;
		}
	    }
	}

	timestamp += (System.currentTimeMillis()-t0);

	// A trace that added no points yields no polygon.
	if (polygon.isEmpty()) {
	    if (debug)
		System.err.println("Empty polygon");
	    return null;
	}

	if (debug)
	    System.err.println("Polygon OK, size: "+polygon.size());

	polygon.complete();
	return polygon.getPolygon();
    }
}
