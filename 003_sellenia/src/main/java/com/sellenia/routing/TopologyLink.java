/*
 * A link between two MeasurementEndpoints that collects DataMarker events and holds a reusable
 * LongTrio of values, an index, and active and marked flags. addEvent, reset and accepts
 * synchronize on the event list, and accepts reports whether a Matcher matches every event. reset
 * clears the ends, the events and the flags, but keeps opCount, index and values.
 */
package com.sellenia.routing;

import com.sellenia.util.collections.LongTrio;

import java.util.ArrayList;
import java.util.Iterator;

public class TopologyLink implements Filter2
{
  private LongTrio values = new LongTrio(0, 0,0);
  private MeasurementEndpoint from;
  private MeasurementEndpoint to;

  private int index;

  private boolean active = false;
  private boolean marked = false;

  ArrayList events;

  private int opCount;

  public TopologyLink(int index)
  {
    this.index = index;
    opCount = 0;
    events = new ArrayList(0);
  }

  public void setEnds(MeasurementEndpoint from, MeasurementEndpoint to)
  {
    this.from = from;
    this.to = to;
  }

  /**
   * opCount rises only for IdentifiedEntry events, so it can be lower than the size of the event
   * list.
   */
  public void addEvent(DataMarker event)
  {
    synchronized (events)
    {
      events.add(event);
      if (event instanceof IdentifiedEntry)
      {
        this.opCount++;
      }
    }
  }

  public void reset()
  {
    from = null;
    to = null;
    synchronized (events)
    {
      events.clear();
    }
    marked = false;
    active = false;
  }

  public MeasurementEndpoint getFrom()
  {
    return from;
  }

  public MeasurementEndpoint getTo()
  {
    return to;
  }

  void setIndex(int index)
  {
    this.index = index;
  }

  int getIndex()
  {
    return index;
  }

  public int getOpCount()
  {
    return opCount;
  }

  /**
   * Writes into the one shared LongTrio and returns it, so references returned earlier also see
   * the new values.
   */
  public LongTrio setValues(long amount, long processed, long failures)
  {
    values.setValues(amount, processed, failures);
    return values;
  }

  public LongTrio getValues()
  {
    return values;
  }

  boolean isActive()
  {
    return active;
  }

  public void setMarked(boolean marked)
  {
    this.marked = marked;
  }

  void setActive(boolean active)
  {
    this.active = active;
  }

  public boolean isMarked()
  {
    return marked;
  }



  @Override
  public String toString()
  {
    return "LINK(" + from + "," + to + ")";
  }


  /**
   * @return true if the matcher accepts every event of this link
   */
  @Override
  public boolean accepts(Matcher matcher)
  {
    synchronized(events)
    {
      for(Iterator iter = events.iterator(); iter.hasNext();)
      {
        if(!matcher.matches((DataMarker)iter.next()))
        {
          return false;
        }
      }
      return true;
    }
  }


}
