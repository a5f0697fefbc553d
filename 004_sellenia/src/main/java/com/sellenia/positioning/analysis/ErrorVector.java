/*
 * Records one positioning test result: the true map point, the estimated point taken from a
 * position hypothesis, and the error, scan number, time and correct area for that result. Quality,
 * probability, belief, evidence, continuity and radius are read through from the hypothesis,
 * giving NaN when it is null. Instances compare by the Euclidean length of the error.
 */
package com.sellenia.positioning.analysis;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.estimate.PositionHypothesis;

public class ErrorVector
  implements Comparable
{
  /**
   * to starts as the hypothesis's map point, or null when there is no hypothesis, and setTo can
   * replace it later.
   */
  public ErrorVector(MapPoint fr, int correctSlotId, 
    int scanNumber, double err, long correctArea, long time, PositionHypothesis hypothesis)
  {
    this.positionHypothesis=hypothesis;
    this.from=fr;
    this.correctSlotId=correctSlotId;
    this.orderNumber=scanNumber;
    this.error=err;
    this.time=time;
    this.correctArea=correctArea;
    this.to=positionHypothesis!=null ?positionHypothesis.getMapPoint() :null;
  }


  /**
   * A vector without a hypothesis never passes; otherwise the hypothesis's own quality check
   * decides.
   */
  public  boolean isPassed(){
  	if(positionHypothesis!=null)
  	  return positionHypothesis.meetsQualityRequirements ();
  	return false;	
  }


  public MapPoint getFrom(){
    return from; 
  }


  public MapPoint getTo()
  {
     return to;
  }


  public void setTo(MapPoint pt)
  { 
     this.to=pt;
  }


  public void setFrom(MapPoint pt)
  { 
     this.from=pt;
  }


  public long getTime()
  {
     return time;
  }


  public long getCorrectArea()
  {
    return correctArea;
  }


  /**
   * Returns the hypothesis's context, or -1 when there is no hypothesis.
   */
  public long getEstimatedArea()
  {
    if(positionHypothesis!=null) return positionHypothesis.getContext ();
    return -1;
  }


  /**
   * The error passed to the constructor may be NaN, which marks the vector as undefined.
   */
  public boolean vectorDefined()
  {
    return !Double.isNaN(error);
  }


  public int getOrderNumber()
  {
    return orderNumber;
  }


  public double getError()
  {
    return error;
  }


  public double getQuality()
  {
    if(positionHypothesis!=null) 
      return positionHypothesis.getQualityLevel();
  	else
      return Double.NaN;
  }

  
  public double getProbability()
{
    if(positionHypothesis!=null) 
      return positionHypothesis.getProbability();
    else
      return Double.NaN;
}


  public double getBelief()
{
    if(positionHypothesis!=null) 
      return positionHypothesis.getBelief();
    else
      return Double.NaN;
}


  public double getEvidence()
{
    if(positionHypothesis!=null) 
      return positionHypothesis.getEvidence();
    else
      return Double.NaN;
}


  public double getContinuity()
{
    if(positionHypothesis!=null) 
      return positionHypothesis.getContinuity();
    else
      return Double.NaN;
}


  public PositionHypothesis getPositionHypothesis(){
  	return positionHypothesis;
  }


  public int getCorrectSlotID()
  {
    return correctSlotId;
  }


  public double getRadius(){
  	if(positionHypothesis!=null)
  	  return positionHypothesis.getRadius ();
  	return Double.NaN;
  }



  public String toString()
  {
    if(positionHypothesis!=null)
      return from+" -> "+getTo()+" err="+error;
  	else return from+" -> "+"HYPOTHESIS IS NULL "+" err="+error;
  }


  /**
   * True only with a hypothesis and both points present on the same map id, so setTo and setFrom
   * change the result.
   */
  public boolean isCorrectMap()
  {
    if(positionHypothesis!=null)
       return from!=null && getTo()!=null && from.getMapId()==getTo().getMapId();
    return false;
  }


  /**
   * Straight-line distance in map coordinates, or NaN when a point is missing or the two lie on
   * different maps; for example, from (3,4) and to (0,0) on one map give 5.
   */
  public double getErrorLength()
  {
    if(getTo()==null || getFrom()==null) return Double.NaN;
    if(getFrom().getMapId()!=getTo().getMapId()) return Double.NaN;
    double chX=getFrom().getX()-getTo().getX();
    double chY=getFrom().getY()-getTo().getY();
    return Math.sqrt(chX*chX+chY*chY);
  }


  /**
   * The argument must be an ErrorVector. A NaN length sorts after every defined length and
   * compares equal to another NaN length.
   */
  public int compareTo(Object obj)
  {
    ErrorVector vect=(ErrorVector)obj;
    return Double.compare(getErrorLength(), vect.getErrorLength());
  }


  /**
   * These fields are package-visible, so MapErrorVectorFilter reads from directly.
   */
  MapPoint from;
  MapPoint to;
  int correctSlotId;
  long correctArea;
  int orderNumber;
  long time;
  double error;
  private PositionHypothesis positionHypothesis;

}
