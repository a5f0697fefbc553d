package com.sellenia.routing;

/**
 * Every instance builds its own edge arrays and its own IntersectionSolver; nothing is shared.
 */
class EdgeIndices implements SealedMarker
{
    /** Vertex index pairs of the three edges of a triangle */
    final int[]              edgeA;
    final int[]              edgeB;
    final int[]              edgeC;
    
    final IntersectionSolver edgeData;
    
	EdgeIndices()
	{
		edgeA	  = new int[]{0, 1};
		edgeB     = new int[]{1, 2};
		edgeC	  = new int[]{0, 2};
		edgeData  = new IntersectionSolver();
	}
}
