/*
 * Holds one slot with its weight, path context and timestamp as a node of a singly linked chain
 * through next; set overwrites every field, and clear resets them with timestamp -1 as the empty
 * value.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

public class SlotRecord {

    private Slot slot;
    double weight;
    private SlotPath context;
    long timestamp;


    public  SlotRecord next = null;



    public void set(Slot slot,double weight,Slot oldSlot,SlotPath context,long timestamp,SlotRecord next){

        this.slot = slot;
        this.weight = weight;
        this.context = context;
        this.timestamp = timestamp;
        this.next = next;

    }


    public Slot getSlot() {
        return slot;
    }



    public void clear(){
        slot = null;
        weight = 0.0;
        context = null;
        timestamp = -1;
        next = null;
    }
}
