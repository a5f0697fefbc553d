/*
 * Holds saved-context bookkeeping for one context id: a saved index and timestamp, a score, a step
 * counter and a state code from 1 to 4. setStateOne and setStateTwo clear the saved index,
 * timestamp and counter. saveContext and saveContextSecondary record an index and timestamp, set
 * state 3 or 4 and restart the counter. hasSavedContext is true only while the timestamp is 0 or
 * more.
 */
package com.sellenia.routing;

public class SavedContextState {

	private int contextId;	
	
	/**
	 * This starts at 0 but becomes −2 after any reset.
	 */
	private int savedContextIndex;
	/** timestamp of the saved context */
	private long savedContextTimestamp = -1;
	private int stepCounter = 0;
	private double savedContextScore;

	/** initial state */
	private short state = 1;
	
	public void setContextId(int contextId){
		this.contextId = contextId;
	}
	
	public int getContextId(){
		return contextId;
	}
	
	/**
	 * Only the timestamp is checked, so after a reset the index of −2 is never read as saved.
	 */
	protected boolean hasSavedContext(){
		if(savedContextTimestamp < 0){
			return false;
		}
		return true;
	}
	/**
	 * The reset leaves contextId, the score and the state code unchanged.
	 */
	private void reset(){
		savedContextTimestamp = -1;
		savedContextIndex = -2;
		stepCounter = 0;
	}
	
	protected int getSavedContextIndex(){
		return savedContextIndex;
	}
	
	protected long getSavedContextTimestamp(){
		return savedContextTimestamp;
	}
	
	protected double getSavedContextScore(){
		return savedContextScore;
	}
	
	protected void setSavedContextScore(double score){
		this.savedContextScore = score;
	}
	
	protected void incrementStepCounter(){
		this.stepCounter++;
	}
	
	protected int getStepCounter(){
		return this.stepCounter;
	}
	
	protected void setStateTwo(){
		this.state = 2;
		reset();
	}
	
	protected void setStateOne(){
		this.state = 1;
		reset();
	}
	
	protected void saveContext(int ctxIndex, long timestamp){
		this.savedContextIndex = ctxIndex;
		this.savedContextTimestamp = timestamp;
		this.state = 3;
		this.stepCounter = 0;
	}
	
	protected void saveContextSecondary(int ctxIndex, long timestamp){
		this.savedContextIndex = ctxIndex;
		this.savedContextTimestamp = timestamp;
		this.state = 4;
		this.stepCounter = 0;
	}
	
	protected short getState(){
		return this.state;
	}
	
	protected String describe(){
		return  "savedContextIndex:"+savedContextIndex+
		" savedContextTimestamp:"+savedContextTimestamp+
		" savedContextScore:"+savedContextScore+
		" maybeStepCounter:"+stepCounter;
	}
	
}
