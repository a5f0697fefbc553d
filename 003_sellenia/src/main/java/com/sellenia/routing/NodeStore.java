/*
 * Declares a store with a timestamp, size and count, short head and tail positions, per-direction
 * moves and edges, indexed points with long values, and tryAdd.
 */
package com.sellenia.routing;

public interface NodeStore
{
  long getTimestamp();

  int getSize();

  int getCount();

  short getHead();

  short getTail();

  void setTail(short i);

  void setHead(short i);

  Move[] getSlotsFor(Direction i);

  ZoneLocation[] getEdges(Direction i);

  TaggedMapPoint getPoint(int i);

  TaggedMapPoint getCenter();

  TaggedMapPoint getOrigin();

  long[] getValues(int i);
  boolean tryAdd(int i, TaggedMapPoint i0);
}
