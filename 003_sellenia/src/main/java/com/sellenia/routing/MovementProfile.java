/*
 * A named set of speed states read from configuration, each tied to a speed model level. load must
 * succeed before linkSpeedModels, which looks up each state's speedModel name in a registry and
 * stores that model's level as the state's index. Only after that can fillStateSpeeds and
 * computeStateWeights write into arrays indexed by those levels. Those arrays must be long enough
 * for every linked level.
 */
package com.sellenia.routing;

import java.util.Arrays;
import java.util.HashMap;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.log4j.Logger;

public class MovementProfile {
    
    private String name;
    private SpeedModelSettings[] speedStates;
    
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

   static final Logger logger = Logger.getLogger( "com.sellenia.positioning.movement" );

    public MovementProfile() {
        super();
    }
    
    public boolean load( Configuration root ) {
        
        try {
            
            // Avalon's getAttribute without a default throws when name is missing, which the catch
            // below turns into a false return.
            name =  root.getAttribute( "name" );
            Configuration[] stateSpecs = root.getChildren( "speedState" );
            if ( stateSpecs.length == 0 ) {
                logger.error( "MovementProfile " + name + " must have at least one speedState" ); 
                return false;
            }
            speedStates = new SpeedModelSettings[stateSpecs.length];
            
            for (int i = 0; i < speedStates.length; i++) {
            	speedStates[i] = new SpeedModelSettings(this);
            	if( !speedStates[i].load(stateSpecs[i] )) {
                    return false;
                }
            }
            
            return true;
            
        } catch ( Exception e ) {
            e.printStackTrace();
            return false;
        }

    }
    
    public boolean linkSpeedModels( HashMap modelRegistry ) {

        // Stops at the first unknown model name, so earlier states are linked and later ones keep
        // their previous index.
        for (int i = 0; i < speedStates.length; i++) {
        	SearchGrid model = (SearchGrid)
            		modelRegistry.get(speedStates[i].speedModel);
            if ( model == null ) {
                logger.error( "MovementProfile " + name + " refers to undefined speedModel " + speedStates[i].speedModel ); 
                return false;
            }
            else {
                speedStates[i].speedIndex = model.getLevel();
            }
		}
        return true;
    }
    
    public void fillStateSpeeds( double[] speeds ) {
        for (int i = 0; i < speedStates.length; i++) {
        	SpeedModelSettings state = speedStates[i];
            double weight = state.priorProb;
            // Levels not used by any state are left untouched. States that share a level overwrite
            // each other, so the last one wins.
            speeds[state.speedIndex] = weight;
		}
    }
    
    public void computeStateWeights( double speed, double[] speedWeights ) {
        double total = 0.0;
        Arrays.fill(speedWeights, 0.0);

        for(int i = 0; i < speedStates.length; i++) {
            
        	SpeedModelSettings state = speedStates[i];
            double movingProbability = state.movingProb;
            // For movingProb 0.8 and speed 0.25, this gives 0.8*0.25+0.2*0.75=0.35. States on the
            // same level add their values together.
            double combinedProbability = movingProbability * speed + (1.0D - movingProbability) * (1.0D - speed);
            speedWeights[state.speedIndex] += combinedProbability;
            total += combinedProbability;

        }

    }

}
