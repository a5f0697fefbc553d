/*
 * Picks the stepper's head, the step length, so that the observation times in the list fall into
 * enough distinct steps of the stepper's count. The head is first shrunk when there are too few
 * observations per step. It is then grown by half again until the share of steps holding an
 * observation reaches minRailFill or a cap is hit.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;

import java.util.ArrayList;
import java.util.Iterator;

class StepSizeAdjuster {

    NodeStore stepper;

    ArrayList observations;

    final SurveyRouteProcessor settings;

    StepSizeAdjuster(SurveyRouteProcessor settings_, NodeStore stepper_) {

        settings = settings_;
        observations = new ArrayList();
        stepper = stepper_;
    }

    public void adjustStep() {

        if (observations.isEmpty())
        {
            // Without observations the step is the start limit, capped by the count.
            int step = Math.min((int) (100 * settings.config.maxRailPartLength), stepper.getCount());
            stepper.setHead((short) step);
            return;
        }

        double totalTime = stepper.getCount();
        double head = stepper.getHead();

        int stepCount = Math.max((int) Math.ceil(totalTime / head), 1);

        // The integer division runs before the cast, so 7 observations over 2 steps count as 3 per
        // step.
        if ((double) (observations.size() / stepCount) < settings.config.minScansPerRailFill) {
            head = Math.min(totalTime / Math.max((int) (observations.size() / settings.config.minScansPerRailFill), 1),
                    100 * settings.config.maxRailPartLength);
            stepper.setHead((short) (int) head);
        }

        boolean accepted = false;
        while (!accepted) {

            int nextStepCount = Math.max((int) Math.ceil(totalTime / head), 1);
            Marker marker = new Marker(nextStepCount);
            for (Iterator iterator = observations.iterator(); iterator.hasNext();) {
                int t = ((Integer) iterator.next()).intValue();
                int step = (int) (t / head);
                // Times before 0 or beyond the last step are left unmarked.
                if (step >= 0 && step < nextStepCount)
                    marker.setMark(step);
            }

            double ratio = marker.getMarkedCount() / (double)nextStepCount;
            if (ratio >= settings.config.minRailFill) {
                accepted = true;
            }
            else
            {
                // A head of 100 becomes 150, then 225; each grown value, capped at the count or at
                // 100 times maxRailPartLength, is stored before the next check.
                head *= 1.5;
                if (head >= totalTime) {
                    head  = totalTime;
                    accepted = true;
                }
                else if (head >= 100 * settings.config.maxRailPartLength) {
                    head = 100 * settings.config.maxRailPartLength;
                    accepted = true;
                }
                stepper.setHead((short) (int) head);
            }
        }
    }


}
