/*
 * Keeps a sorted set of physical signal source ids and, in step with it, a Marker of the quantity
 * id numbers those ids map to through the owning service. Every single add and remove goes through
 * addSource or removeSource, which touch a mark only when the set really changed and the id maps
 * to a quantity. clear wipes the marks, and retainAll rebuilds them all at once. The WLAN
 * selectors scan every known WLAN source and add those whose channel, label or MAC address
 * matches. getQuantityIDSet builds a new id set from the current marks.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;
import com.sellenia.positioning.quantity.PhysicalSignalSourceSet;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.QuantityIDSet;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

class SignalSourceSet implements PhysicalSignalSourceSet {
   Set sources;
   Marker markedIds;
   final DefaultQuantityService owner;

   SignalSourceSet(DefaultQuantityService owner) {
      this.owner = owner;
      this.sources = new TreeSet();
      this.markedIds = new Marker(owner.quantityCount);
   }

   /**
    * A duplicate id returns false and leaves the marks alone. An id with no quantity mapping is
    * kept in the set but gets no mark.
    */
   boolean addSource(long id) {
      boolean newAdded = this.sources.add(id);
      if (newAdded) {
         QuantityID sourceId = (QuantityID) this.owner.quantityByPhysicalId.get(id);
         if (sourceId != null) {
            this.markedIds.setMark(sourceId.getIdNumber());
         }
      }
      return newAdded;
   }

   /**
    * Unmarks only when the id was present and maps to a quantity.
    */
   boolean removeSource(long id) {
      boolean wasRemoved = this.sources.remove(id);
      if (wasRemoved) {
         QuantityID sourceId = (QuantityID) this.owner.quantityByPhysicalId.get(id);
         if (sourceId != null) {
            this.markedIds.clearMark(sourceId.getIdNumber());
         }
      }
      return wasRemoved;
   }

   /**
    * Marks all quantityCount ids in one step instead of going source by source, then adds every
    * physical id the service knows.
    */
   public void addAllExistingPhysicalSignalSources() {
      this.markedIds.markAll();
      this.sources.addAll(this.owner.quantityByPhysicalId.keySet());
   }

   /**
    * Matching ids that are already present are not added twice, because addSource rejects
    * duplicates.
    */
   public void addByChannel(int channel) {
      Iterator it = this.owner.wlanByPhysicalId.entrySet().iterator();
      while (it.hasNext()) {
         Map.Entry entry = (Map.Entry) it.next();
         if (((SignalSourceQuantity) entry.getValue()).channel == channel) {
            this.addSource(((Long) entry.getKey()).longValue());
         }
      }
   }

   public void addBySSID(String ssid) {
      Iterator it = this.owner.wlanByPhysicalId.entrySet().iterator();
      while (it.hasNext()) {
         Map.Entry entry = (Map.Entry) it.next();
         if (((SignalSourceQuantity) entry.getValue()).label.equals(ssid)) {
            this.addSource(((Long) entry.getKey()).longValue());
         }
      }
   }

   public void addByMac(String mac) {
      Iterator it = this.owner.wlanByPhysicalId.entrySet().iterator();
      while (it.hasNext()) {
         Map.Entry entry = (Map.Entry) it.next();
         if (((SignalSourceQuantity) entry.getValue()).macAddress.equals(mac)) {
            this.addSource(((Long) entry.getKey()).longValue());
         }
      }
   }

   /**
    * Both label and channel must match for a source to be added.
    */
   public void addByNetworkAndChannel(String ssid, int channel) {
      Iterator it = this.owner.wlanByPhysicalId.entrySet().iterator();
      while (it.hasNext()) {
         Map.Entry entry = (Map.Entry) it.next();
         if (((SignalSourceQuantity) entry.getValue()).label.equals(ssid)
               && ((SignalSourceQuantity) entry.getValue()).channel == channel) {
            this.addSource(((Long) entry.getKey()).longValue());
         }
      }
   }

   public boolean addBoxedSource(Long id) {
      return this.addSource(id.longValue());
   }

   /**
    * Returns true if at least one element was new. Each element is cast to Long and unboxed, so a
    * non-Long element throws ClassCastException and a null throws NullPointerException.
    */
   public boolean addAll(Collection c) {
      boolean newAdded = false;
      Iterator it = c.iterator();
      while (it.hasNext()) {
         Long value = (Long) it.next();
         if (this.addSource(value.longValue())) {
            newAdded = true;
         }
      }
      return newAdded;
   }

   public void clear() {
      this.sources.clear();
      this.markedIds.clear();
   }

   /**
    * contains and containsAll consult only the id set, never the marks.
    */
   public boolean contains(Object o) {
      return this.sources.contains(o);
   }

   public boolean containsAll(Collection c) {
      return this.sources.containsAll(c);
   }

   public boolean isEmpty() {
      return this.sources.isEmpty();
   }

   public Iterator iterator() {
      return this.sources.iterator();
   }

   /**
    * The argument is cast to Long, so only Long ids can be removed this way.
    */
   public boolean remove(Object o) {
      return this.removeSource((Long) o);
   }

   public boolean removeAll(Collection c) {
      boolean removed = false;
      Iterator it = c.iterator();
      while (it.hasNext()) {
         Object item = it.next();
         if (this.remove(item)) {
            removed = true;
         }
      }
      return removed;
   }

   public boolean retainAll(Collection c) {
      // TreeSet.retainAll does not report which ids left, so the marks are rebuilt from the
      // surviving ids, and only when something was removed.
      boolean removed = this.sources.retainAll(c);
      if (removed) {
         // rebuild the id marks from the remaining sources
         this.markedIds.clear();
         Iterator it = this.sources.iterator();
         while (it.hasNext()) {
            Long id = (Long) it.next();
            QuantityID qid = (QuantityID) this.owner.quantityByPhysicalId.get(id);
            if (qid != null) {
               this.markedIds.setMark(qid.getIdNumber());
            }
         }
      }
      return removed;
   }

   public int size() {
      return this.sources.size();
   }

   public Object[] toArray() {
      return this.sources.toArray();
   }

   public Object[] toArray(Object[] array) {
      return this.sources.toArray(array);
   }

   /**
    * Creates a MarkedQuantityIdSet sized to quantityCount and fills it through setMarks from this
    * set's marker.
    */
   public QuantityIDSet getQuantityIDSet() {
      MarkedQuantityIdSet set = new MarkedQuantityIdSet(this.owner, this.owner.quantityCount);
      set.setMarks(this.markedIds);
      return set;
   }

   public boolean add(Long object) {
      return this.addBoxedSource(object);
   }
}
