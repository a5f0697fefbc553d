/*
 * Hands out reusable MarkedCellArray workspaces of a fixed size: acquire returns the next array in
 * the pool and creates one only when the pool runs out, and reset rewinds so the same arrays are
 * handed out again.
 */
package com.sellenia.routing;

import com.sellenia.math.util.DoubleLookup;
import com.sellenia.math.util.Marker;
import com.sellenia.util.collections.TopInts;

import java.util.ArrayList;

public class WorkspacePool implements ComponentOutput{



    DoubleLookup lookup;
    ArrayList pool =  new ArrayList();
    TopInts best = new TopInts(20);

    int poolIndex = 0;
    Marker marker;
        private int size;



        WorkspacePool( int size){
            lookup = new DoubleLookup(size);
            this.size =size;
            marker = new Marker(size);

        }


        void reset(){
            poolIndex = 0;
        }


        MarkedCellArray acquire(){

            if ( poolIndex  >= pool.size()  ){
                pool.add( new MarkedCellArray( size ));

            }

            MarkedCellArray crnt = (MarkedCellArray)pool.get(poolIndex);
            // The array is cleared on reuse, so arrays acquired before the last reset must not be
            // kept by their earlier holders.
            crnt.clear();
            poolIndex++;
            return crnt;

        }















}
