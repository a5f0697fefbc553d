package com.sellenia.positioning.quantity.service;

import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.routing.MotionQuantities;
import com.sellenia.routing.QuantitySource;
import com.sellenia.routing.MeasurementSource;

/**
 * Quantities are addressed either by QuantityID or by an int quantity number n, and most queries
 * come in both forms. The group lookup table is only documented as valid before the service is
 * frozen, mounted or started, so fetch it during setup.
 */
public interface QuantityService {

    /**
     * Service key. Keep it identical to the name used when the service is registered.
     */
    public static final String NAME = "QuantityService";

    /** Returns number of quantities that are location dependent. */
    public int getLocationDependentQuantityCount();

    /** Returns total number of quantities. */
    public int getTotalQuantityCount();

    /** Returns the quantityID with the given quantity number. */
    public QuantityID getQuantityID(int n);

    /** Returns name of quantity using quantity id. */
    public String getQuantityName(QuantityID quantity);

    /** Returns name of quantity using quantity number. */
    public String getQuantityName(int n);

    /** Returns whether quantity is location dependent. */
    public boolean isLocationDependent(QuantityID quantity);

    /** Returns whether quantity number is location dependent. */
    public boolean isLocationDependent(int n);

    /** Gets the number of groups the quantities belong to. */
    public int getQuantityGroupCount();

    /** Gets the quantities that belong to a group. */
    public int[] getQuantityGroupMembers(int groupId);

    /** Gets the ID of the group the quantity belongs to. */
    public int getQuantityGroup(QuantityID quantity);

    /** Gets the ID of the group the quantity belongs to. */
    public int getQuantityGroup(int n);

    /**
     * Interface for quick checking of the group ID of a quantity
     *
     * @return an int array, for every int i that corresponds to a quantity
     *         (i = (int) QuantityID.id), returns the group ID:
     *         groupID = QuantityID.getQuantity(i).getGroup()
     *
     * IMPORTANT NOTE: This method should only be called before the object is
     * frozen / mounted / started, after that it will provide undocumented
     * results!
     */
    public int[] getQuantityGroupLookupTable();
    
    /** Initializes the service */
    public void initialize(ModelService modelService);
    
    /** Freezes the data */
    public void freeze();
    
    /** Returns the QuantityID support for Wlans */
    public WlanQuantitySupport getWlanSupport();
    
    /** Returns the QuantityID support for Motion */
    public MotionQuantities getMotionSupport();
    
    /** Returns the QuantityID support for Positioning */
    public MeasurementSource getPositionSupport();
    
    /** Returns the QuantityID support for Signal Strengths */
    public SignalStrengthQuantitySupport getSignalStrengthQuantitySupport();
    
    /** Returns the QuantityID support for mutual quantities, used by different devices */
    public QuantitySource getMutualQuantitySupport();
    
    /** Returns the QuantityID support for infrared quantities */
    public InfraredQuantitySupport getInfraredQuantitySupport();
}
