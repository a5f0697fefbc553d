/*
 * Collects tuning values and modules for a multi-threaded graph search, and build wires them into
 * a TrellisLinkGraph driven by worker threads. Each inherited setter and addModule override stores
 * one value in a field whose name differs from the setter. build reads those fields, so every
 * setting must be made before it is called. Each build call creates a new graph, starts
 * evolverCount evolver threads plus a Freezer and a Convergence thread, and returns an
 * EvolverAdapter over that graph.
 */
package com.sellenia.routing;

public class EvolverConfig extends RouteEngineConfig {
    private StateFactory scorer;
    private SlotModelProvider selector;
    private Provider mutator;
    private PairwiseMetric sampler;
    private SlotStateSource objective;
    private MapStateFilter terminator;
    private SlotProvider randomSource;
    private int evolverCount;
    private int populationSize;
    private int survivorCount;
    private int eliteCount;
    private int maxGenerations;
    private double mutationRate;
    private double recombinationRate;
    private double secondRecombinationRate;
    private double immigrationRate;
    private double annealRate;
    private double clusterRate;
    private double restartRate;
    private double penaltyWeight;
    private double cooling;
    private int convergenceWindow;
    private double elitismFraction;
    private int freezeLimit;
    private boolean useElitism;
    private double freezeThreshold;
    private double freezerWeight;
    private double clusterWeight;
    private double naWeight;

    /**
     * Setter names do not match their fields. setMinDistance sets recombinationRate, the weight of
     * the LocationTrackingRoute move, and setScale sets mutationRate, the weight of the
     * ConfiguredLookupFactory move.
     */
    @Override
    public void setMinDistance(double value) {
        this.recombinationRate = value;
    }

    @Override
    public void setDepth(int value) {
        this.evolverCount = value;
    }

    @Override
    public void setScale(double value) {
        this.mutationRate = value;
    }

    @Override
    public void addModule(MapStateFilter value) {
        this.terminator = value;
    }

    @Override
    public void addModule(SlotProvider value) {
        this.randomSource = value;
    }

    /**
     * populationSize, maxGenerations (setCacheSize), eliteCount (setIterationLimit) and
     * survivorCount (setQueueLimit) become the first four TrellisLinkGraph constructor arguments,
     * in that order.
     */
    @Override
    public void setWindowSize(int value) {
        this.populationSize = value;
    }

    @Override
    public void setQueueLimit(int value) {
        this.survivorCount = value;
    }

    @Override
    public void setBias(double value) {
        this.secondRecombinationRate = value;
    }

    /**
     * setDecayRate, setWeightFactor and setWeight give the weights of the DriftPropagator,
     * SampleSpreader and RandomSpreader hypotheses.
     */
    @Override
    public void setDecayRate(double value) {
        this.freezerWeight = value;
    }

    @Override
    public void setWeight(double value) {
        this.naWeight = value;
    }

    @Override
    public void setWeightFactor(double value) {
        this.clusterWeight = value;
    }

    /**
     * setRate gives the weight of the PairwiseLinkUpdater move built from mutator.provide(); that
     * move is added only when a mutator module is set.
     */
    @Override
    public void setRate(double value) {
        this.immigrationRate = value;
    }

    @Override
    public void addModule(StateFactory value) {
        this.scorer = value;
    }

    @Override
    public void addModule(SlotModelProvider value) {
        this.selector = value;
    }

    @Override
    public void addModule(Provider value) {
        this.mutator = value;
    }

    @Override
    public void addModule(PairwiseMetric value) {
        this.sampler = value;
    }

    @Override
    public void setTolerance(double value) {
        this.annealRate = value;
    }

    @Override
    public void setPenalty(double value) {
        this.clusterRate = value;
    }

    @Override
    public void setLimit(double value) {
        this.restartRate = value;
    }

    @Override
    public void setIterationLimit(int value) {
        this.eliteCount = value;
    }

    @Override
    public void setCacheSize(int value) {
        this.maxGenerations = value;
    }

    @Override
    public void addModule(SlotStateSource value) {
        this.objective = value;
    }

    @Override
    public void setFactor(double value) {
        this.cooling = value;
    }

    @Override
    public void setSize(int value) {
        this.convergenceWindow = value;
    }

    @Override
    public void setRatio(double value) {
        this.elitismFraction = value;
    }

    @Override
    public void setCapacity(int value) {
        this.freezeLimit = value;
    }

    @Override
    public void setEnabled(boolean value) {
        this.useElitism = value;
    }

    @Override
    public void setThreshold(double value) {
        this.freezeThreshold = value;
    }

    @Override
    public SlotEventRecorder build() {
        TrellisLinkGraph graph = new TrellisLinkGraph(this.populationSize, this.maxGenerations,
                this.eliteCount, this.survivorCount, this.objective);
        // The lock manager takes cooling (setFactor), elitismFraction (setRatio) and useElitism
        // (setEnabled).
        ConvergenceNodePool lockManager = graph.getLockManager();
        lockManager.setConvergenceRate(this.cooling);
        lockManager.setLowBelief(this.elitismFraction);
        lockManager.setSortByWeight(this.useElitism);
        graph.addHypothesis(new DriftPropagator(this.selector), this.freezerWeight);
        graph.addHypothesis(new SampleSpreader(this.objective), this.clusterWeight);
        graph.addHypothesis(new RandomSpreader(this.selector), this.naWeight);
        // Each evolver gets its own move instances, and a move is added only when its weight is
        // positive, so setting a weight to 0 drops that move. With the defaults, all seven moves
        // are added when a mutator is present; without one, the three moves that use mutator are
        // skipped and four remain.
        for (int i = 0; i < this.evolverCount; i++) {
            GraphEvolver evolver = new GraphEvolver(graph);
            // randomSource.getSlots() is called here and by the next three moves, so randomSource
            // must be set before build whenever any of these four rates is positive, as it is with
            // the defaults.
            if (this.mutationRate > 0.0d) {
                evolver.addMove(
                        new ConfiguredLookupFactory(new BeliefTracker(this.selector),
                                this.randomSource.getSlots(), this.scorer, this.selector),
                        this.mutationRate);
            }
            if (this.recombinationRate > 0.0d) {
                evolver.addMove(
                        new LocationTrackingRoute(new BeliefTracker(this.selector),
                                this.randomSource.getSlots(), this.scorer, this.selector),
                        this.recombinationRate);
            }
            if (this.immigrationRate > 0.0d && this.mutator != null) {
                evolver.addMove(
                        new PairwiseLinkUpdater(this.mutator.provide(), this.randomSource.getSlots(),
                                this.scorer, this.selector),
                        this.immigrationRate);
            }
            if (this.secondRecombinationRate > 0.0d && this.mutator != null) {
                evolver.addMove(
                        new PairwiseLinkUpdater(new TripleSegmentInterpolator(this.mutator, this.selector),
                                this.randomSource.getSlots(), this.scorer, this.selector),
                        this.secondRecombinationRate);
            }
            if (this.annealRate > 0.0d) {
                evolver.addMove(new PairwiseDeltaUpdater(this.selector), this.annealRate);
            }
            if (this.clusterRate > 0.0d && this.mutator != null) {
                evolver.addMove(new RouteSegmentUpdater(this.mutator), this.clusterRate);
            }
            // penaltyWeight is set in this class only by the constructor, to 1.0, and goes to the
            // DirectionalTransitionScorer.
            if (this.restartRate > 0.0d) {
                evolver.addMove(
                        new ParticlePairUpdater(
                                new DirectionalTransitionScorer(this.sampler, this.selector,
                                        this.penaltyWeight),
                                this.scorer, this.selector),
                        this.restartRate);
            }
            // Threads are named Evolver1 to EvolverN and start at once, so they work on the graph
            // before build returns.
            new Thread(evolver, "Evolver" + (i + 1)).start();
        }
        // freezeThreshold goes to the Freezer together with the terminator module, and freezeLimit
        // and convergenceWindow go to the ConvergenceAnalyzer.
        new Thread(new Freezer(graph, this.terminator, this.freezeThreshold), "Freezer").start();
        new Thread(new ConvergenceAnalyzer(graph, this.sampler, this.freezeLimit,
                this.convergenceWindow), "Convergence").start();
        return new EvolverAdapter(graph);
    }

    /**
     * Defaults: one evolver thread; the mutation, recombination, second recombination and
     * immigration rates at 1.0; anneal, cluster and restart at 2.0; hypothesis weights of 0.25,
     * 0.25 and 0.5.
     */
    public EvolverConfig() {
        this.evolverCount = 1;
        this.populationSize = 1000;
        this.survivorCount = 500;
        this.eliteCount = 4000;
        this.maxGenerations = 100000;
        this.mutationRate = 1.0d;
        this.recombinationRate = 1.0d;
        this.secondRecombinationRate = 1.0d;
        this.immigrationRate = 1.0d;
        this.annealRate = 2.0d;
        this.clusterRate = 2.0d;
        this.restartRate = 2.0d;
        this.penaltyWeight = 1.0d;
        this.cooling = 0.96d;
        this.convergenceWindow = 200000;
        this.elitismFraction = 0.1d;
        this.freezeLimit = 10000;
        this.useElitism = true;
        this.freezeThreshold = 0.25d;
        this.freezerWeight = 0.25d;
        this.clusterWeight = 0.25d;
        this.naWeight = 0.5d;
    }
}
