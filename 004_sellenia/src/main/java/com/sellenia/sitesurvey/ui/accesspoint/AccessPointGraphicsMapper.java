/*
 * Keeps a graphics tree with one element per composite access point whose position lies on the
 * current map. start() builds the initial tree, then subscribes to the map presentation model, the
 * repository and both access point groups. Every event from these sources only calls the inherited
 * requestRepaint; the rebuild itself happens in updateGraphics, which clears the root, re-adds all
 * graphics and then notifies the GraphicsUpdater. The root element stays the same object
 * throughout, and only its children are replaced.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.RadioGroup;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.entity.Entity;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.ui.graphics.AbstractGraphicsMapper;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.DoubleBufferedImageElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;

public class AccessPointGraphicsMapper extends AbstractGraphicsMapper {

    /**
     * This is the fixed container returned by getGraphics; rebuilds empty and refill it but never
     * replace it.
     */
    private final CompositeGraphicsElement root;
    private AccessPointGraphicsFactory factory;
    private final GraphicsUpdater graphicsUpdater;
    /**
     * A single listener is shared by the map presentation model and both access point groups.
     */
    private UpdateListener updateListener;
    
    private final AccessPointsGroup myAccessPointsGroup;
    private final RadioGroup selectedAccessPointsGroup;
    private final MapPresentationModel mapPresentationModel;
    private final CompositeAccessPointRepository compositeAccessPointRepository;

    public AccessPointGraphicsMapper(CompositeAccessPointRepository compositeAccessPointRepository, 
            MapPresentationModel mapPresentationModel,
            AccessPointGraphicsFactory factory, 
            GraphicsUpdater graphicsUpdater,
            AccessPointsGroup myAccessPointsGroup,
            RadioGroup selectedAccessPointsGroup) {
        // Any null collaborator is rejected with an exception that names the parameter.
        if (compositeAccessPointRepository == null)
            throw new IllegalArgumentException("compositeAccessPointRepository: null"); //$NON-NLS-1$
        if (mapPresentationModel == null)
            throw new IllegalArgumentException("mapPresentationModel: null"); //$NON-NLS-1$
        if (factory == null)
            throw new IllegalArgumentException("factory: null"); //$NON-NLS-1$
        if (graphicsUpdater == null)
            throw new IllegalArgumentException("graphicsUpdater: null"); //$NON-NLS-1$
        if (myAccessPointsGroup == null)
            throw new IllegalArgumentException("myAccessPointsGroup: null"); //$NON-NLS-1$
        if (selectedAccessPointsGroup == null)
            throw new IllegalArgumentException("selectedAccessPointsGroup: null"); //$NON-NLS-1$
        this.compositeAccessPointRepository = compositeAccessPointRepository;
        this.mapPresentationModel = mapPresentationModel;
        this.factory = factory;
        this.root = new CompositeGraphicsElement();
        this.graphicsUpdater = graphicsUpdater;
        this.myAccessPointsGroup = myAccessPointsGroup;
        this.selectedAccessPointsGroup = selectedAccessPointsGroup;
        this.updateListener = createResetingUpdateListener();
    }

    private UpdateListener createResetingUpdateListener() {
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                requestRepaint();
            }
        };
    }

    /**
     * All three callbacks ignore the element and the update info and request a full repaint,
     * because the tree is always rebuilt as a whole.
     */
    private <T extends Entity> RepositoryListener<T> createRepositoryListener() {
        return new RepositoryListener<T>() {
            @Override
            public void elementUpdated(T updatedAccessPoint, String updateInfo) {
                requestRepaint();
            }
            @Override
            public void elementRemoved(T removedAccessPoint) {
                requestRepaint();
            }              
            @Override
            public void elementAdded(T addedAccessPoint) {
                requestRepaint();
            }
        };
    }
    
    private void reset() {
        // Clearing must happen before adding, or the previous graphics would stay in the root next
        // to the new ones; the updater is notified only after the new tree is complete.
        clearGraphics();
        addAllgraphics();
        graphicsUpdater.notifyGraphicsUpdated();
    }

    private void addAllgraphics() {
        // Graphics are collected in an intermediate composite, so the whole set can be added to
        // the root, or wrapped, as one element.
        CompositeGraphicsElement graphicsRoot = new CompositeGraphicsElement();
        for (CompositeAccessPoint accessPoint : compositeAccessPointRepository.listAll()) {
            addCompositeAccessPointGraphics(accessPoint, graphicsRoot);
        }
        // Boolean.getBoolean reads a JVM system property and is true only when its value is
        // "true", ignoring case; then the group is drawn through a double-buffered image element.
        if (Boolean.getBoolean("simple.accesspoint.double.buffering")) //$NON-NLS-1$
            root.add(new DoubleBufferedImageElement(graphicsRoot));
        else
            root.add(graphicsRoot);
    }

    private void addCompositeAccessPointGraphics(CompositeAccessPoint accessPoint, CompositeGraphicsElement target) {
        // Access points whose position is not included in the current map get no graphics.
        if (mapPresentationModel.getMap().includes(accessPoint.getPosition())) {
            target.add(factory.createAccessPointGraphics(accessPoint));            
        }
    }

    private void clearGraphics() {
        root.removeAll();
    }

    public void start() {
        // Builds the first tree without notifying the updater; listeners are registered only
        // afterwards, so later changes go through requestRepaint.
        addAllgraphics();
        mapPresentationModel.addUpdateListener(updateListener);
        RepositoryListener<CompositeAccessPoint> compositeAccessPointRepositoryListener = createRepositoryListener();
        compositeAccessPointRepository.addListener(compositeAccessPointRepositoryListener);
        myAccessPointsGroup.addUpdateListener(updateListener);
        selectedAccessPointsGroup.addUpdateListener(updateListener);
    }

    @Override
    public GraphicsElement getGraphics() {
        return root;
    }

    @Override
    public void updateGraphics() {
        reset();
    }

    public void setAccessPointNameVisibility(boolean visible) {
        // The factory is updated before the repaint, so the rebuild creates elements with the new
        // name visibility.
        factory.setAccessPointNameVisibility(visible);
        requestRepaint();
    }
}
