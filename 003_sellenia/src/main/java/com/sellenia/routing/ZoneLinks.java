/*
 * Collects, for one Zone, a list of IndexedPoint links and a list of SlotPosition nodes, with
 * their sizes and iterators. Links and nodes are added only through addLink and addNode.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.Zone;

import java.util.Iterator;
import java.util.LinkedList;

public class ZoneLinks {
	Zone zone;
	LinkedList links;
	LinkedList nodes;	
	/**
	 * No method here adds to entries; toArcArray reads it.
	 */
	LinkedList<LinkPointState> entries= new LinkedList();

	public int linkCount() {
		return links.size();
	}

	public int nodeCount() {
		return nodes.size();
	}

	public ZoneLinks(Zone parent) {
		this.zone = parent;
		this.links = new LinkedList();
		this.nodes = new LinkedList();
	}

	public boolean addLink(IndexedPoint link) {
		// LinkedList.add always returns true, so the result never signals a rejected link.
		return links.add(link);
	}

	public boolean addNode(SlotPosition node) {
		return nodes.add(node);
	}

	public Iterator linkIterator() {
		return links.iterator();
	}

	public Iterator nodeIterator() {
		return nodes.iterator();
	}
	
	public CountSource[] toArcArray() {
		int length= this.entries.size();
		// One snapshot per entry, in list order; an empty list gives a zero-length array.
		CountSource[] array= new CountSource[length];	
		int look= 0;
		for(LinkPointState elem : this.entries) {
			array[look++]= elem.getSnapshot();
		}
		return array;
	}	
}
