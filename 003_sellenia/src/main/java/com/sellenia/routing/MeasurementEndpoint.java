/*
 * A ring list node holding a fixed-size array of zone slots with a fill count, a hit counter, an
 * exponentially smoothed value and a list of listeners. Its time window runs from the sequence
 * number to the version. A reference count guards deletion: acquire and release bracket each use,
 * markDeleted and recycle wait until no holder remains, and acquire blocks while the node is
 * deleted until restore clears the flag. reset lets one instance be reused for a new identity
 * without reallocating its slots.
 */
package com.sellenia.routing;

import com.sellenia.util.collections.RingListNode;

import java.util.ArrayList;

public class MeasurementEndpoint extends RingListNode implements TimeWindowFilter {
   /**
    * Capacity is fixed by the constructor; accepts and scaleSlots read only the first count
    * entries.
    */
   ZoneNode[] slots;
   short count = 0;
   boolean occupied = false;
   private long seqNumber;
   private int typeCode;
   private long version;
   private long hits = 0L;
   private double smoothedValue = 0.0D;
   private boolean deleted = false;
   private boolean ready = false;
   /**
    * Number of holders between acquire and release; markDeleted and recycle wait while it is above
    * zero.
    */
   private int refCount = 0;
   public ArrayList listeners = new ArrayList(0);

   public MeasurementEndpoint(int typeCode, long seqNumber, long version, int size) {
     this.typeCode = typeCode;
     this.seqNumber = seqNumber;
     this.version = version;
     this.slots = new ZoneNode[size];
     this.count = 0;
   }

   /**
    * Keeps the slot array, hits, ready and refCount as they are. It clears the count, the smoothed
    * value, the occupied and deleted flags and the listeners.
    */
   public void reset(int typeCode, long seqNumber, long version) {
     this.typeCode = typeCode;
     this.seqNumber = seqNumber;
     this.version = version;
     this.count = 0;
     this.smoothedValue = 0.0D;
     this.occupied = false;
     this.deleted = false;
     this.listeners.clear();
   }

   public boolean isReady() {
     return this.ready;
   }

   public boolean isOccupied() {
     return this.occupied;
   }

   public void setReady(boolean ready) {
     this.ready = ready;
   }

   public short getCount() {
     return this.count;
   }

   public long getHits() {
     return this.hits;
   }

   public void incrementHits() {
     ++this.hits;
   }

   @Override
   public synchronized boolean accepts(ContextFilter2 filter) {
     for (int i = 0; i < this.count; i++) {
       if (!filter.accepts(this.slots[i].getZone())) {
         return false;
       }
     }

     return true;
   }

   /**
    * Looks only at the occupied flag, not at count, when deciding between the first slot and null.
    */
   public ZoneNode peekSlot() {
     return this.occupied ? this.slots[0] : null;
   }

   public void addListener(TopologyLink listener) {
     synchronized(this.listeners) {
       this.listeners.add(listener);
     }
   }

   /**
    * Returns the listeners left after removal, so a caller can see when the last one is gone;
    * removing an absent listener leaves the size unchanged.
    */
   public int removeListener(TopologyLink listener) {
     synchronized(this.listeners) {
       this.listeners.remove(listener);
       return this.listeners.size();
     }
   }

   /**
    * The window starts at the sequence number and ends at the version given at construction or
    * reset.
    */
   @Override
   public long getStartTime() {
     return this.seqNumber;
   }

   public int getTypeCode() {
     return this.typeCode;
   }

   @Override
   public long getEndTime() {
     return this.version;
   }

   @Override
   public String toString() {
     return "N(" + this.seqNumber + "," + this.typeCode + "," + this.occupied + ")";
   }

   // Exponential smoothing: the previous value keeps the given share
   public double smooth(double value, double factor) {
     // Example: with factor 0.8, previous 10 and value 20 the result is 0.8*10 + 0.2*20 = 12;
     // factor 1 ignores new values and factor 0 keeps only the newest.
     this.smoothedValue = factor * this.smoothedValue + (1.0D - factor) * value;
     return this.smoothedValue;
   }

   public double getSmoothedValue() {
     return this.smoothedValue;
   }

   public boolean isDeleted() {
     return this.deleted;
   }

   public int getSlotCount() {
     return this.slots.length;
   }

   /**
    * While the node is deleted this waits for restore to clear the flag and notify. Interrupts are
    * swallowed and the wait resumes, then one more holder is counted.
    */
   public synchronized void acquire() {
     while(this.deleted) {
       try {
         this.wait();
       } catch (InterruptedException ignored) {
       }
     }

     ++this.refCount;
   }

   /**
    * Wakes all waiters once the count drops to zero or below, letting markDeleted or recycle
    * continue.
    */
   public synchronized void release() {
     --this.refCount;
     if (this.refCount <= 0) {
       this.notifyAll();
     }

   }

   /**
    * Waits until no holder remains, then calls the inherited disconnect and sets the deleted flag,
    * after which acquire blocks.
    */
   public synchronized void markDeleted() {
     while(this.refCount > 0) {
       try {
         this.wait();
       } catch (InterruptedException ignored) {
       }
     }

     this.disconnect();
     this.deleted = true;
   }

   /**
    * Waits like markDeleted for the count to reach zero, printing an error line on each pass. It
    * then disconnects and clears deleted, occupied and ready.
    */
   public synchronized void recycle() {
     while(this.refCount > 0) {
       System.err.println("### FATAL ERROR: Somebody is manipulating dead node! ###");
       try {
         this.wait();
       } catch (InterruptedException ignored) {
       }
     }

     this.disconnect();
     this.deleted = false;
     this.occupied = false;
     this.ready = false;
   }

   /**
    * Clears the deleted flag without waiting on holders and notifies all waiters so threads
    * blocked in acquire can go on.
    */
   public synchronized void restore() {
     this.disconnect();
     this.deleted = false;
     this.notifyAll();
   }

   /**
    * Multiplies the value of each filled slot's zone by the factor; for example 5 with factor 0.5
    * becomes 2.5.
    */
   public synchronized void scaleSlots(double factor) {
     for (int i = 0; i < this.count; i++) {
       this.slots[i].getZone().setValue(this.slots[i].getZone().getValue() * factor);
     }

   }
}
