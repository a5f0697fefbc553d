/*
 * Gives slots tabu ids taken from braces in the names of their first contexts, and decides which
 * tabu ids may follow each other. assignTabus must run first. It reads every context, gives each
 * distinct brace name a positive id and marks contexts named with {*} as a reset with -1. It then
 * writes the id onto every slot whose first context id is not negative, using 0 when that context
 * has no tabu. test and compare then work on these ids.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.Context;
import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;

import java.util.HashMap;
import java.util.Iterator;

public class TabuContextMapper implements PairComparator {

    private HashMap contextToTabuId = new HashMap();
    private HashMap slotToTabuId = new HashMap();

    public void assignTabus(ModelService modelService, DiscreteTopology topology) {

        Context ctx;
        String name;
        int a,b;

        Iterator it = modelService.allContexts();
        while ( it.hasNext() ) {
            ctx = (Context) it.next();
            a = ctx.getName().indexOf('{');
            // The test is a >= 0, so a brace at index 0 also starts a tabu group.
            if ( a >= 0 ) {
                // The closing brace is searched for after the opening one. So "a{b}" yields "b",
                // and a name with no '}' after its '{' gets no tabu.
                b = ctx.getName().indexOf('}', a + 1);
                if ( b > 0 ) {
                    name = ctx.getName().substring(a + 1, b);
                    ctx.getId();
                    if ( name.equals("*") ) {
                        slotToTabuId.put(ctx.getId(), -1);
                        System.err.println("Context " + ctx.getName() + " resets tabu");
                        continue;
                    }
                    Integer tabuId = (Integer) contextToTabuId.get(name);
                    if ( tabuId == null ) {
                        // Ids count up from 1 in the order names first appear, so 0 stays free to
                        // mean no tabu.
                        tabuId = contextToTabuId.size() + 1; // + 1 to avoid 0
                        contextToTabuId.put(name, tabuId);
                    }
                    System.err.println("Context " + ctx.getName() + " tabuId " + tabuId + " (" + name + ")");
                    slotToTabuId.put(ctx.getId(), tabuId);
                } // else no valid tabu
            } // else no valid tabu
        }


        long[] ctxIds;
        for ( int i=0;i< topology.getSlotCount();i++ ) {
            Slot sl = topology.getSlot(i);
            ctxIds = sl.getContexts();
            if ( ctxIds == null || ctxIds.length == 0 || ctxIds[0] < 0 )
                continue;
            Integer tabuId = (Integer) slotToTabuId.get(ctxIds[0]);
            if ( tabuId == null ) {
                sl.setTabu( 0 );
            }
            else {
                sl.setTabu( tabuId);
            }
        }

    }


    @Override
    public boolean test(int a, int b) {
        // A move is allowed into a reset or untagged slot, from an untagged slot, or between equal
        // ids. For example, test(2, 3) is false.
        if ( b <= 0 ) // Tabu is reset
            return true;
        if ( a == 0 ) // No previous tabu
            return true;
        if ( a == b ) // Same tabu
            return true;

        return false;
    }

    @Override
    public int compare(int current, int next) {
        if ( next < 0 )
            return 0; // Tabu is reset
        else if ( current <= 0 )
            return next; // Tabu for the first time
        else if ( next == 0 )
            return current; // Just keep adding
        else {
            return next; // All other cases, mimic test()
        }
    }

}
