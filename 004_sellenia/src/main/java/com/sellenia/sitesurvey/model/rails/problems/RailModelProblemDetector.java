/*
 * Runs the rail model checks. listProblems walks every map in the repository and, for each map in
 * turn, appends the no-rails warning, then rails crossing open spaces, then overlapping open
 * spaces, then unlinked open spaces. listOpenSpaceProblems runs only the three open-space checks,
 * in the same order, for one given map, and returns them typed as OpenSpaceWarning.
 */
package com.sellenia.sitesurvey.model.rails.problems;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.problems.Problem;
import com.sellenia.sitesurvey.problems.ProblemDetector;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;

import java.util.LinkedList;
import java.util.List;

public class RailModelProblemDetector implements ProblemDetector {

    private final MapRepository mapRepository;
    private final RailModel railModel;

    public RailModelProblemDetector(MapRepository mapRepository, RailModel railModel) {
        this.mapRepository = mapRepository;
        this.railModel = railModel;
    }

    @Override
    public List<Problem> listProblems() {
        List<Problem> problems = new LinkedList<>();
        for (Map map : Elements.of(mapRepository.findAll())) {
            problems.addAll(NoRailsOnMapWarning.getNoTopologyProblemsOnMap(map, railModel));

            problems.addAll(RailOverlapsOpenSpace.getRailsOverlappingOpenSpacesProblemsOnMap(map, railModel));
            problems.addAll(OpenSpacesOverlap.getOverlappingOpenSpaceProblemsOnMap(map, railModel));
            problems.addAll(OpenSpaceNotConnectedToAnyRails.getUnconnectedOpenSpaceProblemsOnMap(map, railModel));

        }
        // Problems stay grouped by map, in the order the repository's maps are iterated.
        return problems;
    }

    /**
     * Leaves out the no-rails check, so a map without rails produces an empty list here, because
     * both open-space rail checks find nothing to report.
     */
    public List<OpenSpaceWarning> listOpenSpaceProblems(Map map) {
        List<OpenSpaceWarning> problems = new LinkedList<>();

        problems.addAll(RailOverlapsOpenSpace.getRailsOverlappingOpenSpacesProblemsOnMap(map, railModel));
        problems.addAll(OpenSpacesOverlap.getOverlappingOpenSpaceProblemsOnMap(map, railModel));
        problems.addAll(OpenSpaceNotConnectedToAnyRails.getUnconnectedOpenSpaceProblemsOnMap(map, railModel));

        return problems;
    }

}
