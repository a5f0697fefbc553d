package com.sellenia.modelservice;

/**
 * A context region for a target. The region ID is
 * the target ID; the given context ID is not used.
 */
public class TargetRegion extends ContextRegion {

	private final long targetId;
	private final double radius;
	
	/**
	 * contextId is never read, so the region id always equals targetId. The radius is not
	 * range-checked.
	 */
	public TargetRegion(long contextId, long targetId, double radius) {
		super(targetId);
		this.targetId = targetId;
		this.radius = radius;
	}
	
	public long getTargetId() {
		return targetId;
	}
	
	public double getRadius() {
		return radius;
	}

}
