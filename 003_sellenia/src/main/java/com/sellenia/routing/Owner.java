/*
 * Runs particle-filter steps over groups of SlotGroups and their members. Live particles are
 * PathNodes held in per-group, per-member stacks of a SampleHistory. step seeds a population from
 * the two prior strategies, while stepScaled first resamples the stacked particles and then tops
 * them up with new ones. Both then run the same tail: updateWeights scores and normalises,
 * initReplicationFactors turns weights into replica counts, and bucketParticles refills the
 * stacks. Scratch arrays, counts, queues and random draws all live in the BeliefSearchState passed
 * to each call, so that observer carries state from one step to the next.
 */
package com.sellenia.routing;

import com.sellenia.util.collections.BlockStack;

import java.util.Iterator;

/**
 * Holds all particle species.  Routines to manage all particles,
 * including creation, weighting and resampling.
 */
public class Owner {
  /**
   * Indexed by the bucket byte of a PathNode; the constructor sets each group's index and its
   * members' indices to their array positions, and the offset byte of a node indexes members.
   */
  protected SlotGroup[] species;
  /**
   * Incremented once per member in the constructor.
   */
  private int particleCount = 0;
  protected PriorInitializer replicationStrategy;
  protected TwoArrayPriorInitializer distributionStrategy;
  protected static boolean verbose = false;
  /**
   * Replica budget that both step methods pass to initReplicationFactors.
   */
  private final int maxReplicas = 10000;

  public Owner(SlotGroup[] species, PriorInitializer replicationStrategy,
               TwoArrayPriorInitializer distributionStrategy) {
    this.species = species;

    // A null strategy falls back to a uniform initializer built over this owner and the same
    // species array.
    if (replicationStrategy == null)
      replicationStrategy = new UniformPriorInitializer(this, species);
    if (distributionStrategy == null)
      distributionStrategy = new UniformWeightInitializer(this, species);
    this.replicationStrategy = replicationStrategy;
    this.distributionStrategy = distributionStrategy;

    for (int i=0; i<species.length; i++) {
      species[i].index = i;
      for (int j=0; j<species[i].members.length; j++) {
        particleCount++;
        species[i].members[j].index = j;
        // Each member's owner is prepared with the whole species array, after the indices of
        // earlier entries are already set.
        species[i].members[j].owner.prepare(species);
      }
    }
  }




  // ***********************************
  // API
  // ***********************************

  public SampleAccumulator createSnapshot(BeliefSearchState observer) {
    return new SampleAccumulator(species, observer.getCapacity());
  }


  /**
   * Seeds a fresh population: resets the weight to the configured initial temperature, replaces
   * the buckets with new empty ones, and creates particles activated before running the weighting
   * tail.
   */
  public void step(int particles, SampleHistory parameters, BeliefSearchState observer,
                   ParticleFilterConfig config)
  {
    parameters.setWeight(config.initialTemperature);

    observer.setThreshold(parameters.getWeight());
    // Scratch arrays are sized from the number of groups and the size of group 0.
    observer.ensureScratch(species.length, species[0].size());

    allocateBuckets(parameters);
    observer.clearAll();

    // The replication strategy fills scratchA with one share per group and the distribution
    // strategy fills scratchB and scratchC with per-member shares; createParticles reads scratchA
    // and scratchB, so these calls must come before it.
    replicationStrategy.update(observer.scratchA, parameters, observer);
    distributionStrategy.evaluate(observer.scratchB, observer.scratchC, parameters, observer);

    createParticles(particles, true, parameters, observer);
    updateWeights(parameters, observer, config);
    // Order matters: weights must exist before replica counts, and bucketing reads the nodes the
    // counting step queued.
    initReplicationFactors(parameters, observer, maxReplicas);
    bucketParticles(parameters, observer);
  }


  /**
   * Advances an existing population: resamples the stacked particles, creates new ones only when
   * there were none or resampleFactor is below 1, then runs the same weighting tail as step and
   * the two hooks around it.
   */
  public void stepScaled(int particles, double resampleFactor, SampleHistory parameters, BeliefSearchState observer,
                   ParticleFilterConfig config)
  {
    observer.setThreshold(parameters.getWeight());
    observer.ensureScratch(species.length, species[0].size());
    onBeforeStep(parameters, observer);
    observer.clearAll();

    // The cast truncates: 1000 particles with factor 0.75 ask for 750 resampled; a factor of 0
    // skips resampling entirely.
    int resampleCount = (int)(particles * resampleFactor);

    // resample
    if (resampleCount > 0)
      resample(parameters, resampleCount, observer, config);

    // create new particles
    int previousCount = observer.lastCount;
    replicationStrategy.update(observer.scratchA, parameters, observer);
    distributionStrategy.evaluate(observer.scratchB, observer.scratchC, parameters, observer);
    if (previousCount == 0 || resampleFactor < 1)
      createParticles(particles-previousCount, previousCount == 0, parameters, observer);

    // do the norm
    updateWeights(parameters, observer, config);

    // bucket it
    initReplicationFactors(parameters, observer, maxReplicas);
    bucketParticles(parameters, observer);

    // and we are done
    onAfterStep(parameters, observer);
  }




  // ***********************************
  // Hooks and bucketing
  // ***********************************

  /** Hook called during stepScaled before the observer is cleared.  Default does nothing. */
  protected void onBeforeStep(SampleHistory parameters, BeliefSearchState observer) {
  }

  protected void onAfterStep(SampleHistory parameters, BeliefSearchState observer) {
  }

  /**
   * One BlockStackArray per group, with as many stacks as the group's size; the previous bucket
   * arrays are replaced, not emptied.
   */
  private void allocateBuckets(SampleHistory parameters) {
    parameters.children = new BlockStackArray[species.length];
    for (int i=0; i<species.length; i++) {
      SlotGroup species = this.species[i];
      parameters.children[i] = new BlockStackArray(species.size());
    }
  }


  /**
   * Releases the outgoing nodes back to the sensors and resets the history, then pushes each
   * current node onto the stack chosen by its bucket byte and offset byte.
   */
  private void bucketParticles(SampleHistory parameters, BeliefSearchState observer) {
    for (int i=0; i<observer.outCount; i++) {
      observer.nodesD[i].release(observer.sensors);
    }

    parameters.resetAll();

    for (int i=0; i<observer.lastCount; i++) {
      PathNode member = observer.lastNodes[i];
      byte species = member.getBucket();
      byte tribe = member.getOffset();
      parameters.children[species].stacks[tribe].push(member);
    }
  }




  // ***********************************
  // Population transitions
  // ***********************************

  private void createParticles(int particles, boolean activate, SampleHistory parameters, BeliefSearchState observer) {
    int created = 0;
    int placed = 0;
    double d = 0.0;

    for (int i=0; i<species.length; i++) {
      SlotGroup owner = species[i];
      BlockStackArray species = parameters.children[i];

      double component = particles * observer.scratchA[i];

      for (int j=0; j<species.stacks.length; j++) {
        PendingItem tribe = owner.members[j];

        // d is never reset between groups, and scratchB is indexed by member position for every
        // group. Example: budget 10, one group with share 1, member shares 0.25, 0.25 and 0.5: d
        // goes 2.5, 5.0, 10.0, giving 2, 3 and 5.
        d += component * (observer.scratchB[j]);
        int number = (int)d-placed;
        placed += number;

        if (verbose)
          System.err.println("Species: " + i + " Tribe: " + j + " particles: " + number);

        // Creation is delegated to the member's owner; its return value only feeds the verbose
        // count.
        if (number > 0)
          created += tribe.owner.computeIndex(i, j, number, activate, observer);
      }
    }

    if (verbose)
      System.err.println("Created " + created + " particles");
  }


  /**
   * Returns every node still held in the buckets to the pool, passing the observer's sensors or
   * null when there is no observer; a missing history or bucket array makes this a no-op, and the
   * stacks are not cleared.
   */
  public void rebindParticles(SampleHistory parameters, BeliefSearchState observer) {
    if (parameters == null || parameters.children == null)
      return;
    for (int i=0; i<parameters.children.length; i++) {
      BlockStackArray species = parameters.children[i];
      for (int j=0; j<species.stacks.length; j++) {
        for (Iterator e = species.stacks[j].iterator(); e.hasNext(); ) {
          PathNode member = (PathNode)e.next();
          member.returnToPool(observer != null ? observer.sensors : null);
        }
      }
    }
  }




  // ***********************************
  // Particle evaluation
  // ***********************************


  protected void updateWeights(SampleHistory parameters, BeliefSearchState observer, ParticleFilterConfig config) {
    if (verbose)
      System.err.println("Updating weights, particles");
    double sum, sq, beliefSum, beliefSq, weightSum;
    double weight, value;
    short particles;
    PathNode member;
    boolean recalc;
    double localizedWeight, unlocalizedWeight;
    double filterWeight = config.observationBelief;

    double dynamicBelief = config.modelBelief;
    // NaN means the observer has no factor; otherwise the observation and model beliefs are each
    // scaled by their factor.
    if (!Double.isNaN(observer.maxDistance))
      filterWeight *= observer.maxDistance;
    if (!Double.isNaN(observer.thresholdValue))
      dynamicBelief *= observer.thresholdValue;

    int count;
    int iterations = 0;
    do {
      localizedWeight = 0; unlocalizedWeight = 0; sum = 0; sq = 0; beliefSum = 0; beliefSq = 0; count = 0;
      observer.resetSums();
      for (int i=0; i<observer.lastCount; i++) {
        member = observer.lastNodes[i];
        byte species = member.getBucket();
        byte tribe = member.getOffset();
        particles = member.getWeight();
        // A negative replica count skips the particle for this pass.
        if (particles < 0)
          continue;

        // A draw above the (scaled) observation belief removes the particle with zero sum and
        // value instead of evaluating it: with belief 0.98, about 2% of the particles.
        if (observer.nextDouble() > filterWeight) {
          observer.addRemoved(member);
          observer.addSum(member, 0, false);
          observer.recordValue(member, 0, false);
          continue;
        }

        value = this.species[species].members[tribe].target.score(member, observer);

        // A NaN score is handled like a removal, with zero sum and value.
        if (Double.isNaN(value)) {
          observer.addRemoved(member);
          observer.addSum(member, 0, false);
          observer.recordValue(member, 0, false);
        } else {
          observer.recordScore(member, value);

          sum += value;
          sq += value*value;
          count++;
          // Score times replica count is split by whether the particle has a parent; the two
          // totals drive the belief ratio and the fresh-weight cap below.
          weight = value*particles;
          if (member.getParent() != null)
            localizedWeight += weight;
          else
            unlocalizedWeight += weight;
        }

        // Read for every particle that was not skipped, removed ones included.
        value = observer.getValueA(member);
        beliefSum += value;
        beliefSq += value*value;
      }

      if (!config.dynamicTemperature)
        break;
      // Turns the sums into mean and variance of the belief values over the count of scored
      // particles; a count of zero makes them non-finite.
      beliefSq /= (double)count;
      beliefSum /= (double)count;
      beliefSq -= beliefSum*beliefSum;
      iterations++;

      double current = parameters.getWeight();
      double next = config.sensorModel.evaluate(beliefSum);

      // A lower temperature is taken only as a 5% drop: current 2.0 with model result 1.0 gives
      // 1.9. A higher one is taken as is.
      if (next < current) {
        next=current*.95;
      }

      parameters.setWeight(next);
      observer.setThreshold(next);
      recalc = iterations > 1 || Math.abs(next - current) < 0.1;
    } while (!recalc);

    // Every current particle gets -1 until initReplicationFactors assigns its real count.
    for (int i=0; i<observer.lastCount; i++)
      observer.lastNodes[i].setWeight((short)-1);

    if (config.dynamicWeightBelief) {
      weight = observer.confidence();
      if (!Double.isNaN(weight))
        dynamicBelief *= weight;
    }
    // When parented particles carry less score weight than parentless ones, belief shrinks by
    // their ratio: 2 against 8 scales it by 0.25.
    if (localizedWeight > 0 && localizedWeight < unlocalizedWeight) {
      dynamicBelief *= localizedWeight / unlocalizedWeight;
    }

    if (observer.sizeA > 0)
      observer.setScale(observer.totalWeight / observer.sizeA);
    else
      observer.setScale(0.0);
    if (verbose)
      System.err.println("Weighted: " + observer.sizeA + " Unweighted: " + observer.sizeB + " WeightSum: " + observer.totalWeight);

    if (observer.sizeA > 0) {
      // Caps the parentless weight at maxFreshWeight times the parented total by scaling
      // parentless weights, then recomputes totalWeight. Example: parented 10, factor 0.5 and
      // parentless 20 give scale 0.25.
      if (!Float.isNaN(config.maxFreshWeight) && localizedWeight > 0) {
        double maxFreshWeight = localizedWeight * config.maxFreshWeight;
        if (unlocalizedWeight > maxFreshWeight) {
          double scale = maxFreshWeight / unlocalizedWeight;
          weightSum = 0;
          observer.totalWeight = 0;
          for (int i=0; i<observer.sizeA; i++) {
            member = observer.orderedNodes[i];
            value = observer.weights[i];
            if (member.getParent() == null) {
              value *= scale;
              observer.weights[i] = value;
            }
            weightSum += value;
          }
          observer.totalWeight = weightSum;
        }
      }

      // Each weight becomes (1-B)/N + B*w/total: with B 0.8, N 4 and w/total 0.5 that is 0.05 +
      // 0.4 = 0.45. A NaN weight or zero total falls back to 1/N.
      double baseWeight = 1.0/observer.sizeA;
      double prior = (1.0-dynamicBelief) * baseWeight;
      double mean = 0, meansq = 0;

      for (int i=0; i<observer.sizeA; i++) {
        member = observer.orderedNodes[i];
        weight = observer.weights[i];

        if (Double.isNaN(weight) || observer.totalWeight == 0)
          value = baseWeight;
        else
          // 1/N + B(n - 1/N)
          value = prior + dynamicBelief * (weight / observer.totalWeight);

        observer.weights[i] = value;
        mean += value;
        meansq += value*value;
      }
      // totalWeight becomes the sum of the mixed weights, and posteriorMean holds one over the sum
      // of their squares.
      observer.totalWeight = mean;
      observer.posteriorMean = 1 / meansq;
    }
  }


  /** Compute initial replication factors for new population. */
  protected void initReplicationFactors(SampleHistory parameters, BeliefSearchState observer, int maxParticles) {
    observer.resetOutCount();
    if (verbose)
      System.err.println("Initializing replication factors");

    observer.resetQueue();
    int particleTarget = maxParticles;
    int assigned = 0;
    int outc = 0;

    /* Allocation for weight removed members */
    int m=observer.sizeB;
    double average = observer.sizeA > 0 ? observer.totalWeight / observer.sizeA : 1.0;
    // Each removed particle gets the budget share of an average-weight particle, at least 1.
    // Example: budget 10000, total weight 1 over 4 weighted particles (average 0.25) and 1 removed
    // gives 10000*0.25/1.25 = 2000.
    int particles = Math.max(1, (int)(maxParticles * (average/(observer.totalWeight + m*average))));

    for (int i=0; i<observer.sizeB; i++) {
      // every removed member gets at least one replica
      PathNode member = observer.removedNodes[i];

      member.setWeight((short)particles);
      // Removed particles get zero belief; weighted ones get their normalised weight below.
      observer.beliefs[member.getSlot()] = 0;
      observer.pushNode(member);
      outc++;

      assigned += particles;
    }


    /* Allocation for weight sized members */
    m=observer.sizeA;
    // The stride is the weight per remaining replica, and pi starts at a random point inside the
    // first stride.
    double particleSize = observer.totalWeight / (particleTarget-assigned);
    double pi = observer.nextDouble() * particleSize;
    double total = 0;

    for (int i=0; i<m; i++) {
      double value;
      PathNode member = observer.orderedNodes[i];

      value = observer.weights[i];
      total += value;
      observer.beliefs[member.getSlot()] = value/observer.totalWeight;


      // A member gets one replica for each stride point inside its cumulative interval. Example:
      // total 0.5, pi 0.1, stride 0.15 gives (0.4/0.15)+1 = 3 replicas (points 0.1, 0.25, 0.4) and
      // moves pi to 0.55.
      if (pi < total) {
        particles = (int)((total-pi)/particleSize) + 1;
        assigned += particles;
        member.setWeight((short)particles);
        observer.pushNode(member);
        pi +=  particles * particleSize;
        outc++;
      } else {
        member.setWeight((short)0);
        observer.addNodeC(member);
      }
    }
    observer.swapNodes();

    // Stored so resample can scale the replica total to the requested number of particles.
    parameters.setMode(assigned);
  }



  /** Propagate each bucketed particle according to its replication factor and empty the buckets. */
  protected void resample(SampleHistory parameters, int parent, BeliefSearchState observer, ParticleFilterConfig config) {
    BlockStack.Browser browser = observer.browser;
    int resizeFactor = (int)Math.ceil(((double)parameters.getMode()) / parent);
    int sum, accum = 0;
    PathNode propagateParent;
    int particles;
    int particleSum = 0;
    int generationTarget;
    if (verbose)
      System.err.println("Resampling");

    // propagate
    PendingItem owner;
    // Per-parent replica cap; zero or less disables it.
    int parentParticleCap = config.maxChildren*resizeFactor;

    // History depth kept when releasing ancestors: the larger of the pending item's index and
    // backwardRecursion-1, or just the latter when the pending value is negative.
    int maxHistory = parameters.getPending() >= 0 ? Math.max(parameters.findIndex(parameters.getPending()), config.backwardRecursion-1) : config.backwardRecursion-1;
    short slot=0;
    for (int i=0; i<parameters.children.length; i++) {
      SlotGroup species = this.species[i];
      BlockStackArray tribes = parameters.children[i];

      for (int j=0; j<tribes.stacks.length; j++) {
        owner = species.members[j];
        browser.init(tribes.stacks[j]);
        while (browser.hasNext()) {
          propagateParent = (PathNode)browser.next();

          particles = propagateParent.getWeight();
          if (parentParticleCap > 0 && particles > parentParticleCap) {
            particles = parentParticleCap;
          }
          sum = particles;
          generationTarget = sum+accum;
          accum += sum;
          for (; particleSum<generationTarget; particleSum+=resizeFactor) {
            owner.owner.apply(propagateParent, parameters, observer);
          }

          // A parent whose release returns true also releases its ancestors with that depth and
          // gets the next sequential slot number.
          if (propagateParent.release(observer.sensors)) {
            propagateParent.releaseAncestors(maxHistory, observer.sensors);
            propagateParent.setSlot(slot++);
          }
        }
        // Each stack is emptied after its parents are processed, so the buckets are empty when
        // this returns.
        tribes.stacks[j].clear();
      }
    }
  }

  /** Collect the ancestors at the given depth of the current particles into the snapshot. */
  public boolean propagateFromSnapshot(SampleAccumulator out, SampleHistory parameters, BeliefSearchState observer, int depth, ParticleFilterConfig config) {
    PathNode member, ancestor;
    long timestamp;
    short particles;
    double wg=0;
    double weight;
    int outCount=0;
    int next;
    double sum=0,lastX,lastY,lastH;
    int generation, lowerGeneration;
    int j;

    // A fresh stamp marks the slots seen in this call without clearing stampArray.
    int stamp = observer.nextStamp();
    out.reset();
    out.setTag(depth);

    observer.resetSearch();
    // Only particles at least depth+1 deep can reach an ancestor at that depth.
    generation = depth+1;
    for (int i=0; i<observer.lastCount; i++) {
      member = observer.lastNodes[i];
      short slot = member.getSlot();
      if (slot < 0)
        continue;
      if ((int)slot == -99) {
        System.err.println("Snapshot contains dead particle");
        continue;
      }
      weight = observer.beliefs[slot];
      lastX = observer.valueA[slot];
      lastY = observer.valueB[slot];
      if (Double.isNaN(weight)) {
        System.err.println("NaN weight??");
        continue;
      }
      if (weight <= 0)
        continue;

      sum += weight;

      lowerGeneration = member.getDepth();
      if (lowerGeneration >= generation) {
        ancestor = member.getAncestor(depth);
        if (ancestor != null) {
          if (ancestor.getSlot() < -99) {
            System.err.println("Particle parent already in pool!");
          } else {
            observer.addWeighted(ancestor, weight, lastX, lastY);

            wg += weight;
          }
        } else if (verbose && member.getDepth() > depth) {
          System.err.println("Particle ID=" + member.getSlot() + " " + member + " G" + member.getDepth() + " has no parent");
        }
      }
    }

    j = observer.bestIndex;
    // Example: requiredSnapshotWeight 0.5 with total belief 1.0 needs at least 0.5 passed to
    // ancestors.
    if (j < 0 || wg < sum * config.requiredSnapshotWeight)
      return false;
    timestamp = parameters.timestamps[j];

    for (int i=0; i<observer.nodeCount; i++) {
      member = observer.nodesE[i];
      if (parameters.timestamps[member.getMark()] != timestamp)
        continue;

      particles = member.getSlot();
      lastX = observer.dataA[i];
      lastY = observer.dataB[i];
      lastH = observer.dataC[i];
      weight = observer.smoothedAt(member.getDepth() + depth);
      // The first time a slot is seen a new sample is added and its index remembered; later
      // ancestors with that slot are attached to the same sample.
      if (observer.stampArray[particles] != stamp) {
        observer.stampArray[particles] = stamp;
        next = out.addSample(member, lastX, lastY, lastH, weight);
        observer.slotIndex[particles] = next;
        outCount++;
      } else out.addIndexedSample(member,observer.slotIndex[particles], lastX, lastY, lastH, weight);
    }

    if (outCount == 0) return false;
    out.finish();
    // The tag holds the depth while building and is replaced by the chosen timestamp only on
    // success.
    out.setTag(parameters.getTimestamp(j));
    return true;
  }



}
