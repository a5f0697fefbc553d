/*
 * Supplies the edge info provider and, for each coordinate system identifier, an edge polygon
 * provider.
 */
package com.sellenia.routing;

import com.sellenia.plane.EdgeInfoProvider;
import com.sellenia.plane.EdgePolygonProvider;

public interface EdgeDataSource
{
	EdgeInfoProvider getEdgeInfoProvider();

	EdgePolygonProvider getEdgePolygonProvider(long coordinateSystemID);
}
