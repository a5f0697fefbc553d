/*
 * Identifies a radio by a pssid UUID together with the parent access point id, and also carries
 * its radio technology and a simulated flag. Equality and hashing use only the pssid and parent
 * id, while ordering uses only the pssid. Static helpers convert between the model's long physical
 * signal source ids and UUIDs whose high 64 bits are zero.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.model.AccessPointID;
import com.sellenia.planning.api.model.RadioID;
import com.sellenia.visualization.RadioTechnology;

import java.util.Objects;
import java.util.UUID;

public class PssidRadioId extends TaggableBase implements RadioID {

    private final AccessPointID parentId;
    private final RadioTechnology radioTechnology;
    private final UUID pssid;
    private final boolean simulated;

    public PssidRadioId(AccessPointID parentId, UUID pssid, RadioTechnology radioTechnology, boolean simulated) {
        super();
        this.parentId = parentId;
        this.pssid = pssid;
        this.simulated = simulated;
        this.radioTechnology = radioTechnology;
    }

    public int compareToRadio(RadioID other) {
        // The cast throws ClassCastException for any other RadioID type; parentId is ignored, so
        // equal pssids under different parents compare as 0 although equals is false.
        PssidRadioId pssidOther = (PssidRadioId) other;
        return this.pssid.compareTo(pssidOther.pssid);
    }
    
    public RadioTechnology getRadioTechnology() {
        return radioTechnology;
    }

    @Override
    public UUID getPssid() {
        return pssid;
    }

    @Override
    public String toString() {
        return "pssid-" + pssid;
    }

    @Override
    public AccessPointID getParentID() {
        return parentId;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (!obj.getClass().equals(getClass())) {
            return false;
        }
        
        PssidRadioId other = (PssidRadioId) obj;
        // pssid may be null on both sides, but the other object's parentId must not be null.
        return Objects.equals(other.pssid, pssid) && other.parentId.equals(parentId);
    }
    
    @Override
    public int hashCode() {
        // pssid and parentId must be non-null here; the class hash is mixed in by XOR.
        return getClass().hashCode() ^ pssid.hashCode() ^  parentId.hashCode();
    }

    /**
     * The pssid planning keys a radio by, for a physical signal source id of the model (which
     * numbers its sources with longs): the id in the low 64 bits.
     */
    public static UUID toPssid(long physicalSignalSourceId) {
        // Example: toPssid(42) gives 00000000-0000-0000-0000-00000000002a, and
        // toPhysicalSignalSourceId maps it back to 42; negative ids round-trip as well.
        return new UUID(0L, physicalSignalSourceId);
    }

    /** The model's physical signal source id of a pssid made by toPssid. */
    public static long toPhysicalSignalSourceId(UUID pssid) {
        // For a UUID not made by toPssid, the high 64 bits are dropped.
        return pssid.getLeastSignificantBits();
    }

    public boolean isSimulated() {
        return simulated;
    }
    
    public int compareTo(Object o) {
        return this.compareToRadio((RadioID) o);
    }

}
