/*
 * Reports map setup problems: one warning when no maps exist, plus one warning for every map whose
 * scale is still the null scale.
 */
package com.sellenia.sitesurvey.model.map.problems;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.problems.Problem;
import com.sellenia.sitesurvey.problems.ProblemDetector;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.scale.NullScale;

import java.util.LinkedList;
import java.util.List;

public class MapProblemDetector implements ProblemDetector {

    private final MapRepository mapRepository;

    public MapProblemDetector(MapRepository mapRepository) {
        this.mapRepository = mapRepository;
    }

    @Override
    public List<Problem> listProblems() {
        List<Problem> problems = new LinkedList<Problem>();
        // An empty repository yields just the no-maps warning, since the loop then has nothing to
        // check.
        if (mapRepository.size() == 0) {
            problems.add(new NoMapsWarning());
        }
        for (Map map : Elements.of(mapRepository.findAll())) {
            // A map counts as unscaled only when its scale equals the NullScale singleton.
            if (map.getScale().equals(NullScale.INSTANCE)) {
                problems.add(new UndefinedScaleWarning(map));
            }
        }
        return problems;
    }

}
