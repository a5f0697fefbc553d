/*
 * Keeps the combined duration of stored surveys and the recording in progress within a limit,
 * trimming route data as new positions and scannings arrive. A listener registered on the
 * SurveyRecorder buffers the current recording's route points and scannings and, after each
 * addition, loops while the total exceeds the limit. While no surveys are stored it drops points
 * from the front of the active recording; otherwise it disables a point in, or removes, the first
 * survey after sorting. Changes to stored surveys go through the CommandExecutor as
 * AtomicOperationCommands, and a failed command sets a flag that ends the loop.
 */
package com.sellenia.stimpy.app;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimePoint;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.recording.BaseRecordingBuilderListener;
import com.sellenia.sitesurvey.model.survey.route.DefaultRoutePoint;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Position;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class WormHole {
    private static final Logger LOGGER = Logger.getLogger(WormHole.class);

    private final SurveyRepository surveyRepository;
    /**
     * Upper bound on the total duration; trimming runs only while the total is strictly greater
     * than it.
     */
    private final Duration limit;
    private final SurveyRecorder surveyRecorder;
    private final CommandExecutor commandExecutor;
    /**
     * Set by run after each command; the listener's loop returns when it is true, so a survey that
     * cannot be changed is not retried over and over in the same pass.
     */
    private boolean lastCommandFailed;

    public WormHole(final SurveyRecorder surveyRecorder,
                    final SurveyRepository surveyRepository,
                    final Duration limit,
                    final CommandExecutor commandExecutor) {
        this.surveyRecorder = surveyRecorder;
        this.surveyRepository = surveyRepository;
        this.limit = limit;
        this.commandExecutor = commandExecutor;

        // The listener is added after all fields are assigned, because its callbacks read them
        // through the outer methods.
        surveyRecorder.addListener(new BaseRecordingBuilderListener() {

            // Buffers of the recording in progress, used only to measure its span; both are
            // emptied when recording stops.
            private final LinkedList<RoutePoint> currentRoutePoints = new LinkedList<RoutePoint>();
            private final LinkedList<Scanning> currentScannings = new LinkedList<Scanning>();

            // Each new position is buffered with its time and the limit is then enforced, so
            // trimming happens on every update rather than when recording ends.
            @Override
            public void positionAdded(Position position, TimePoint time) {
                currentRoutePoints.add(new DefaultRoutePoint(position, time));
                ensureSurveyDurationLimit(surveyRepository);
            }
            @Override
            public void scanningAdded(Scanning scanning) {
                currentScannings.add(scanning);
                ensureSurveyDurationLimit(surveyRepository);
            }

            private void ensureSurveyDurationLimit(SurveyRepository surveyRepository) {
                // The total checked on each pass is the summed span of the repository's surveys
                // plus the current recording's span, recomputed after every trim.
                while (isLessThanLimit(surveyDurationInRepository().plus(currentDuration(currentScannings, currentRoutePoints)))){
                    // With no route points left in the recording builder nothing more is trimmed,
                    // even if stored surveys still exceed the limit.
                    if (surveyRecorder.getRecordingBuilder().routePointCount() == 0) {
                        return;
                    }
                    // The active recording itself is shortened only when no surveys are stored.
                    if (surveyRepository.size() == 0) {
                        eatActiveRoute(currentRoutePoints, currentScannings);
                    } else {
                        // Trims the first survey in SurveysByTimeComparator order, by one point or
                        // as a whole survey per pass.
                        eatRouteFrom(listSurveys().get(0));
                        if (lastCommandFailed) {
                            return;
                        }
                    }
                }
            }

            // Clearing the buffers makes the next recording's span start from empty.
            @Override
            public void recordingStopped() {
                currentRoutePoints.clear();
                currentScannings.clear();
            }
        });
    }

    /**
     * Span from the earliest to the latest buffered item. For example, route points at 10 s and 40
     * s with a last scanning ending at 35 s give 25 s, because the end comes from the last
     * scanning whenever there is one.
     */
    private Duration currentDuration(final LinkedList<Scanning> scannings, final LinkedList<RoutePoint> routePoints) {
        TimePoint startTime = getStartTime(routePoints, scannings);
        TimePoint endTime = getEndTime(scannings, routePoints);
        // This happens when the end candidate precedes the start, such as a scanning that ended
        // before the first route point; the span is then zero, not negative.
        if (startTime.isAfter(endTime)) {
            return Duration.NONE;
        }
        return startTime.until(endTime).length();
    }

    private TimePoint getEndTime(final LinkedList<Scanning> scannings, final LinkedList<RoutePoint> routePoints) {
        if (scannings.isEmpty()) {
            return routePoints.getLast().getTimestamp();
        }
        return scannings.getLast().getTimeIterval().end();
    }

    private TimePoint getStartTime(final LinkedList<RoutePoint> routePoints, final LinkedList<Scanning> scannings) {
        if (routePoints.isEmpty()) {
            return scannings.getFirst().getTimeIterval().start();
        }
        return routePoints.getFirst().getTimestamp();
    }

    /**
     * A survey with two or fewer enabled (known-position) points is removed whole. Otherwise its
     * first known-position point is disabled, which shortens it by one point for each pass of the
     * caller's loop.
     */
    private void eatRouteFrom(final Survey survey) {
        // The size test uses the list with unknown-position points filtered out, so only
        // known-position points count toward the two-point threshold.
        final List<RoutePoint> listRoutePoints = survey.getRecording().getRoute().listRoutePoints();
        removeDisabledRoutePoints(listRoutePoints);
        if (listRoutePoints.size() > 2) {
            final Route route = survey.getRecording().getRoute();
            // Listed again. The index below counts the leading unknown-position entries of this
            // list, so [unknown, unknown, known, ...] gives 2, which is passed to
            // disableRoutePoint.
            final List<RoutePoint> routePoints = route.listRoutePoints();
            int firstKnownPointIndex = 0;
            for (final RoutePoint each : routePoints) {
                if (!each.getPosition().isUnknown()) {
                    break;
                }
                firstKnownPointIndex++;
            }
            AtomicOperationCommand command = new AtomicOperationCommand(new DisableRoutePointRunnable(route, firstKnownPointIndex));
            run(command);
            return;
        }
        // Removal is wrapped in a command like the disable step, so both go through the same
        // executor and set the same failure flag.
        AtomicOperationCommand command = new AtomicOperationCommand(new Runnable() {
            @Override
            public void run() {
                surveyRepository.remove(survey);
            }
        });
        run(command);
    }

    /**
     * A CommandException is logged and not rethrown. The caller's loop then stops trimming until
     * the next update.
     */
    private void run(final AtomicOperationCommand command) {
        try {
            commandExecutor.execute(command);
            // Reset on success, so an earlier failure does not stop later trimming.
            lastCommandFailed = false;
        } catch (CommandException e) {
            lastCommandFailed = true;
            LOGGER.warn("Exception while eating survey", e);
        }
    }

    private void eatActiveRoute(LinkedList<RoutePoint> currentRoutePoints, LinkedList<Scanning> currentScannings) {

        // Drops the first buffered route point from both the buffer and the recording builder
        // until the current span fits, stopping when the builder has no route points.
        while (isLessThanLimit(currentDuration(currentScannings, currentRoutePoints))) {
            if (surveyRecorder.getRecordingBuilder().routePointCount() == 0) {
                return;
            }
            surveyRecorder.getRecordingBuilder().removeRoutePoint(currentRoutePoints.removeFirst());
        }
    }

    private List<Survey> listSurveys() {
        List<Survey> surveys = surveyRepository.listAll();
        // Sorted with SurveysByTimeComparator, and index 0 of the result is the survey that
        // eatRouteFrom trims.
        Collections.sort(surveys, new SurveysByTimeComparator());
        return surveys;
    }

    /**
     * True when the duration is strictly greater than the limit; a duration equal to the limit is
     * not trimmed.
     */
    private boolean isLessThanLimit(Duration duration) {
        return limit.compareTo(duration) < 0;
    }


    /**
     * Sums, for each stored survey, the time from its first to its last known-position route
     * point; gaps between surveys are not counted.
     */
    private Duration surveyDurationInRepository() {
        Duration result = Duration.NONE;
        List<Survey> surveys = surveyRepository.listAll();
        for (Survey each : surveys) {
            List<RoutePoint> routePoints = each.getRecording().getRoute().listRoutePoints();
            removeDisabledRoutePoints(routePoints);
            TimePoint start = routePoints.get(0).getTimestamp();
            TimePoint end = routePoints.get(routePoints.size() - 1).getTimestamp();
            result = result.plus(start.until(end).length());
        }
        return result;
    }

    /**
     * Removes every point with an unknown position from the given list. Matches are collected
     * first so the list is not changed while it is being iterated.
     */
    private void removeDisabledRoutePoints(List<RoutePoint> routePoints) {
        List<RoutePoint> disabledRoutePoints = new ArrayList<RoutePoint>();
        for (RoutePoint eachRoutePoint : routePoints) {
            if (eachRoutePoint.getPosition().isUnknown()) {
                disabledRoutePoints.add(eachRoutePoint);
            }
        }
        routePoints.removeAll(disabledRoutePoints);
    }

    /**
     * Command body that disables the route point at an index fixed when the command is built.
     */
    private static final class DisableRoutePointRunnable implements Runnable {
        private final int disabledIndex;
        private final Route route;

        public DisableRoutePointRunnable(Route route, int disabledIndex) {
            this.route = route;
            this.disabledIndex = disabledIndex;
        }

        @Override
        public void run() {
            route.disableRoutePoint(disabledIndex);
        }
    }
}
