/*
 * Animates a Swing action's small icon while a survey is being recorded. A 300 ms Swing timer
 * steps through six record icons in a loop. A recorder listener starts and stops the timer, and
 * stopping restores the icon the action had at construction. start and stop attach and detach that
 * listener.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.model.survey.recording.BaseRecordingBuilderListener;
import com.sellenia.sitesurvey.model.survey.recording.RecordingBuilderListener;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.Timer;

public class SurveyActionAnimator {
    private final Action action;
    private List<Icon> frames = new ArrayList<Icon>();
    /**
     * Cursor into frames. It is replaced by a fresh iterator once it runs out, which makes the
     * frames repeat.
     */
    Iterator<Icon> currentFrame;
    private Timer timer;
    /**
     * Captured from the action before any animation frame is set, so this is the icon restored
     * when recording ends.
     */
    private final Icon stopFrame;

    private RecordingBuilderListener recorderListener;
    private final SurveyRecorder surveyRecorder;

    public SurveyActionAnimator(SurveyRecorder surveyRecorder, Action action) {
        this.surveyRecorder = surveyRecorder;
        this.action = action;
        stopFrame = (Icon) action.getValue(Action.SMALL_ICON);
        frames.add(IconManager.getIcon("record-on_a.gif"));
        frames.add(IconManager.getIcon("record-on_b.gif"));
        frames.add(IconManager.getIcon("record-on_c.gif"));
        frames.add(IconManager.getIcon("record-on_d.gif"));
        frames.add(IconManager.getIcon("record-on_e.gif"));
        frames.add(IconManager.getIcon("record-on_f.gif"));

        currentFrame = frames.iterator();
        timer = createAnimationTimer();
        recorderListener = createSurveyRecorderListener();
    }

    /**
     * Frames change only while the recorder listener is registered, between start and stop. A
     * recording already running at start is animated right away.
     */
    public void start() {
        surveyRecorder.addListener(recorderListener);
        if (surveyRecorder.isRecording()) {
            timer.start();
        }
    }

    public void stop() {
        surveyRecorder.removeListener(recorderListener);
        // The stop frame is shown only if the timer was running; an idle animator leaves the
        // action's icon as it is.
        if (timer.isRunning()) {
            showStopFrame();
        }
    }

    private Timer createAnimationTimer() {
        return new Timer(300, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showNextFrame();
            }
        });
    }

    private void showNextFrame() {
        // After the sixth frame the iterator is exhausted and restarted, so the seventh tick shows
        // the first frame again.
        if (!currentFrame.hasNext()) {
            currentFrame = frames.iterator();
        }
        action.putValue(Action.SMALL_ICON, currentFrame.next());
    }

    private void showStopFrame() {
        timer.stop();
        action.putValue(Action.SMALL_ICON, stopFrame);
    }

    private RecordingBuilderListener createSurveyRecorderListener() {
        return new BaseRecordingBuilderListener() {
            // Runs when the recorder stops: the timer is halted and the original icon is put back.
            public void recordingStopped() {
                timer.stop();
                showStopFrame();
            }

            // Starting the timer does not reset the frame cursor, so a new recording resumes the
            // cycle where the last one left off.
            public void recordingStarted() {
                timer.start();
            }
        };
    }
}
