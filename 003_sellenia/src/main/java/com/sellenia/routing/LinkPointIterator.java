/*
 * Adapts an iterator of LinkPointCluster objects into an iterator of their linkPoint fields,
 * advancing the wrapped iterator in step.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.LinkPoint;
import com.sellenia.positioning.model.filter.FilteredModelService;
import com.sellenia.positioning.model.filter.LinkPointCluster;

import java.util.Iterator;

/**
 * Yields the linkPoint of each LinkPointCluster from the wrapped iterator.
 * Removal is not supported.
 */
public class LinkPointIterator implements Iterator {

  final Iterator clusterIterator;
  final FilteredModelService service;

  public LinkPointIterator(FilteredModelService service, Iterator linkPointClusterIterator) {
    this.service = service;
    clusterIterator = linkPointClusterIterator;
  }

  @Override
  public boolean hasNext() {
    return clusterIterator.hasNext();
  }

  @Override
  public LinkPoint next() {
    // Each element must be a LinkPointCluster, otherwise the cast throws ClassCastException;
    // exhaustion surfaces as the wrapped iterator's own NoSuchElementException.
    LinkPointCluster cluster = (LinkPointCluster)clusterIterator.next();
    return cluster.linkPoint;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

}
