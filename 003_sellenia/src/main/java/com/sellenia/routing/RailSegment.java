package com.sellenia.routing;

import com.sellenia.modelservice.Rail;

import org.apache.log4j.Logger;

/**
 * Straight segment between startPoint and endPoint, measured in centimetres. Lengths are never
 * below 10 cm.
 */
public class RailSegment implements NodeStore, Comparable {

    private long id;
    private int index;
    private int lengthCm = 10;
    /**
     * Replaced in the constructor with one empty array per Direction, so getSlotsFor never returns
     * null before setSlots. linksByDirection stays at two entries.
     */
    private Move[][] slotsByDirection = new Move[2][0];
    private ZoneLocation[][] linksByDirection = new ZoneLocation[2][0];
    private TaggedMapPoint startPoint = null;
    private TaggedMapPoint endPoint = null;
    private CountSource startNode = null;
    private CountSource endNode = null;
    private ContextRegionIndex contextResolver = null;
    private double cost;
	private boolean hasFixedLength = false;
	private short partLengthCm;
	private short widthCm;
	private Rail rail;

    private final static Logger log = Logger.getLogger("com.sellenia.topology");
    
    // small constructor: remember to set the start and end points,
    // slots and links.
    public RailSegment(int index, Rail rail, double cost) {
    	// rail must not be null; rail is stored only after the other constructor returns.
    	this(index, rail.getId(), rail.getLength(), cost, rail.getPartLength(), rail.getWidth());
		this.rail = rail;
	}
    

    public RailSegment(int index, long id, double lenght, double cost, double partLength, double width) {
        this.index = index;
		this.cost = cost;
        this.id = id;
        // A NaN or non-positive length keeps the 10 cm default and leaves the segment not fixed.
        // 0.05 becomes 5 and then 10; 2.5 becomes 250.
        if (!Double.isNaN(lenght) && lenght > 0 ) {
            lengthCm   = (int) Math.max(10, lenght * 100);
			hasFixedLength = true;
        }
        
        // Metres become centimetres in a short. Values above 327.67 wrap, since only the low 16
        // bits are kept.
        partLengthCm = (short)(partLength * 100);
        widthCm = (short)(width * 100);
        slotsByDirection = new Move[Direction.copyValues().length][];
        Direction[] values = Direction.copyValues();
        for (int i = 0; i < values.length; i++) {
        	slotsByDirection[values[i].ordinal()] = new Move[0];
        }
		
    }
    
   
    /**
     * @return the rail
     */
    public Rail getRail() {
        return rail;
    }
    
    /**
     * Does this segment have a fixed length, or is it topology sized?
     * @return
     */
    public boolean isFixedLength() {
		return hasFixedLength;
	}


	/**
	 * Sets the length of this segment in centimeters,
	 * and marks it as having a fixed length.
	 * <p>
	 * If less than minimal length (10cm), set as minimal length(10cm).
	 * 
	 * @param length the length to set
	 */
	public void setLengthCm(int length) {
		// 4 becomes 10; a length set here always counts as fixed.
		lengthCm = Math.max(length, 10);
		hasFixedLength = true;
	}

    /**
     * @param contextResolver the contextResolver to set
     */
    public void setContextResolver(ContextRegionIndex contextResolver) {
        this.contextResolver = contextResolver;
    }

    /**
     * Sets the slot routes for the given direction.
     * @param links
     * @param direction
     */
    public void setLinks(ZoneLocation[] links, Direction direction) {
        this.linksByDirection[direction.ordinal()] = links;
    }

    /**
     * @param startPoint the startPoint to set
     */
    public void setStartPoint(TaggedMapPoint startPoint) {
        this.startPoint = startPoint;
    }
    


    /**
     * @param endPoint the endPoint to set
     */
    public void setEndPoint(TaggedMapPoint endPoint) {
        this.endPoint = endPoint;
    }
    


    /**
     * @param slots the slots to set
     */
    public void setSlots(Move[] slots, Direction direction) {
        this.slotsByDirection[direction.ordinal()] = slots;
    }

    /**
     * Returns the index given to the constructor.
     */
    @Override
    public int getSize() {
        return index;
    }

    /**
     * Length of this segment in centimeters.
     */
    @Override
    public int getCount() { return lengthCm; }

    /**
     * @see com.sellenia.routing.NodeStore#getSlotsFor(com.sellenia.routing.Direction)
     */
    @Override
    public Move[] getSlotsFor(Direction direction) {
        return slotsByDirection[direction.ordinal()];
    }

    /**
     * @see com.sellenia.routing.NodeStore#getEdges(com.sellenia.routing.Direction)
     */
    @Override
    public ZoneLocation[] getEdges(Direction direction) {
        return linksByDirection[direction.ordinal()];
    }

    @Override
    public TaggedMapPoint getPoint(int cmFromCenter) {
        if (endPoint == null) {
            if (log.isDebugEnabled())
                log.debug("Internal error @ RailModelImp.getMapPoint(short) : endMapPoint is null!");
            return null;
        }
        if (startPoint == null) {
            if (log.isDebugEnabled())
                log.debug("Internal error @ RailModelImp.getMapPoint(short) : startMapPoint is null!");
            return null;
        }
        // Distances are measured from startPoint. Values at or below 0 give startPoint and values
        // at or past the length give endPoint; these are the stored objects, not copies.
        if (cmFromCenter <= 0)
            return startPoint;
        if (cmFromCenter >= lengthCm)
            return endPoint;
        // Linear interpolation on one map: length 200, distance 50 gives 0.25, so from (0,0) to
        // (8,4) the point is (2,1).
        double fraction = ((double) cmFromCenter) / getCount();
        //if has same map, do simple solution:
        if (endPoint.getMapId() == startPoint.getMapId()) {
            double x0 = startPoint.getX();
            double y0 = startPoint.getY();
            
            double x2 = endPoint.getX();
            double y2 = endPoint.getY();
            
            double cx = x0 + (x2 - x0) * fraction;
            double cy = y0 + (y2 - y0) * fraction;
            return new TaggedMapPoint(startPoint.getMapId(), startPoint.index, cx, cy);
        }
        // Across maps there is no line to follow, so the nearer end is used; exactly half goes to
        // endPoint.
        if (fraction < 0.5)
            return startPoint;
        else 
            return endPoint;
    }

	@Override
	public boolean tryAdd(int indexAtSegment, TaggedMapPoint arg1) {
        if (endPoint == null) {
            if (log.isDebugEnabled())
                log.debug("Internal error @ RailModelImp.getMapPoint(short) : endMapPoint is null!");
            return false;
        }
        if (startPoint == null) {
            if (log.isDebugEnabled())
                log.debug("Internal error @ RailModelImp.getMapPoint(short) : startMapPoint is null!");
            return false;
        }
        if (indexAtSegment <= 0)
        	arg1.copyFrom(startPoint);
        else if (indexAtSegment >= lengthCm)
        	arg1.copyFrom(endPoint);
        else {
	        double fraction = ((double) indexAtSegment) / getCount();
	        //if has same map, do simple solution:
	        if (endPoint.getMapId() == startPoint.getMapId()) {
	            double x0 = startPoint.getX();
	            double y0 = startPoint.getY();
	            
	            double x2 = endPoint.getX();
	            double y2 = endPoint.getY();
	            
	            double cx = x0 + (x2 - x0) * fraction;
	            double cy = y0 + (y2 - y0) * fraction;
	            arg1.setX(cx);
	            arg1.setY(cy);
	            arg1.setIndex(startPoint.index);
	            arg1.setMapId(startPoint.getMapId());
	        } else {
		        if (fraction < 0.5)
		        	arg1.copyFrom(startPoint);
		        else 
		        	arg1.copyFrom(endPoint);
	        }
        } 
        return true;
	}

    /**
     * Returns the set of context identifiers for underlying border area.
     */
    @Override
    public long[] getValues(int cmFromCenter) {
        // contextResolver must be set first.
        TaggedMapPoint mapPoint = getPoint(cmFromCenter);
        return contextResolver.lookup(mapPoint);
    }
    @Override
    public long getTimestamp() {return id;}

    @Override
    public TaggedMapPoint getCenter() { return startPoint; }


    @Override
    public TaggedMapPoint getOrigin() { return endPoint; }


	@Override
	public int compareTo(Object arg0) {
		// Returns 0 for the same instance; otherwise orders by index, so the result flips sign
		// when the two are given in the other order.
		return this == arg0 ? 0 : Integer.compare(index, ((RailSegment) arg0).index);
	}


	@Override
	public short getHead() {
		return partLengthCm;
	}


	@Override
	public short getTail() {
		return widthCm;
	}

    public void setNodes(CountSource another, CountSource anotherTwo) {
        startNode = another;
        endNode = anotherTwo;
    }


	@Override
	public void setHead(short partLength) {
		partLengthCm = partLength;
	}


	@Override
	public void setTail(short width) {
		widthCm = width;
	}

}
