/*
 * Turns a Requirements object into a list of Requirement checks and tests each map slot against
 * them. loadRequirements builds one check per criterion, with child checks for its conditions, and
 * records in checkedTypes every numeric type code those checks use. evaluate then computes one
 * value per recorded type for the slot, from the SignalQualityEstimator or the PingManager, and
 * runs the checks in order. It stops at the first check that fails and writes that check's fail
 * reason into the holder. The setters for allowed slots, square-root factor, measured mode and
 * measurements must be called before evaluate to affect the estimates.
 */
package com.sellenia.coverage;

import com.sellenia.routing.DiscreteTopologyLike;
import com.sellenia.routing.SurveyContext;
import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.visualization.Condition;
import com.sellenia.visualization.Criterion;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.Requirements;
import com.sellenia.visualization.VisualizationVariables;
import com.sellenia.visualization.administration.PingManager;
import com.sellenia.visualization.administration.QuantityIdManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds list of positioning qualities which must be fulfilled.
 *  
 */
public class RequirementEvaluator {

    /**
     * Top-level checks in requirement order; each may carry child checks built from the
     * criterion's conditions. It is emptied and rebuilt on every loadRequirements call.
     */
    private final LinkedList criteriaChecks = new LinkedList();
    /**
     * Type codes 0 to 7 that evaluate must compute. As a set, it makes each type computed once per
     * slot. It is never cleared, so types from earlier loads keep being computed after new
     * requirements are loaded.
     */
    private final Set checkedTypes = new TreeSet();
    /**
     * Per-slot scratch map from type code to computed value. It is cleared at the start of each
     * evaluate, so concurrent evaluate calls on one instance would share and overwrite it.
     */
    private final Map signalValues = new HashMap();
    
    /**
     * Holds the square root of the factor given to setSqrtFactor, and 0 until that is called. It
     * is passed to the data-rate, interference and signal-to-noise estimates.
     */
    private double sqrtFactor = 0;

    /**
     * Slots the estimator may consider, empty until setAllowedSlots runs. The setter stores the
     * caller's set itself, so later changes to that set are seen here.
     */
    private Set allowedSlots = new TreeSet();

    /**
     * When true, data rate and signal-to-noise receive the measurements, and interference is
     * computed from measured sources instead of the model.
     */
    private boolean measuredMode = false;
    private SurveyContext measurements = null;
    private double weight = 1;
    
    public void setAllowedSlots( Set allowedSlots) {
        this.allowedSlots = allowedSlots;
    }
    
    /**
     * Stores the root, not the factor: setSqrtFactor(4) makes sqrtFactor 2.
     */
    public void setSqrtFactor( double factor) {
        this.sqrtFactor = Math.sqrt( factor);
    }

    public void setMeasuredMode(boolean b) {
        this.measuredMode = b;
    }

    public void setMeasurements( SurveyContext measurements) {
        this.measurements = measurements;
    }
    
    /**
     * Rebuilds criteriaChecks from the requirements in iteration order. A criterion of unknown
     * type is dropped together with its conditions; a condition of unknown type is dropped alone.
     */
    public void loadRequirements( Requirements requirements) {
        
        this.criteriaChecks.clear();
        final Iterator i = requirements.allCriteria();
        while( i.hasNext()) {
            Criterion crit = (Criterion) i.next();
            // The function sets the direction: AT_LEAST checks val >= value, and any other
            // function checks val <= value (see checkValue).
            Requirement d = createCriterionCheck( crit, crit.getFunction().equals( Criterion.Function.AT_LEAST));
            if( d == null) {
                continue;
            }
            
            Iterator j = crit.allConditions();
            while( j.hasNext()) {
                Condition cond = (Condition) j.next();
                Requirement u = createConditionCheck( cond);
                if( u != null) {
                    d.addChild( u);
                }
            }
            this.criteriaChecks.addLast( d);
        }
    }
    
    /**
     * Maps a condition type to a type code and always builds an at-least check. Only codes 0 to 5
     * are known here; the two packet-loss types return null and are skipped by the caller.
     */
    private Requirement createConditionCheck( Condition cond) {
        final String type = cond.getType();
        if( type.equals( "signal_strength")) {
            this.checkedTypes.add( new Integer( 0));
            return new Requirement( true, 0, cond.getValue());
        } else if( type.equals( "data_rate")) {
            this.checkedTypes.add( new Integer( 1));
            return new Requirement( true, 1, cond.getValue());
        } else if( type.equals( "interference")) {
            this.checkedTypes.add( new Integer( 2));
            return new Requirement( true, 2, cond.getValue());
        } else if( type.equals( "number_of_access_points")) {
            this.checkedTypes.add( new Integer( 3));
            return new Requirement( true, 3, cond.getValue());
        } else if( type.equals( "signal_to_noise_ratio")) {
            this.checkedTypes.add( new Integer( 4));
            return new Requirement( true, 4, cond.getValue());
        } else if( type.equals( "ping_rtt")) {
            this.checkedTypes.add( new Integer( 5));
            return new Requirement( true, 5, cond.getValue());
        } 
        else {
            return null;
        }
    }

    /**
     * Uses the same mapping as for conditions, plus the packet-loss types 6 and 7, with the
     * direction taken from atLeast. Each recognised type is recorded in checkedTypes so that
     * evaluate computes it.
     */
    private Requirement createCriterionCheck( Criterion crit, boolean atLeast) {
        final String type = crit.getType();
        if( type.equals( "signal_strength")) {
            this.checkedTypes.add( new Integer( 0));
            return new Requirement( atLeast, 0, crit.getValue());
        } else if( type.equals( "data_rate")) {
            this.checkedTypes.add( new Integer( 1));
            return new Requirement( atLeast, 1, crit.getValue());
        } else if( type.equals( "interference")) {
            this.checkedTypes.add( new Integer( 2));
            return new Requirement( atLeast, 2, crit.getValue());
        } else if( type.equals( "number_of_access_points")) {
            this.checkedTypes.add( new Integer( 3));
            return new Requirement( atLeast, 3, crit.getValue());
        } else if( type.equals( "signal_to_noise_ratio")) {
            this.checkedTypes.add( new Integer( 4));
            return new Requirement( atLeast, 4, crit.getValue());
        } else if( type.equals( "ping_rtt")) {
            this.checkedTypes.add( new Integer( 5));
            return new Requirement( atLeast, 5, crit.getValue());
        } else if( type.equals( "relative_ping_packet_loss")) {
            this.checkedTypes.add( new Integer( 6));
            return new Requirement( atLeast, 6, crit.getValue());
        } else if( type.equals( "absolute_ping_packet_loss")) {
            this.checkedTypes.add( new Integer( 7));
            return new Requirement( atLeast, 7, crit.getValue());
        } else {
            return null;
        }
    }

    /**
     * Returns true when the slot satisfies every criterion and its checked conditions. First it
     * computes values for all checked types, then it runs the checks in list order. The first
     * failure sets the holder's reason and returns false; only a full pass resets the reason to
     * NULL.
     */
    public boolean evaluate( 
            final Slot slot, 
            final SignalQualityEstimator estimator,
            final QuantityIdManager quantityIdManager,
            final SurveyContext signalMap,
            final WlanQuantitySupport wlanSupport,
            final DiscreteTopologyLike positioningModel,
            final FailReasonHolder failReasonHolder,
            final DataRateSettings dataRateSettings,
            double unmodeledInterference,
            double onePixelDistance,
            final ConversionFunction conversionFunction,
            final PingManager pingManager) {

        // The slot's best modeled signal sources, shared by most of the estimates below.
        final SlotQuantityModel bestOnes = signalMap.getFloor( slot.getID());
        
        // calculate signal quantities
        this.signalValues.clear();
        for( final Iterator i = this.checkedTypes.iterator(); i.hasNext();) {
            final Integer type = (Integer) i.next();
            // Stays NaN when a type's estimate is not reached, as with interference in measured
            // mode without measurements.
            double d = Double.NaN;
            switch( type.intValue()) {
            case 0 : {
                d = estimator.getSignalStrength( 
                        slot,
                        quantityIdManager,
                        bestOnes, 
                        wlanSupport, 
                        this.allowedSlots, dataRateSettings, conversionFunction);
                break;
            }
            case 1 : {
                
                d = estimator.getDataRate( 
                        slot,
                        quantityIdManager,
                        bestOnes,
                        wlanSupport,
                        dataRateSettings,
                        this.sqrtFactor,
                        this.allowedSlots, this.measuredMode, this.measurements);
                break;
            }
            case 2 : {
                if( !this.measuredMode) {
                    d = estimator.getInterference( 
                            slot,
                            quantityIdManager,
                            bestOnes, 
                            wlanSupport, 
                            dataRateSettings, 
                            this.sqrtFactor, 
                            unmodeledInterference, 
                            this.allowedSlots); 
                } else {
                    // Without measurements the value stays NaN. By checkValue's NaN rule, an
                    // at-least interference check then fails and an at-most one passes.
                    if( this.measurements != null) {
                    
                        SlotQuantityModel measuredSources = this.measurements.getFloor( slot.getID());
                        d = estimator.getMeasuredInterference( 
                                slot,
                                quantityIdManager,
                                measuredSources, 
                                bestOnes, 
                                wlanSupport, 
                                dataRateSettings, 
                                0,
                                unmodeledInterference, 
                                this.allowedSlots,
                                -1);
                    }
                }
                break;
            }
            case 3 : {
                // Unlike the other estimates, this one takes the selected access points and the
                // whole signal map rather than the slot's best sources.
                d = estimator.getNumberOfAPs( 
                        slot,
                        quantityIdManager.getSelectedAccessPoints(),
                        signalMap,
                        positioningModel, 
                        wlanSupport, 
                        this.allowedSlots, onePixelDistance, dataRateSettings);
                break;
            }
            case 4 : {
                d = estimator.getSignalToNoiseRatio( 
                        slot, 
                        quantityIdManager,
                        bestOnes, 
                        wlanSupport,
                        dataRateSettings, 
                        this.sqrtFactor, 
                        Double.NaN,
                        this.allowedSlots, 
                        unmodeledInterference, 
                        this.measuredMode, 
                        this.measurements);
                break;
            }
            
            // Types 5 to 7 come from the PingManager keyed by slot ID and do not depend on
            // measured mode.
            case 5 : {
                d = pingManager.getAverageRoundTripTime( slot.getID());
                break;
            }
            case 6 : {
                d = pingManager.getPacketLossProbability( slot.getID());
                break;
            }
            case 7 : {
                d = pingManager.getPacketLossCount( slot.getID());
                break;
            }
            }
            
            this.signalValues.put( type, new Double( d));
        }
        
        // compare required and calculated qualities with one another        
        for( Iterator i = this.criteriaChecks.iterator(); i.hasNext();) {
            Requirement det = (Requirement) i.next(); 
            // Never null: each check's type was recorded in checkedTypes when the check was
            // created, so a value was stored for it above.
            final Double d = (Double) this.signalValues.get( new Integer( det.type));
            if( !checkValue( d.doubleValue(), det)) {
                this.reportFailure( failReasonHolder, det);
                return false;
            }
            // A signal-to-noise criterion skips its children, so conditions under such a criterion
            // are never tested.
            if( det.type == 4) {
                continue;
            }
            for( Iterator j = det.getChildren().iterator(); j.hasNext();) {
                final Requirement det2 = (Requirement) j.next();
                final Double d2 = (Double) this.signalValues.get( new Integer( det2.type));
                if( !checkValue( d2.doubleValue(), det2)) {
                    // A failing condition reports its own type.
                    this.reportFailure( failReasonHolder, det2);
                    return false;
                }
            }
        }        
        
        // The reason is reset only on success; after a failure the holder keeps the reason of the
        // failing check.
        failReasonHolder.setFailReason(VisualizationVariables.FailReason.NULL);
        
        return true;
    }

    /**
     * Turns a type code into a fail reason. Codes 6 and 7 both map to PACKET_LOSS, and any other
     * unknown code sets NULL.
     */
    private void reportFailure( FailReasonHolder failReasonHolder, Requirement requirement) {
        switch( requirement.type) {
        case 0 : {
            failReasonHolder.setFailReason(VisualizationVariables.FailReason.SIGNAL_STRENGTH); 
            break;
        }
        case 1 : {
            failReasonHolder.setFailReason(VisualizationVariables.FailReason.DATA_RATE);
            break;
        }
        case 2 : {
            failReasonHolder.setFailReason(VisualizationVariables.FailReason.INTERFERENCE);
            break;
        }
        case 3 : {
            failReasonHolder.setFailReason(VisualizationVariables.FailReason.NUMBER_OF_ACCESSPOINTS);
            break;
        }
        case 4 : {
            failReasonHolder.setFailReason(VisualizationVariables.FailReason.SIGNAL_TO_NOISE_RATIO);
            break;
        }
        case 5 : {
            failReasonHolder.setFailReason(VisualizationVariables.FailReason.RTT);
            break;
        }
        case 6 : {
            failReasonHolder.setFailReason(VisualizationVariables.FailReason.PACKET_LOSS);
            break;
        }
        case 7 : {
            failReasonHolder.setFailReason(VisualizationVariables.FailReason.PACKET_LOSS);
            break;
        }
        default : {
            failReasonHolder.setFailReason(VisualizationVariables.FailReason.NULL);
            break;
        }
        }
    }

    /**
     * At-least checks pass when val >= value; at-most checks pass when val <= value, because
     * equality returns b, which is then true. With value 10 and at-most: val 8 gives b false and
     * returns true, val 12 returns false, and val 10 returns true. A NaN val makes b false, so it
     * fails at-least checks and passes at-most ones.
     */
    private boolean checkValue(double val, Requirement det) {
        final boolean b = val >= det.value;
        if( det.atLeast || val == det.value) {
            return b;
        } else {
            return !b;
        }
    }

    public void setWeight(double weight) {
        this.weight  = weight;
    }
}
