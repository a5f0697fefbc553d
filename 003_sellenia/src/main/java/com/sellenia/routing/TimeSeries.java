/*
 * Keeps a list of QuantityVector entries that is reused across resets. count marks how many
 * entries are current, while entries may hold more left from earlier rounds.
 */
package com.sellenia.routing;

import java.util.ArrayList;

public class TimeSeries implements IndexedItems{
    ArrayList entries = new ArrayList();
    int count = 0;
    /**
     * Keeps the stored vectors so later adds copy into them instead of allocating.
     */
    public void reset(){
        count = 0;
    }
    public void add (QuantityVector item){
        if (count >= entries.size()){
            entries.add(new QuantityVector(item));
        } else {
            QuantityVector values = (QuantityVector)entries.get(count);
            values.copyFrom(item);
        }
        count++;
    }
    /**
     * Places a new vector with this time at the end, then moves it towards the front past every
     * entry with a later time. Times stay in non-decreasing order, and equal times keep their
     * arrival order.
     */
    public QuantityVector insertSorted (int index, long time){
        QuantityVector tmp;
        if (count >= entries.size()) {
            tmp = new QuantityVector(time, index);
            entries.add(tmp);
        } else {
            tmp = new QuantityVector(time, index);
            entries.set(count, tmp);
        }
        QuantityVector tmp1;
        for (int ind = count; ind > 0 && time < ((QuantityVector)entries.get(ind - 1)).getTime(); ind--){
                tmp1 = ((QuantityVector)entries.get(ind - 1));
                entries.set(ind - 1, tmp);
                entries.set(ind, tmp1);
        }
        count++;
        return tmp;
    }

    public int getCount() {
        return count;
    }
    public QuantityVector getItem(int ind) {
        return (QuantityVector)entries.get(ind);
    }

    public String toString(){
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++){
            sb.append("V" + (i + 1));
            sb.append(entries.get(i));sb.append("\n");
        }
        return sb.toString();
    }
}
