/*
 * Lets the SignalQualityEstimator base class compute counts, signal strength, interference, SNR
 * and data rate from a plain list of indexed readings instead of live measurements.
 * createParameter packs the readings, a band/channel delegate, one set of quantity ids and the
 * settings into a QuantityCalculatorParameter. The instance getters unpack it into the matching
 * base-class calls, always passing null as the first argument. The constructor fixes the roaming
 * logic combination used by those calls.
 */
package com.sellenia.visualization.requirements;

import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.imp.QuantityIDSetImp;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.coverage.ModuleFactory;
import com.sellenia.coverage.RankedItem;
import com.sellenia.coverage.FirstMatchCombiner;
import com.sellenia.routing.SlotQuantityData;
import com.sellenia.routing.QuantityIdentifier;
import com.sellenia.coverage.SignalQualityEstimator;
import com.sellenia.coverage.NthStrongestRoamingLogic;
import com.sellenia.coverage.MaximumDataRateRoamingLogic;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class RequirementValueAdapter extends SignalQualityEstimator {

    public RequirementValueAdapter() {
        super(createRequirements());
    }

    /**
     * Slots 0 to arraySize-1 each get an identifier equal to their index and direction 0. Each
     * Data entry is then written into the slot named by its index, with a fixed sub-index of 0 and
     * a factor of 1.0.
     */
    public static QuantityCalculatorParameter createParameter(List<Data> dataList, int arraySize,
            com.sellenia.visualization.requirements.Delegate delegate, Set<QuantityID> ids, DataRateSettings dataRateSettings,
            ConversionFunction cf) {
        SimpleWlanQuantitySupport supp = new SimpleWlanQuantitySupport(delegate);
        // Holds every WLAN_BAND value, so no band is left out of the calculations.
        Set<WLAN_BAND> wlanBands = new TreeSet<WLAN_BAND>(Arrays.asList(WLAN_BAND.values()));
        QuantityIdentifier[] quantities = new QuantityIdentifier[arraySize];
        int[] dirs = new int[arraySize];
        for (int i = 0; i < quantities.length; i++) {
            quantities[i] = new QuantityIdentifier(i);
            dirs[i] = 0;
        }
        SlotQuantityData adapter = new SlotQuantityData(0, quantities, dirs);
        for (Data data : dataList) {
            adapter.accept(data.index, 0, data.value, 1.0d);
        }
        adapter.clear();
        QuantityIDSetImp idSet = new QuantityIDSetImp(ids);
        // The one id set is returned for every access point role, so all roles see the same access
        // points.
        TemporaryQuantityIdManager tmpQuantityIdManager = new TemporaryQuantityIdManager(idSet);
        return new QuantityCalculatorParameter(supp, wlanBands, adapter,
                tmpQuantityIdManager, dataRateSettings, cf);
    }

    /**
     * The base class result is narrowed to int by the cast.
     */
    public int getNumberOfAccessPoints(QuantityCalculatorParameter parameter) {
        return (int)getNumberOfAPs(parameter.idManager.getSelectedAccessPoints(), parameter.support, parameter.bands, parameter.measurements);
    }

    public double getSignalStrength(QuantityCalculatorParameter parameter) {
        return getSignalStrength(null, parameter.idManager, parameter.measurements, parameter.support,
            parameter.bands, parameter.dataRateSettings, parameter.conversionFunction);
    }

    /**
     * The base class receives the square root of d, so d is passed in squared form: for example d
     * = 16 reaches the base call as 4, together with the constant 11.
     */
    public double getInterference(QuantityCalculatorParameter parameter, DataRateSettings dataRateSettings, double d) {
        return getInterference(null, parameter.idManager, parameter.measurements, parameter.support,
            dataRateSettings, Math.sqrt(d), 11D, parameter.bands);
    }

    /**
     * Like getInterference, d goes in as its square root (d = 9 becomes 3); NaN fills the slot
     * before the bands and d1 is passed last.
     */
    public double getSignalToNoiseRatio(QuantityCalculatorParameter parameter, DataRateSettings dataRateSettings, double d, double d1) {
        return getSignalToNoiseRatio(null, parameter.idManager, parameter.measurements, parameter.support,
                dataRateSettings, Math.sqrt(d), Double.NaN, parameter.bands, d1);
    }

    /**
     * d again reaches the base call as its square root, e.g. 25 becomes 5.
     */
    public double getDataRate(QuantityCalculatorParameter parameter, DataRateSettings dataRateSettings, double d) {
        return getDataRate(null, parameter.idManager, parameter.measurements, parameter.support, dataRateSettings, Math.sqrt(d), parameter.bands);
    }

    /**
     * The combiner receives the data-rate logic (argument 1) first and the nth-strongest logic
     * (argument 2) second, in this array order.
     */
    private static ModuleFactory createRequirements() {
        RankedItem[] ds = new RankedItem[2];
        ds[0] = new MaximumDataRateRoamingLogic(1);
        ds[1] = new NthStrongestRoamingLogic(2);
        return new FirstMatchCombiner(ds);
    }
}
