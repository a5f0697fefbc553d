/*
 * Passes each pushed position on to the tracking view, and reads a new map image only when the
 * position is not included in the current position's map. The last position and image are kept
 * between calls, so positions on the same map reuse the image already loaded. The other methods
 * forward show requests to the view.
 */
package com.sellenia.sitesurvey.ui.tracking;

import com.sellenia.sitesurvey.tracking.PositionSink;
import com.sellenia.sitesurvey.tracking.TrackingPresenter;
import com.sellenia.survey.image.ImageManager;
import com.sellenia.survey.image.ImageManagerException;
import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;

import java.awt.image.BufferedImage;

public class DefaultTrackingPresenter implements PositionSink, TrackingPresenter {
    
    private final TrackingView view;
    private final ImageManager imageManager;
    private Position currentPosition = NullPosition.INSTANCE;
    private BufferedImage currentMapImage = null;

    public DefaultTrackingPresenter(TrackingView view, ImageManager imageManager) {
        this.view = view;
        this.imageManager = imageManager;
    }

    public void setPosition(Position position) {
        // If the read fails, the error is printed and the previous image stays in place, which may
        // be null; the view then stores the point without redrawing.
        if (!currentPosition.getMap().includes(position)) {
            try {
                currentMapImage = imageManager.readCompatibleBufferedImage(position.getMap().getImageResource());
            } catch (ImageManagerException e) {
                System.err.println(e);
            }
        }
        view.update(currentMapImage, position.getPoint());
        // This is recorded even after a failed read, so later positions on the same map do not
        // retry loading.
        currentPosition = position;
    }

    @Override
    public void push(Position position) {
        setPosition(position);
    }

    @Override
    public void showTrackingView() {
        view.setVisible(true);
    }

    @Override
    public void showNoScanningDevicePresentWarning() {
        view.showNoScanningDevicePresentWarning();
    }

    @Override
    public void showProblemReport() {
        view.showProblemReport();
    }
    
}
