/*
 * Keeps a growable array of RailScanner objects, each built with the shared owner and its own
 * array position, starting with three.
 */
package com.sellenia.routing;

class GrowableSlots implements ReadOnlyMarker {

        RailScanner[] slots;

        final RelevanceLookup owner;

        public GrowableSlots(RelevanceLookup owner) {
            this.owner = owner;
            this.slots = new RailScanner[3];
            for (int i = 0; i < slots.length; i++) {
                this.slots[i] = new RailScanner(owner, i);
            }
        }

        /**
         * Only grows: at length 3, ensureCapacity(5) keeps scanners 0 to 2 and creates 3 and 4,
         * while a count of 3 or less changes nothing.
         */
        public void ensureCapacity(int downlinkCount) {
            if (this.slots.length < downlinkCount) {
                RailScanner[] newSlots = new RailScanner[downlinkCount];
                for (int i = 0; i < downlinkCount; i++) {
                    if (i < slots.length) {
                        newSlots[i] = this.slots[i];
                    } else {
                        newSlots[i] = new RailScanner(this.owner, i);
                    }
                }
                this.slots = newSlots;
            }
        }
    }
