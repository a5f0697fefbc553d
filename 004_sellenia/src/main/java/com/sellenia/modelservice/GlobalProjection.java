package com.sellenia.modelservice;

/**
 * Class {@link com.sellenia.modelservice.GlobalProjection} is a coordinate system projection between an external coordinate system and the
 * sellenia standard coordinate system by projecting reference points known in both coordinate systems
 */
public class GlobalProjection extends Projection 
{

	private final GlobalPoint globalPoint;

	/**
	 * Construct a coordinate system projection setup between an external coordinate system and the sellenia standard coordinate system.
	 */
	public GlobalProjection(long referencePointId, GlobalPoint globalPoint) 
	{
		// Links the reference point, known in both systems, to its location in the external
		// system.
		super(referencePointId);
		this.globalPoint = globalPoint;
				
	}

	/**
	 * Returns location in the external coordinate system
	 */
	public GlobalPoint getGlobalPoint() 
	{
		return globalPoint;
	}
}
