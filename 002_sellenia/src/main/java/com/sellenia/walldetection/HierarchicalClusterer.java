/*
 * Object built by the clustering factory; initialize receives the factory service but sets no
 * fields, and threshold starts as NaN.
 */
package com.sellenia.walldetection;

import com.sellenia.factory.ObjectFactoryService;

import org.apache.log4j.Logger;

public class HierarchicalClusterer {
    private static Logger log = Logger.getLogger("com.sellenia.clustering.agglo");

    private double threshold = Double.NaN;

    public void initialize(ObjectFactoryService factory) {
    }
}
