package com.sellenia.routing;

import java.util.Random;

/**
 * A pool of particles. The pool is attached to a given node network.
 */
public class ParticlePool
{

  /**
   * the random generator used for removing and sampling
   */
  private Random random = new Random();


  /**
   * the list of particle objects this pool holds. The list is split into
   * sections: first the particles attached to occupied tracks, then the other
   * attached particles, then acquired but unattached particles, and finally
   * the free reserve.
   */
  private ZoneNode[] particles;

  /**
   * The capacity of this pool.
   */
  private int capacity;

  /**
   * the end (exclusive) of the particles attached to occupied tracks
   */
  private int connectedStart = 0;
  /**
   * the end (exclusive) of the attached particles
   */
  private int connectedEnd = 0;

  /**
   * the number of currently instantiated objects in this pool
   */
  private int activeCount = 0;

  /**
   * the minimum number of particles a track must hold before one of its
   * particles may be reclaimed
   */
  private int minDegree = 20;

  /**
   * constructor of a ParticlePool. Once this method is called,
   * <code>poolSize</code> particle objects are created an assigned to this
   * pool.
   *
   * @param poolSize the pool size to use
   * @param bounds the source of the particles' initial states
   */
  public ParticlePool(int poolSize, SlotStateSource bounds)
  {
    // Section layout of the particles array: [0, connectedStart) holds particles on occupied
    // tracks. [connectedStart, connectedEnd) holds other attached particles. [connectedEnd,
    // activeCount) holds acquired but unattached particles. [activeCount, capacity) is free.
    this.capacity = poolSize;
    particles = new ZoneNode[poolSize];

    for (int i = 0; i < poolSize; i++)
    {
      // Each particle records its array position, and swapSlots keeps that index in step with
      // every move.
      particles[i] = new ZoneNode(bounds.createState(), i);
    }
    connectedStart = 0;
    connectedEnd = 0;
    activeCount = 0;
  }

  /**
   * Takes a free particle while one is left. Otherwise it reclaims a random attached particle
   * whose track is not occupied and holds at least minDegree particles. Returns null when no
   * attached particle meets these conditions.
   */
  public synchronized ZoneNode acquire()
  {
    ZoneNode newParticle = null;

    if (activeCount == capacity)
    {
      // no free particles are left, so an attached particle
      // has to be reclaimed.
      if (connectedStart == connectedEnd)
      {
        reportFatal("All particle entries connected and frozen!");
        return null;
      }
      boolean found = false;
      for (int i = connectedStart; i < connectedEnd && !found; i++)
      {
        found = particles[i].track.count >= minDegree;
      }
      if (!found)
      {
        return null;
      }
      // we randomly pick one and detach it.
      while (true)
      {
        // Draws only from the middle section, so particles on occupied tracks are never reclaimed.
        int candidate = connectedStart
                        + random.nextInt(connectedEnd - connectedStart);
        newParticle = particles[candidate];

        if (newParticle.track.count >= minDegree)
        {
          break;
        }
      }
      // Detaching leaves the particle at the new connectedEnd, inside the acquired-but-unattached
      // section that the check below expects.
      detach(newParticle);
    } else
    {
      // there are free particles in the
      // reservoir.

      newParticle = particles[activeCount++];
    }
    checkInvariants(newParticle, connectedEnd, activeCount);
    return newParticle;
  }

  /**
   * The particle must be acquired and unattached. It is swapped to the last active position, and
   * lowering activeCount moves it into the free reserve.
   */
  public synchronized void release(ZoneNode node)
  {
    checkInvariants(node, connectedEnd, activeCount);

    // get the target area
    activeCount--;

    int targetPos = activeCount;

    // and swap
    int pos = node.index;
    if (pos != targetPos)
    {
      swapSlots(pos, targetPos);
    }
    checkInvariants(node, activeCount, capacity);
  }

  /**
   * Moves a particle from the occupied-track section into the middle section. It swaps the
   * particle to the last occupied position and lowers the boundary over it.
   */
  private synchronized void disconnectParticle(ZoneNode node)
  {
    checkInvariants(node, 0, connectedStart);
    connectedStart--;
    int pos = node.index;
    if (pos != connectedStart)
    {
      swapSlots(pos, connectedStart);
    }
    checkInvariants(node, connectedStart, connectedEnd);
  }


  /**
   * Inverse of disconnectParticle: swaps the particle to the first middle position and raises the
   * boundary past it.
   */
  private synchronized void connectParticle(ZoneNode node)
  {
    checkInvariants(node, connectedStart, connectedEnd);
    int pos = node.index;
    if (pos != connectedStart)
    {
      swapSlots(pos, connectedStart);
    }
    connectedStart++;
    checkInvariants(node, 0, connectedStart);
  }

  /**
   * The particle must be acquired and unattached, and track.slots must have room for one more
   * entry. The particle joins the attached section, is appended to the track with rank equal to
   * its slot there, and moves on into the occupied section if the track is occupied.
   */
  public synchronized void attach(ZoneNode node, MeasurementEndpoint track)
  {
    int pos;

    checkInvariants(node, connectedEnd, activeCount);

    synchronized (track)
    {

      pos = node.index;
      if (pos != connectedEnd)
      {
        swapSlots(pos, connectedEnd);
      }
      connectedEnd++;

      track.slots[track.count] = node;
      node.track = track;
      node.rank = track.count;
      track.count++;

      checkInvariants(node, connectedStart, connectedEnd);
      if (track.isOccupied())
      {
        connectParticle(node);
      }
    }
  }


  public synchronized void detach(ZoneNode node)
  {
    MeasurementEndpoint track = node.getTrack();

    synchronized (track)
    {
      // The particle has to be in the middle section before connectedEnd shrinks. Otherwise the
      // swap below would pull a middle particle into the occupied section.
      if (track.isOccupied())
      {
        disconnectParticle(node);
      }
      else
      {
        checkInvariants(node, connectedStart, connectedEnd);
      }

      connectedEnd--;
      int pos = node.index;
      if (pos != connectedEnd)
      {
        swapSlots(pos, connectedEnd);
      }

      // The last track entry fills the gap and takes over the removed rank, so track.slots stays
      // dense in [0, count).
      short rank = node.rank;
      track.count--;
      if (track.count != rank)
      {
        track.slots[rank] = track.slots[track.count];
        track.slots[rank].rank = rank;
      }
      track.slots[track.count] = null;
      node.track = null;
      node.rank = -1;
      checkInvariants(node, connectedEnd, activeCount);
    }
  }

  /**
   * Both index fields are rewritten on every swap, which checkInvariants relies on.
   */
  private void swapSlots(int pos, int targetPos)
  {
    if (pos != targetPos)
    {
      ZoneNode temp = particles[pos];
      particles[pos] = particles[targetPos];
      particles[targetPos] = temp;
      particles[pos].index = pos;
      particles[targetPos].index = targetPos;
    }
  }

  /**
   * Detaches, but does not release, a uniformly chosen particle of a non-occupied track. Returns
   * null for an occupied or empty track.
   */
  public synchronized ZoneNode removeRandom(MeasurementEndpoint track)
  {
    ZoneNode removed = null;
    synchronized (track)
    {

      if (track.occupied)
      {
        reportFatal("cannot remove from frozen node!");
        return null;
      }
      if (track.count == 0)
      {
        System.err
          .println("Possible problem, trying to remove from empty node");
        return null;
      }

      short pos = (short) random.nextInt(track.count);
      removed = track.slots[pos];
      detach(removed);
    }

    return removed;
  }


  /**
   * Returns a random particle of the track without moving it between sections. Returns null if the
   * track is empty.
   */
  public synchronized ZoneNode pickRandom(MeasurementEndpoint track)
  {
    ZoneNode removed = null;
    synchronized (track)
    {

      if (track.count == 0)
      {
        System.err
          .println("Possible problem, trying to remove from empty node");
        return null;
      }

      short pos = (short) random.nextInt(track.count);
      removed = track.slots[pos];
    }
    return removed;
  }


  public synchronized void detachAll(MeasurementEndpoint track)
  {
    ZoneNode particle;
    synchronized (track)
    {

      // Unfreezing first moves the track's particles into the middle section, which detach
      // requires.
      if (track.isOccupied())
      {
        unfreezeNode(track);
      }

      while (track.count > 0)
      {
        // Taking the last entry means detach never has to move another entry into the freed rank.
        particle = track.slots[track.count - 1];
        detach(particle);
        release(particle);

      }
    }
  }

  /**
   * Moves every particle of the track into the occupied section. A repeated call returns without
   * changes.
   */
  public synchronized void freezeNode(MeasurementEndpoint track)
  {
    synchronized (track)
    {
      if (track.occupied)
      {
        return;
      }

      for (int i = 0; i < track.count; i++)
      {
        connectParticle(track.slots[i]);
      }
      track.occupied = true;
    }
  }

  public synchronized void unfreezeNode(MeasurementEndpoint track)
  {
    synchronized (track)
    {
      if (!track.occupied)
      {
        return;
      }
      for (int i = 0; i < track.count; i++)
      {
        disconnectParticle(track.slots[i]);
      }
      track.occupied = false;
    }
  }


  /**
   * Checks that the index lies in [limitA, limitB), that the array holds the particle at that
   * index, and that its track lists it at its rank. Failures are only reported, so execution
   * continues.
   */
  private void checkInvariants(ZoneNode node, int limitA, int limitB)
  {
    if ((node.index < limitA) || (node.index >= limitB))
    {
      reportFatal("Invalid storage index " + node.index + " [" + limitA + ","
                  + limitB + "]");
    }
    else
    {
      if (particles[node.index] != node)
      {
        reportFatal("Storage corrupted! " + node.index);
      }
    }
    if ((node.track != null) && (node.track.slots[node.rank] != node))
    {
      reportFatal("Invalid node index");
    }
  }

  private void reportFatal(String msg)
  {
    System.err.println("### FATAL ERROR: " + msg);
    Thread.dumpStack();
  }

  /**
   * Picks a source from the middle section whose track holds at least two particles, then a
   * different partner on the same track. Ten draws are allowed in total, so four failed source
   * draws leave six for the partner.
   */
  public synchronized boolean samplePair(LinkAcceptor acceptor)
  {
    // the retry budget is shared by both sampling loops
    int cnt = 10;
    ZoneNode source;
    while (true)
    {
      if (--cnt < 0)
      {
        return false;
      }
      int distance = connectedEnd - connectedStart;
      if (distance == 0)
      {
        return false;
      }

      int index = connectedStart + random.nextInt(distance);
      source = particles[index];
      // A track with one particle cannot supply a distinct partner.
      if (source.track.count >= 2)
        break;
    }
    MeasurementEndpoint node = source.track;
    synchronized (node)
    {
      while (true)
      {
        ZoneNode target;
        if (--cnt < 0)
        {
          return false;
        }
        int neighborLookup = random.nextInt(node.count);
        target = node.slots[neighborLookup];
        if (source != target)
          return acceptor.accept(node, source, target);
      }
    }
  }
}
