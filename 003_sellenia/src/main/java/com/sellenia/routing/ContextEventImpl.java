/*
 * Carries one context enter or exit event. Type, timestamp, context id, position and quality are
 * fixed at construction, while the top and second scores start at 0.0 and are filled in later
 * through setScores. getEventStatistics also exposes those scores by name.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.derivative.event.context.ContextEvent;

public class ContextEventImpl implements ContextEvent{

  private final int type;
  private final long timestamp;
  private final long contextId;
  private final MapPoint position;
  private final double quality;
  private double topScore;
  private double secondScore;
  
  public ContextEventImpl(int type, long timestamp, double quality, long contextId, MapPoint position)
  {
    this.type = type;
    this.timestamp = timestamp;
    this.contextId = contextId;
    this.position = position;
    this.quality = quality;
  }
  
  public String toString()
  {
    // Type 1 prints as ENTER and type 2 as EXIT; any other value gives only the unknown-type text,
    // without time or id.
    if(type == 1)
      return "[Context ENTER, time:"+timestamp+", contextId:"+contextId+",q:"+quality+"]";
    else if(type == 2)
      return "[Context EXIT, time:"+timestamp+", contextId:"+contextId+",q:"+quality+"]";
    else 
      return "Unknown event type:"+type;
  }
  
  /* (non-Javadoc)
   * @see com.sellenia.positioning.derivative.event.context.ContextEvent#getType()
   */
  public int getType() {
      return type;
  }
  
  /* (non-Javadoc)
   * @see com.sellenia.positioning.derivative.event.context.ContextEvent#getTimestamp()
   */
  public long getTimestamp() {
      return timestamp;
  }
  
  /* (non-Javadoc)
   * @see com.sellenia.positioning.derivative.event.context.ContextEvent#getContextId()
   */
  public long getContextId() {
      return contextId;
  }

  public void setScores(double top, double second) {
    topScore = top;
    secondScore = second;
  }
  
  public double getTopScore()
  {
    return topScore;
  }
  
  public double getSecondScore()
  {
    return secondScore;
  }

  /* (non-Javadoc)
   * @see com.sellenia.positioning.derivative.event.context.ContextEvent#getEventStatistics(java.lang.String)
   */
  public double getEventStatistics(String statisticsName) {
    // Only these two names are recognized, compared exactly and case-sensitively; a null name
    // matches neither.
    if("debugDataTopScore".equals(statisticsName)) return getTopScore();
    if("debugDataSecondScore".equals(statisticsName)) return getSecondScore();
    
    // Any other name, e.g. "quality", gives NaN rather than throwing, so callers must test the
    // result with Double.isNaN.
    return Double.NaN;
  }

  /* (non-Javadoc)
   * @see com.sellenia.positioning.derivative.event.context.ContextEvent#getEventPosition()
   */
  public MapPoint getEventPosition() {
    return position;
  }

  /* (non-Javadoc)
   * @see com.sellenia.positioning.derivative.event.context.ContextEvent#getEventQuality()
   */
  public double getEventQuality() {
    return quality;
  }
}
