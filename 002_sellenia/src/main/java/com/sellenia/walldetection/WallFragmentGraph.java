/*
 * Pairs a ConflictGraph from GraphFactory with two side maps: WallFragment info keyed by arc id
 * and WallFragmentLinkPoint info keyed by node key. Building methods create graph nodes and edges
 * and store the matching info in the same step. The graph gets this object as its listener, and
 * removeNodeInfo and removeEdgeInfo drop entries by key. validate checks that both maps cover
 * exactly the graph's ids. The print and write methods dump edges, fragments and labels to debug
 * streams, some as gnuplot commands.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.util.text.TextUtil;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.sellenia.model.wall.detection.cad.WallDetectorLogger.getDebugLogger;

public class WallFragmentGraph  implements WallGraph {
	/**
	 * edgeInfos and nodeInfos must each hold exactly one entry per graph arc and node key;
	 * validate throws when they differ.
	 */
	private final Map<Arc,WallFragment> edgeInfos = new HashMap<>();
	private final Map<Key,WallFragmentLinkPoint> nodeInfos = new HashMap<>();
	private final PointRegistry geometryFactory;
	private final ConflictGraph addEdge;
	/**
	 * The graph's ClusterModel; it serves every id lookup and iteration in this class.
	 */
	private final ClusterModel graphView;

	public WallFragmentGraph(PointRegistry registry) {
		geometryFactory = registry;
		addEdge = GraphFactory.getInstance().createGraph();
		graphView = addEdge.getClusterModel();
		addEdge.setListener(this);

	}

	/**
	 * Adds one edge between two new nodes placed at the begin and end of the group's merged edge,
	 * with a WallFragment built from the whole group. On GraphException it returns null, and any
	 * nodes and infos created before the failure stay in place.
	 */
	public GraphEdge addFragment(FragmentGroup<GraphEdge3> fragGroup) {
		try {
			final Assignment a1 = addEdge.createAssignment();
			final WallFragmentLinkPoint a1Info = new WallFragmentLinkPoint(fragGroup.getMergedEdge().getBegin());
			nodeInfos.put(a1.getKey(), a1Info);

			final Assignment a2 = addEdge.createAssignment();
			final WallFragmentLinkPoint a2Info = new WallFragmentLinkPoint(fragGroup.getMergedEdge().getEnd());
			nodeInfos.put(a2.getKey(), a2Info);

			final GraphEdge edge = addEdge.addEdge(a1, a2);

			final WallFragment edgeInfo = new WallFragment(fragGroup);
			edgeInfos.put(edge.getId(), edgeInfo);
			if(getDebugLogger().isTraceEnabled())
				getDebugLogger().trace("Initial "+edge+" info:"+edgeInfo);
			return edge;
		} catch (GraphException e) {
			return null;
		}
	}

	/**
	 * Refreshes the graph before reading its id sets. It then throws GraphException if the node
	 * keys or arc ids differ from the info map keys, listing both sets. With logErrors true it
	 * also throws at the first fragment with no selected edge. At trace level it logs every edge
	 * with its info.
	 */
	public void validate(boolean logErrors) throws GraphException {
		addEdge.refresh();

		Set<? extends Key> nodeIds = graphView.getNodeIds();
		Set<Key> nodeInfoIds = nodeInfos.keySet();
		if(!nodeIds.equals(nodeInfoIds))
			throw new GraphException("Node ids do not match to node info ids. nodeIds:"+Arrays.toString(nodeIds.toArray())+" nodeInfoIds:"+Arrays.toString(nodeInfoIds.toArray()));

		Set<? extends Arc> edgeIds = graphView.getEdgeIds();
		Set<Arc> edgeInfoIds = edgeInfos.keySet();
		if(!edgeIds.equals(edgeInfoIds))
			throw new GraphException("Edge ids do not match to node info ids. edgeIds:"+Arrays.toString(edgeIds.toArray())+" edgeInfoIds:"+Arrays.toString(edgeInfoIds.toArray()));
		if(logErrors) {
			for(Map.Entry<Arc,WallFragment> edgeAndInfo:edgeInfos.entrySet()) {
				WallFragment fragment = edgeAndInfo.getValue();
				if(fragment.getSelectedEdge()==null)
					throw new GraphException("WallFragment edgeId:"+edgeAndInfo.getKey()+" is missing selected fragment");
			}
		}
		if(getDebugLogger().isTraceEnabled()) {
			WallDetectorLogger.getDebugLogger().trace("WallFragmentGraph state:");
			for(Map.Entry<Arc,WallFragment> edgeAndInfo:edgeInfos.entrySet()) {
				Arc arc = edgeAndInfo.getKey();
				GraphEdge edge = graphView.getEdge(arc);
				WallDetectorLogger.getDebugLogger().trace(edge+" info:"+edgeAndInfo.getValue());
			}
		}
	}

	/**
	 * Unlike addFragment, the stored point is replaced by the registry's point through
	 * setNodeLocation, which needs the info already in nodeInfos.
	 */
	public Assignment addNode(Point2D point) {
		final Assignment assignment1 = addEdge.createAssignment();
		final WallFragmentLinkPoint assign1Info = new WallFragmentLinkPoint(point);
		nodeInfos.put(assignment1.getKey(), assign1Info);
		setNodeLocation(assignment1, point);
		return assignment1;
	}

	/**
	 * The WallFragment must be in edgeInfos before addFragmentToEdge runs, because that helper
	 * looks it up by arc id. Returns null on GraphException.
	 */
	public GraphEdge addEdgeWithInfo(Assignment a1, Assignment a2, Set<Edge2D> sourceEdges, Set<LayeredEdge2D> sourceGroup) {
		try {
			final GraphEdge edge = addEdge.addEdge(a1, a2);

			final WallFragment edgeInfo = new WallFragment(sourceEdges,sourceGroup);
			edgeInfos.put(edge.getId(), edgeInfo);
			addFragmentToEdge(edge, sourceGroup);
			if(getDebugLogger().isTraceEnabled())
				getDebugLogger().trace("Initial "+edge+" info:"+edgeInfo);
			return edge;
		} catch (GraphException e) {
			return null;
		}
	}

	/**
	 * Selects for the fragment a GraphEdge3 running from the start node's link point to the end
	 * node's, carrying the source group. Both endpoints need node infos, or this throws
	 * NullPointerException.
	 */
	private void addFragmentToEdge(final GraphEdge edge, final Set<LayeredEdge2D> sourceGroup) {
		WallFragment wallFragment = getEdgeInfo(edge.getId());
		WallFragmentLinkPoint info1 = nodeInfos.get(edge.getStart().getKey());
		WallFragmentLinkPoint info2 = nodeInfos.get(edge.getEnd().getKey());
		GraphEdge3 fragmentEdge = new GraphEdge3(info1.getLinkIdPoint(), info2.getLinkIdPoint(), sourceGroup);
		wallFragment.selectEdge(new EdgeFragment<GraphEdge3>(info1.getLinkIdPoint(), info2.getLinkIdPoint(), fragmentEdge,0));
	}

	/**
	 * Maps the graph start node to the selected edge's begin and any other node to its end, so a
	 * node that is neither endpoint also yields the end.
	 */
	public Point2D getEdgeEndpointAt(Assignment fromNode, Arc id) {
		WallFragment wallFragment = getEdgeInfo(id);
		if(graphView.getEdge(id).getStart().equals(fromNode))
			return wallFragment.getSelectedEdge().getBegin();
		else
			return wallFragment.getSelectedEdge().getEnd();
	}

	/**
	 * Returns the selected edge unchanged when fromNode is the graph end, and its inverse
	 * otherwise, so the two endpoints get opposite orientations.
	 */
	public Edge2D getEdgeFragmentFrom(Assignment fromNode, Arc id) {
		WallFragment wallFragment = getEdgeInfo(id);
		if(graphView.getEdge(id).getEnd().equals(fromNode))
			return wallFragment.getSelectedEdge();
		else
			return wallFragment.getSelectedEdge().inverse();
	}

	public GraphEdge getEdge(Arc edgeId) {
		return graphView.getEdge(edgeId);
	}

	/**
	 * Stops at the first arc the checker rejects; the caller is not told whether a rejection
	 * happened.
	 */
	public void checkEdges(EdgeInfoPredicate checker) {
		Set<? extends Arc> edgeIds = graphView.getEdgeIds();
		for(Arc edgeId:edgeIds) {
			if(!checker.accepts(graphView.getEdge(edgeId), edgeInfos.get(edgeId)))
				return;
		}
	}

	/**
	 * Iterates a copy of the node ids, so the checker can change the graph's node set without
	 * disturbing this loop. It stops at the first rejection.
	 */
	public void checkNodes(NodeInfoPredicate checker) {
		Set<Key> nodeIds = new HashSet<Key>(graphView.getNodeIds());
		for(Key nodeId:nodeIds) {
			Assignment node = graphView.getAssignment(nodeId);
			if(!checker.accepts(node, nodeInfos.get(node.getKey())))
				return;
		}
	}

	public ConflictGraph getGraph() {
		return addEdge;
	}

	public WallFragment getEdgeInfo(Arc edge) {
		return edgeInfos.get(edge);
	}

	public WallFragmentLinkPoint getNodeInfo(Assignment node) {
		return nodeInfos.get(node.getKey());
	}

	/**
	 * Returns a fresh list, which later graph changes do not alter.
	 */
	public List<Arc> getEdgesOfNode(Key node) {
		return new ArrayList<Arc>(graphView.getArcsOfNode(node));
	}

	/**
	 * Stores the registry's point for the location rather than the given point. Throws
	 * NullPointerException if the node has no info.
	 */
	public void setNodeLocation(Assignment assignment, Point2D point) {
		if(getDebugLogger().isTraceEnabled())
			getDebugLogger().trace("setNodeLocation "+assignment.getKey()+" to "+point);
		WallFragmentLinkPoint nodeInfo = nodeInfos.get(assignment.getKey());
		nodeInfo.linkIdPoint = geometryFactory.pointFor(point);
	}

	/**
	 * Creates a node at splitPoint and registers its info, then asks the graph to split the edge
	 * at oldNode using the new node. The split point is stored as given; unlike in addNode, it
	 * does not pass through the registry.
	 */
	public Assignment splitNode(Key nodeKey, Arc edgeId, Point2D splitPoint) {
		if(getDebugLogger().isTraceEnabled())
			getDebugLogger().trace("splitNode "+nodeKey+" in "+splitPoint+" edge:"+edgeId);

		Assignment splitAssignment=addEdge.createAssignment();
		nodeInfos.put(splitAssignment.getKey(), new WallFragmentLinkPoint(splitPoint));

		GraphEdge graphEdge = graphView.getEdge(edgeId);
		Assignment oldNode = graphView.getAssignment(nodeKey);
		addEdge.splitEdge(graphEdge, oldNode, splitAssignment);
		if(getDebugLogger().isTraceEnabled())
			getDebugLogger().trace("newNode "+splitAssignment);
		return splitAssignment;
	}

	/**
	 * Drops only the info entry; the graph node is not touched.
	 */
	public void removeNodeInfo(Key n) {
		if(getDebugLogger().isTraceEnabled())
			getDebugLogger().trace("Node "+n+" was removed, removing info object also");
		nodeInfos.remove(n);
	}

	public void removeEdgeInfo(Arc edgeId) {
		if(getDebugLogger().isTraceEnabled())
			getDebugLogger().trace("Edge "+edgeId+" was removed, removing info object also");
		edgeInfos.remove(edgeId);
	}

	public void onEdgeSplit(Arc edgeId, Key oldLeadingNode,	Key oldTrailingNode, Key newLeadingNode, Key newTrailingNode) {

	}

	public int getEdgeCount() {
		return graphView.getEdgeCount();
	}

	public int getNodeCount() {
		return graphView.getNodeCount();
	}

	/**
	 * Iterates the info map, not the graph's arcs.
	 */
	public int countEdgesMatching(EdgeLayerManager layers) {
		int count=0;
		for(WallFragment edgeInfo:edgeInfos.values())
			if(edgeInfo.matches(layers))
				count++;
		return count;
	}

	/**
	 * Prints each edge's merged source-group edge with a running index, so every edge needs a
	 * source group.
	 */
	public void printFragmentPlot(PrintStream ps) {
		int count=0;
		for(Arc edgeId: graphView.getEdgeIds()){
			GraphEdge edge=graphView.getEdge(edgeId);
			Edge2D mergedEdge = edgeInfos.get(edge.getId()).getSourceGroup().get().getMergedEdge();
			mergedEdge.printXY(ps, count++);
		}
	}

	/**
	 * For each edge with fragments, prints the first fragment, and the last one too if there are
	 * several, under one shared index. Edges with no fragments use no index.
	 */
	public void printSelectedFragments(PrintStream ps) {
		int count=0;
		for(Arc edgeId: graphView.getEdgeIds()){
			GraphEdge edge=graphView.getEdge(edgeId);
			FragmentGroup<GraphEdge3> fragmentGroup = edgeInfos.get(edge.getId()).getSourceGroup().get();
			List<EdgeFragment<GraphEdge3>> fragments = fragmentGroup.getFragments();
			if(!fragments.isEmpty()){
				fragments.get(0).printXY(ps, count);
				if(fragments.size()>1)
					fragments.get(fragments.size()-1).printXY(ps, count);
				count++;
			}
		}
	}

	/**
	 * Writes a gnuplot script that plots the data file and sets labels, plus the data file itself
	 * with one segment per edge between its node link points. Edge labels sit at the segment
	 * middle. Node labels are moved 0.1 along the edge from node 1 and 0.1 back from node 2.
	 */
	public void writeGraphPlot(PrintStreamPool printStreamPool, String descriptor) {
		PrintStream tops = printStreamPool.getOutput("load-wall-graph-"+descriptor);
		PrintStream plot = printStreamPool.getOutput("wall-graph-"+descriptor);
		tops.println("plot 'wall-graph-"+descriptor+".txt' w lp");

		int fragmentIndex=0;
		for(Arc edgeId: graphView.getEdgeIds()){
			GraphEdge edge=graphView.getEdge(edgeId);
			
			Key node1ID = edge.getStart().getKey();
			Key node2ID = edge.getEnd().getKey();
			WallFragmentLinkPoint node1Info = nodeInfos.get(node1ID);
			WallFragmentLinkPoint node2Info = nodeInfos.get(node2ID);

			plot.println("#edgeId:"+edgeId+" node1ID:"+node1ID+" node2ID:"+node2ID);
			// An edge missing a link point gets only the comment line and uses no index.
			if(node1Info.linkIdPoint!=null && node2Info.linkIdPoint!=null) {
				Edge2D edge1 = new Edge2D(node1Info.linkIdPoint, node2Info.linkIdPoint);
				edge1.printXY(plot, fragmentIndex++);
				Point2D labelLocation = edge1.getMiddle();
				String label = "E"+edgeId.toString();
				tops.println("set label '"+label+"' at "+labelLocation.getX()+","+labelLocation.getY()+" front");

				Point2D updis = edge1.getVector().setLengthTo(0.1);
				Point2D lup1 = node1Info.linkIdPoint.addMe(updis);
				String label1 = "N"+node1ID.toString();
				tops.println("set label '"+label1+"' at "+lup1.getX()+","+lup1.getY()+" front");
				
				Point2D lup2 = node2Info.linkIdPoint.addMe(updis.multiplyMe(-1));
				String label2 = "N"+node2ID.toString();
				tops.println("set label '"+label2+"' at "+lup2.getX()+","+lup2.getY()+" front");
			}
		}
	}
	
	/**
	 * Same layout as writeGraphPlot, but draws each selected edge and places node labels at its
	 * begin and end. Every edge therefore needs a selected edge, which validate checks when
	 * logErrors is true.
	 */
	public void writeSelectedGraphPlot(PrintStreamPool printStreamPool, String descriptor) {
		PrintStream tops = printStreamPool.getOutput("load-wall-graph-selected-"+descriptor);
		PrintStream plot = printStreamPool.getOutput("wall-graph-selected-"+descriptor);
		tops.println("plot 'wall-graph-selected-"+descriptor+".txt' w lp");

		int fragmentIndex=0;
		for(Arc edgeId: graphView.getEdgeIds()){
			GraphEdge edge=graphView.getEdge(edgeId);
			
			Key node1ID = edge.getStart().getKey();
			Key node2ID = edge.getEnd().getKey();
			WallFragment wallFragment = edgeInfos.get(edgeId);
			plot.println("#edgeId:"+edgeId+" node1ID:"+node1ID+" node2ID:"+node2ID);
			Edge2D edge1 = wallFragment.getSelectedEdge();
			edge1.printXY(plot, fragmentIndex++);
			Point2D labelLocation = edge1.getMiddle();
			String label = "E"+edgeId.toString();
			tops.println("set label '"+label+"' at "+labelLocation.getX()+","+labelLocation.getY()+" front");

			Point2D updis = edge1.getVector().setLengthTo(0.1);
			Point2D lup1 = edge1.getBegin().addMe(updis);
			String label1 = "N"+node1ID.toString();
			tops.println("set label '"+label1+"' at "+lup1.getX()+","+lup1.getY()+" front");
			
			Point2D lup2 = edge1.getEnd().addMe(updis.multiplyMe(-1));
			String label2 = "N"+node2ID.toString();
			tops.println("set label '"+label2+"' at "+lup2.getX()+","+lup2.getY()+" front");
		}
	}

	/**
	 * Prints a fragment once per layer of its edge, both to that layer's stream and to the all
	 * stream, so a fragment on three layers appears three times in all. Layer names become
	 * file-name-safe stream keys.
	 */
	public void writeFragmentsByLayer(PrintStreamPool printStreamPool,
			EdgeLayerManager scene) {
		PrintStream all = printStreamPool.getOutput("wall-fragment-graph-fragments-all");
		for(Arc edgeId: graphView.getEdgeIds()){
			GraphEdge edge=graphView.getEdge(edgeId);
			FragmentGroup<GraphEdge3> fragmentGroup = edgeInfos.get(edge.getId()).getSourceGroup().get();
			List<EdgeFragment<GraphEdge3>> fragments = fragmentGroup.getFragments();
			if(!fragments.isEmpty())
				for(EdgeFragment<GraphEdge3> fragment:fragments) {
					for(LayeredEdge2D e:fragment.getEdge().getLayers()) {
						fragment.printXY(printStreamPool.getOutput("wall-fragment-graph-fragments-layer-"+TextUtil.makeValidFilename(scene.getLayer(e.getLayer()).getName())));
						fragment.printXY(all);
					}
				}
		}
	}

	/**
	 * Prints the edge's merged edge once for each source edge: to that source edge's layer stream
	 * and to the all stream.
	 */
	public void writeEdgesByLayer(PrintStreamPool printStreamPool,
			EdgeLayerManager scene) {
		PrintStream all = printStreamPool.getOutput("wall-fragment-graph-all");
		for(Arc edgeId: graphView.getEdgeIds()){
			GraphEdge edge=graphView.getEdge(edgeId);
			WallFragment wallFragment = edgeInfos.get(edge.getId());
			FragmentGroup<GraphEdge3> fragmentGroup = wallFragment.getSourceGroup().get();
			Edge2D mergedEdge = fragmentGroup.getMergedEdge();
			for(LayeredEdge2D e:wallFragment.getSourceEdges()) {
				Edge2D wallEdge = mergedEdge;
				wallEdge.printXY(printStreamPool.getOutput("wall-fragment-graph-layer-"+TextUtil.makeValidFilename(scene.getLayer(e.getLayer()).getName())));
				wallEdge.printXY(all);
			}
		}
	}
}
