/*
 * Keeps reusable per-search buffers for a belief search over PathNode objects, so repeated
 * searches do not allocate new arrays. A node is indexed in two ways: getSlot() indexes per-key
 * arrays such as beliefs and valueA, and getMark() indexes the bucket arrays columnSums, rowSums
 * and markedSums. resetSums, selectedIndex and offsetOf read the window stored by setWindow, so
 * setWindow must run first in each round. The nodesF queue is filled by pushNode, trimmed with
 * findWorstIndex and removeNodeAt, and rotated into lastNodes by swapNodes.
 */
package com.sellenia.routing;

import com.sellenia.math.util.IntLookup;
import com.sellenia.math.util.Marker;
import com.sellenia.util.collections.BlockStack;

import java.util.Arrays;

/*
 * Working state of the belief search. Per-key arrays are sized to the capacity
 * given at construction; bucket arrays hold 32 entries and their indices wrap around.
 */
public class BeliefSearchState extends RandomSampler {

	int[] slotIndex;
	int searchStamp= 0;
	/**
	 * Per-slot stamps compared against searchStamp; nextStamp clears them all when the counter
	 * wraps.
	 */
	int[] stampArray;

	PathNode[] nodesA;
	PathNode[] nodesB;
	PathNode[] nodesD;
	PathNode[] nodesE;
	PathNode[] nodesF;
	PathNode[] lastNodes;
	
	double[] weights;
	double[] distances;
	double[] beliefs;
	double[] dataA;
	double[] dataB;
	double[] dataC;
	double[] valueA;
	double[] valueB;
	double[] valueC;	
	public double steepness= 1.5;
	public double shiftBias= 0.5;
	
	PathNode[] nodesC;
	public PathNode[] activeNodes;
	double[] activeWeights;
	double totalWeight= 0.0;
	int nodeCount;

	int sizeA= 0;
	int sizeB= 0;
	
	public BeliefSearchState(int keyCount, RandomTable random, RecyclingPool[] impls) {
		super(random);
		this.sensors= impls;
		this.capacity= keyCount;
		this.weights = new double[keyCount];
		this.distances = new double[keyCount];
		this.nodesA = new PathNode[keyCount];
		this.nodesB = new PathNode[keyCount];
		this.nodesD = new PathNode[keyCount];
		this.lastNodes = new PathNode[keyCount];
		this.activeNodes = new PathNode[keyCount];					
		this.nodesC = new PathNode[keyCount];
		this.nodesE = new PathNode[keyCount];
		this.nodesF = new PathNode[keyCount];		
		this.stampArray = new int[keyCount];
		this.slotIndex= new int[keyCount];
		this.orderedNodes= new PathNode[keyCount];
		this.removedNodes= new PathNode[keyCount];
		this.beliefs= new double[keyCount];
		this.activeWeights= new double[keyCount];
		this.dataA= new double[keyCount];
		this.dataB= new double[keyCount];
		this.dataC= new double[keyCount];
		this.valueA= new double[keyCount];
		this.valueB= new double[keyCount];
		this.valueC= new double[keyCount];
		this.lookup = new IntLookup(keyCount);
	}
	
	public Marker markedSet;

	public void initMarkedSet(int maximum) {
		this.markedSet = new Marker(maximum);
	}
	
	public void setSectors(RecomputeStep[] swarm) {
		this.sectors= swarm;
	}
		
	private int capacity;
	public int getCapacity() {
		return this.capacity;
	}
	
	public void resetTotals() {
		this.pendingCount= 0;
		this.pendingScore= 0.0;
	}
	
	public void resetOutCount() {
		this.outCount= 0;
	}
	
	public void resetQueue() {
		this.queueSize= 0;
	}
	
	/**
	 * There is no bounds check: more than capacity pushes since the last reset or swap throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void pushNode(PathNode node) {
		this.nodesF[this.queueSize++]= node;
	}
	
	/**
	 * Index of the queued node with the lowest belief among the first count entries.
	 */
	public int findWorstIndex(int count) {
		// The comparison is strict, so a tie keeps the earlier index. A count of 0 or 1 returns 0
		// without reading the queue.
		int worst = 0;
		for (int i = 1; i < count; i++) {
			if (this.beliefs[this.nodesF[i].getSlot()] < this.beliefs[this.nodesF[worst].getSlot()]) {
				worst = i;
			}
		}
		return worst;
	}

	public void removeNodeAt(int index) {
		// Swap-remove in constant time: the last queued node fills the gap, so queue order is not
		// preserved.
		this.queueSize --;
		this.nodesF[index]= this.nodesF[this.queueSize];
	}
	
	public void clearAll() {
		this.pendingIndex= 0;
		this.outCount= 0;
		this.processedCount= 0;
		this.lastCount= 0;
		this.markedSet.clear();				
		this.lookup.clear();
	}
	
	int startIndex;
	int endIndex;
	int windowSize;
	// Selects the window of buckets starting at start (modulo 32) and clears their column sums.
	public void setWindow(int start, int size) {
		this.startIndex= start;
		this.windowSize= size;
		// Example: start 30 and size 4 select buckets 30, 31, 0 and 1, so endIndex is 1.
		this.endIndex= (this.startIndex + this.windowSize - 1) % 32;
		for(int index= 0; index < windowSize; index ++) {
			int bucket = (start + index) % 32;
			this.columnSums[ bucket ]= 0;
		}		
	}
	
	public void resetSums() {
		this.sizeA= 0;
		// Only the rows inside the current window are cleared; rows outside it keep their old
		// sums.
		for(int index= 0; index < this.windowSize; index ++) {
			int i = (this.startIndex + index) % 32;
			this.rowSums[i]= 0;
		}		
		this.sizeB= 0;				
		this.totalWeight= 0;
		this.posteriorMean= 0;
		this.maxValue= 0.0;		
		this.sumA= 0;
		this.sumSq= 0;
		this.sampleCount= 0;
		this.peakSum= 0;
		this.lastScore= 0;
		this.maxScoreA= 0;
		this.edgeMax= 0;
		this.maxBelief= 0;
	}
	
	double[] columnSums= new double[32];	
	public void recordScore(PathNode node, double score) {
		this.orderedNodes[this.sizeA]= node;
		// weights is filled in call order while beliefs is indexed by slot, so the same score can
		// be found both by arrival position and by node.
		this.weights[this.sizeA]= score;		
		this.beliefs[ node.getSlot() ]= score;
		this.sizeA++;
		
		// A NaN score is still stored above but kept out of the sums, so one NaN cannot make every
		// total NaN.
		if (!Double.isNaN(score)) {
			this.columnSums[node.getMark()] += score;
			this.totalWeight += score;
		}
		
		// Nodes that have a parent raise maxScoreA, and parentless nodes raise edgeMax; both start
		// from 0 after resetSums, so negative scores never become a maximum.
		if(node.getParent() != null) {
			if(score > this.maxScoreA) {
				this.maxScoreA= score;
			}
		} else if(score > this.edgeMax){
			this.edgeMax= score;
		}
	}
	
	public double getBelief(PathNode node) {
		return this.beliefs[ node.getSlot() ];
	}
	
	PathNode[] orderedNodes;
	PathNode[] removedNodes;

	public void addRemoved(PathNode node) {
		this.removedNodes[ this.sizeB++ ]= node;
		// A removed node's belief is zeroed, so later getBelief calls return 0 for it.
		this.beliefs[ node.getSlot() ]= 0;
	}
	
	public void addNodeC(PathNode node) {
		this.nodesD[ outCount++ ]= node;
	}	
	
	// Returns the next search stamp; on overflow all stamps are cleared and counting restarts at 1.
	public int nextStamp() {
		this.searchStamp++;
		if(this.searchStamp == Integer.MAX_VALUE) {
			// Clearing the stamps before restarting at 1 keeps a stale stamp from matching a newly
			// issued one.
			Arrays.fill(this.stampArray, 0);			
			this.searchStamp= 1;
		}
		return this.searchStamp;
	}
	
	public boolean isAllProcessed() {
		return this.processedCount >= this.capacity;
	}	
	
	short processedCount= 0;
	public short nextProcessed() {
		// Post-increment: the first call after clearAll returns 0, and isAllProcessed turns true
		// once capacity values have been handed out.
		return this.processedCount ++;
	}
	
	public void appendLastNode(PathNode node) {
		this.lastNodes[lastCount++]= node;
	}
	
	public int selectedIndex() {
		// A window of one bucket needs no random draw; otherwise a random offset below windowSize
		// is drawn and wrapped into the 32 buckets.
		if (this.windowSize == 1) {
			return this.startIndex;
		} else {
			int nextCandidate = this.nextIntBelow(this.windowSize);
			return this.wrapIndex(nextCandidate);
		}
	}
	
	public int wrapIndex(int selected) {
		return (this.startIndex + selected) % 32;
	}

	public int offsetOf(PathNode node) {
		byte bucket= node.getMark();
		int index;
		// Example: with startIndex 30, mark 30 gives 0 and mark 1 gives 1 + 32 - 30 = 3.
		if(bucket >= this.startIndex) {
			index= bucket - startIndex;			
		} else {
			index= bucket + 32 - startIndex;
		}
		return index;
	}
	
	private Marker visited = new Marker(32);
	private double[] markedSums= new double[32];
	int bestIndex;
	int bestCandidate;
	double bestScore;
	public void resetSearch() {
		this.visited.clear();
		this.nodeCount= 0;
		this.bestIndex= -1;
		this.bestCandidate= -1;
		// With bestScore at 0, only a positive bucket sum can set bestIndex; otherwise it stays
		// -1.
		this.bestScore= 0;
	}
	
	// Accumulates the raw belief per bucket and tracks the best-scoring and the latest bucket.
	public void addWeighted(PathNode node, double rawBelief, double sensorSummary, double quality) {
		this.nodesE[this.nodeCount]= node;
		this.dataA[this.nodeCount]= rawBelief;
		this.dataB[this.nodeCount]= sensorSummary;
		this.dataC[this.nodeCount]= quality;		
		this.nodeCount++;
		byte mark= node.getMark();
		double newSum= rawBelief;
		if(this.visited.hasMark(mark)) {
			newSum += this.markedSums[mark];
		} else {
			this.visited.setMark(mark);
		}
		this.markedSums[mark]= newSum;
		if(newSum > this.bestScore) {
			this.bestScore= newSum;
			this.bestIndex= mark;
		}
		if(this.bestCandidate < 0) {
			this.bestCandidate= mark;
		} else if(Math.floorMod(mark - this.startIndex, 32) > Math.floorMod(this.bestCandidate - this.startIndex, 32)) {
			this.bestCandidate= mark;
		}
	}
	
	double[] rowSums= new double[32];
	double sumA= 0;
	double sumSq= 0;
	double decayRate = 0.35;
	double peakSum= 0;
	int sampleCount= 0;
	double maxValue= 0;
	public void addSum(PathNode node, double rawSample, boolean report) {
		// The raw sample is always stored per slot; the bucket row, maximum and running sums
		// change only when report is true.
		this.valueA[ node.getSlot() ] = rawSample;
		if (report) {
			int bucket= node.getMark();
			this.rowSums[bucket] += rawSample;
			if (rawSample > this.maxValue) {
				this.maxValue = rawSample;
			}
			this.sumA += rawSample;
			// sumA, sumSq and sampleCount together give a mean and variance of the reported
			// samples.
			this.sumSq+= rawSample * rawSample;
			this.sampleCount++;
		}		
	}
	
	public void recordValue(PathNode node, double sampleValue, boolean report) {
		this.valueB[ node.getSlot() ] = sampleValue;
		if(report) {
			LogisticMath.sigmoid(sampleValue - 3.0, 1.0);
		}
	}
	
	public double getValueA(PathNode node) {
		return this.valueA[ node.getSlot() ];
	}
	
	public double posteriorMean;
	double maxBelief= 0.0;
	public double minDistance= Double.NaN;
	public double maxDistance= Double.NaN;
	public double thresholdValue= Double.NaN;
	public double confidence() {
		// Example: maxBelief 0 gives 0.5, and maxBelief 2 gives 1 - 0.5 = 0.5, so 0.75; the result
		// rises toward 1 as maxBelief grows.
		double posteriorProbability = 1.0 - Math.pow(.5, this.maxBelief / 2.0);
		return .5 + .5 * posteriorProbability;
	}

	public int getWindowSize() {
		return this.windowSize;
	}

	public Object userData= null;
	double[] scratchA;
	double[] scratchB;
	double[] scratchC;
	public void ensureScratch(int sizeA, int sizeB) {
		// Buffers only grow and never shrink; a reallocated buffer starts zeroed and loses its old
		// contents. scratchC is sized by sizeB, like scratchB.
		if(this.scratchA == null || this.scratchA.length < sizeA) {
			this.scratchA= new double[sizeA];
		}
		if(this.scratchB == null || this.scratchB.length < sizeB) {
			this.scratchB= new double[sizeB];
		}
		if(this.scratchC == null || this.scratchC.length < sizeB) {
			this.scratchC= new double[sizeB];
		}
	} 	
	public double[] getScratchB() {
		return this.scratchB;
	}
	
	public double[] getScratchC() {
		return this.scratchC;
	}	
	
	private double scale;	
	public BlockStack.Browser browser= new BlockStack.Browser();
	
	public RecyclingPool[] sensors;
	public ScaledModel smoother = new ScaledModel(5.0, 0.5);

	public RecomputeStep[] sectors;
	
	public void setScale(double value) {
		this.scale= value;		
	}

	public void swapNodes() {	
		// Double-buffering: the current queue becomes the last generation and the old lastNodes
		// array is reused as the empty queue, without clearing references.
		PathNode[] tmp= this.lastNodes;
		this.lastNodes= this.nodesF;
		this.nodesF= tmp;
		this.lastCount= this.queueSize;
		this.queueSize= 0;
	}
	int lastCount= 0;
	int queueSize= 0;
	int outCount= 0;
	
	int pendingIndex= 0;
	double pendingScore= 0;
	int pendingCount= 0;
	double lastScore= 0;
	double edgeMax= 0.0;
	double maxScoreA= 0.0;
	public double smoothedAt(int slot) {
		return this.smoother.evaluate(slot);
	}

	public void updateMaxBelief(PathNode node, double score) {
		this.maxBelief= Math.max(this.maxBelief, score);		
	}
	
	private double threshold= 0;
	public void setThreshold(double threshold) {
		this.threshold= threshold;		
	}
	
	public double getThreshold() {
		return this.threshold;
	}
	
	private IntLookup lookup;
	public void storeLookup(short slot, int bucket) {
		this.lookup.storeValue(slot, bucket);		
	}
	
	public IntLookup getLookup() {
		return this.lookup;
	}
}
