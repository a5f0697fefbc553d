/*
 * Declares a source of distance-based attenuation. prepare hands it the target environment, floor
 * loader, performance analyzer and estimator settings. getAttenuation then answers with a triplet
 * per map, room and distance, and setDebugOutput routes diagnostics to a PrintStreamPool.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;
import com.sellenia.planning.api.environment.FloorLoader;
import com.sellenia.planning.api.environment.TargetEnvironment;
import com.sellenia.planning.api.util.PlanningPerformanceAnalyzer;
import com.sellenia.util.text.PrintStreamPool;

public interface AttenuationSource {

    void setDebugOutput(PrintStreamPool printStreamPool);

    void prepare(TargetEnvironment targetEnvironment, FloorLoader floorLoader, PlanningPerformanceAnalyzer analyzer,
                 double estimatorK, boolean estimatorEnabled);

    void reset();

    DoubleTriplet getAttenuation(long mapId, int roomId, double distanceM);

}
