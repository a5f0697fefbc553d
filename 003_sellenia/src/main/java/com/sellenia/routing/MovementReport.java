/*
 * A report that keeps the ArrowParameters it is constructed with and returns them as its factory
 * setup. It also declares a logger, a static 1-pixel stroke with round caps and miter joins, an
 * 8-point plain SansSerif default font, and a per-instance entry map and key set.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.factory.setup.ParametrizableObject;

import java.awt.BasicStroke;
import java.awt.Font;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.log4j.Logger;

public class MovementReport extends AbstractTextReport implements ParametrizableObject {

    private static Logger logger =
        Logger.getLogger("com.sellenia.derivative.report.movement");

    static BasicStroke stroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
        BasicStroke.JOIN_MITER);


    public static final Font defaultFont =
        new Font("SansSerif", Font.PLAIN, 8);

    private HashMap entries = new HashMap();
    private HashSet visitedKeys = new HashSet();

    private ArrowParameters factorySetup;

    /**
     * The parameters are stored by reference, so getFactorySetup returns the very object passed
     * in.
     */
    public MovementReport(ArrowParameters factorySetup) {
        this.factorySetup = factorySetup;
    }

    @Override
    public ObjectFactorySetup getFactorySetup() {
        return factorySetup;
    }

}
