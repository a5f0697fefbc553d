/*
 * Holds seven ModelSettings, one per positioning factor, in a list. Each lifecycle call is fanned
 * out to every entry in list order: configuration, model building, plotting, parameter listing,
 * XML printing and plot files. computeProbability adds up the weighted terms of several factors
 * and maps the sum through exp to a score on a percentage-like scale. initialized becomes true
 * only after initializeAll has built every model.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.AbstractObjectFactorySetup;
import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.util.text.PrintStreamPool;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.avalon.framework.configuration.Configuration;

public class PositioningModelSetup extends AbstractObjectFactorySetup implements ObjectFactorySetup {
    
	private ModelSettings probabilityParam, beliefParam,
	   radiusParam, evidenceParam, continuityParam, matchParam, breParam;
	private ArrayList parameters;
    
    public PositioningModelSetup() {
        parameters = new ArrayList();
        // The numeric and boolean arguments go straight to ModelSettings, which defines their
        // meaning; the "match" setting gets all zeros.
        probabilityParam = new ModelSettings(this, "probability", 1.0f, 0.5f, 20.0f, true, false, false);
        beliefParam = new ModelSettings(this, "belief", 1.0f, 0.4f, 15, true, false, false);
        breParam = new ModelSettings(this, "bre", 1.0f, 0.5f, 10.0f, true, false, false);
        radiusParam = new ModelSettings(this, "radius", 1.0f, 1.5f, 1.0f, false, false, true);
        evidenceParam = new ModelSettings(this, "evidence", 1.0f, 4.0f, 1.0f, false, false, false);
        continuityParam = new ModelSettings(this, "continuity", 1.0f, 0.25f, 5.0f, true, false, false);
        matchParam = new ModelSettings(this, "match", 0, 0, 0, false, false, false);
        // Insertion order fixes the order of every configure, build, plot and print pass; breParam
        // is added last although it is created third.
        parameters.add(probabilityParam); 
        parameters.add(beliefParam); 
        parameters.add(radiusParam); 
        parameters.add(evidenceParam); 
        parameters.add(continuityParam); 
        parameters.add(matchParam); 
        parameters.add(breParam); 
    }

    
    private boolean initialized = false;
    public void initializeAll() {
        Iterator it = this.parameters.iterator();
        while (it.hasNext()) {
            ModelSettings ob = (ModelSettings)it.next();
            ob.buildModel();
        }
        this.initialized = true;
    }
    
    public boolean isInitialized() {
        return this.initialized;
    }
    
    public void initializeWithPool(PrintStreamPool printPool) {
        Iterator it = this.parameters.iterator();
        while (it.hasNext()) {
            ((ModelSettings)it.next()).plotToPool(printPool);
        }
    }
    

    /**
     * probabilityParam is evaluated on the bre argument, and matchParam on belief times evidence;
     * breParam takes no part in this sum. Example: if the six weighted terms add up to 0 the
     * result is 100·e^0 = 100, and a sum of −1 gives about 36.8.
     */
    public double computeProbability(double bre, double belief, double radius, double evidence, double continuity) {
        double val = (0.0 + 
                probabilityParam.evaluateWeighted(bre) + 
                beliefParam.evaluateWeighted(belief) + 
                radiusParam.evaluateWeighted(radius) + 
                evidenceParam.evaluateWeighted(evidence) + 
                continuityParam.evaluateWeighted(continuity) +
                matchParam.evaluateWeighted(belief * evidence));
        // exp is positive, so the result is always above zero; it exceeds 100 only when the
        // weighted sum is positive.
        return 100.0 * Math.exp(val);
    }

    public void applyConfiguration(Configuration conf) {
        Iterator it = this.parameters.iterator();
        while (it.hasNext()) {
            ModelSettings ob = (ModelSettings)it.next();
            ob.configure(conf);
        }
    }
    
    @Override
    public List getParameters() {
        // A new list is built on each call and every setting appends its own parameters to it.
        ArrayList result = new ArrayList();
        Iterator it = this.parameters.iterator();
        while (it.hasNext()) {
            ModelSettings ob = (ModelSettings)it.next();
            ob.addParameters(result);
        }
        return result;
    }

    public void printConfiguration(PrintStream out) {
        Iterator it = this.parameters.iterator();
        while (it.hasNext()) {
            ModelSettings ob = (ModelSettings)it.next();
            ob.printXml(out);
        }        
    }
    
    public void printDetailedInfo(File path) {
        Iterator it = this.parameters.iterator();
        while (it.hasNext()) {
            ModelSettings ob = (ModelSettings)it.next();
            ob.writePlotFile(path);
        }        
        
    }
    
}
