package com.sellenia.visualization.requirements;

import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.imp.QuantityIDSetImp;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.x.du;
import com.sellenia.x.eA;
import com.sellenia.x.eO;
import com.sellenia.x.hF;
import com.sellenia.x.hP;
import com.sellenia.x.ju;
import com.sellenia.x.mb;
import com.sellenia.x.pI;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Evaluates requirement quantities for a plain list of indexed values, which createParameter
 * wraps.
 */
public class RequirementValueAdapter extends ju {

    public RequirementValueAdapter() {
        super(createRequirements());
    }

    /**
     * Slots are made for indexes 0 to arraySize-1. For example, arraySize 3 gives slots 0, 1 and
     * 2. The same ids set is used for every access-point role.
     */
    public static QuantityCalculatorParameter createParameter(List<Data> dataList, int arraySize,
            com.sellenia.visualization.requirements.Delegate delegate, Set<QuantityID> ids, DataRateSettings dataRateSettings,
            ConversionFunction cf) {
        SimpleWlanQuantitySupport supp = new SimpleWlanQuantitySupport(delegate);
        // TreeSet keeps the bands in enum declaration order.
        Set<WLAN_BAND> wlanBands = new TreeSet<WLAN_BAND>(Arrays.asList(WLAN_BAND.values()));
        hP[] quantities = new hP[arraySize];
        int[] dirs = new int[arraySize];
        for (int i = 0; i < quantities.length; i++) {
            quantities[i] = new hP(i);
            dirs[i] = 0;
        }
        hF adapter = new hF(0, quantities, dirs);
        for (Data data : dataList) {
            adapter.a(data.index, 0, data.value, 1.0d);
        }
        adapter.a();
        QuantityIDSetImp idSet = new QuantityIDSetImp(ids);
        TemporaryQuantityIdManager tmpQuantityIdManager = new TemporaryQuantityIdManager(idSet);
        return new QuantityCalculatorParameter(supp, wlanBands, adapter,
                tmpQuantityIdManager, dataRateSettings, cf);
    }

    public int getNumberOfAccessPoints(QuantityCalculatorParameter parameter) {
        // The result is narrowed to int by the cast.
        return (int)getNumberOfAPs(parameter.a_4.getSelectedAccessPoints(), parameter.a, parameter.a_2, parameter.a_3);
    }

    public double getSignalStrength(QuantityCalculatorParameter parameter) {
        return getSignalStrength(null, parameter.a_4, parameter.a_3, parameter.a,
            parameter.a_2, parameter.a_5, parameter.a_6);
    }

    /**
     * The method takes the square root of d before passing it on; for example, 16 becomes 4.
     */
    public double getInterference(QuantityCalculatorParameter parameter, DataRateSettings dataRateSettings, double d) {
        return getInterference(null, parameter.a_4, parameter.a_3, parameter.a,
            dataRateSettings, Math.sqrt(d), 11D, parameter.a_2);
    }

    /**
     * d is square-rooted as above. NaN fills the slot after it, and d1 is passed last.
     */
    public double getSignalToNoiseRatio(QuantityCalculatorParameter parameter, DataRateSettings dataRateSettings, double d, double d1) {
        return getSignalToNoiseRatio(null, parameter.a_4, parameter.a_3, parameter.a,
                dataRateSettings, Math.sqrt(d), Double.NaN, parameter.a_2, d1);
    }

    public double getDataRate(QuantityCalculatorParameter parameter, DataRateSettings dataRateSettings, double d) {
        return getDataRate(null, parameter.a_4, parameter.a_3, parameter.a, dataRateSettings, Math.sqrt(d), parameter.a_2);
    }

    private static du createRequirements() {
        eA[] ds = new eA[2];
        ds[0] = new pI(1);
        ds[1] = new mb(2);
        return new eO(ds);
    }
}
