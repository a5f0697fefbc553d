/*
 * Keeps one composite graphic holding a box for each infrared transmitter on the displayed map,
 * and rebuilds it from the repository. start builds it once, then subscribes to map model changes
 * and to repository additions, removals and updates. Each of these only calls requestRepaint from
 * the base class; updateGraphics is what refills the composite. getGraphics always returns the
 * same root object, so a holder of that reference sees each rebuild without fetching it again.
 */
package com.sellenia.sitesurvey.ui.infrared;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitter;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitterRepository;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.ui.graphics.AbstractGraphicsMapper;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;

import java.util.Iterator;

public class InfraredTransmitterGraphicsMapper
    extends AbstractGraphicsMapper
{
    /**
     * Created once in the constructor; afterwards it is only emptied and refilled, never replaced.
     */
    private CompositeGraphicsElement root;
    private final InfraredTransmitterRepository repository;
    private final MapPresentationModel mapPresentationModel;
    private InfraredTransmitterGraphicsFactory factory;
    private final GraphicsUpdater graphicsUpdater;

    public InfraredTransmitterGraphicsMapper(
        GraphicsUpdater graphicsUpdater,
        MapPresentationModel mapPresentationModel,
        InfraredTransmitterRepository repository,
        InfraredTransmitterGraphicsFactory infraredTransmitterGraphicsFactory)

    {
        this.graphicsUpdater = graphicsUpdater;
        this.mapPresentationModel = mapPresentationModel;
        this.repository = repository;
        this.factory = infraredTransmitterGraphicsFactory;
        this.root = new CompositeGraphicsElement();

    }

    public void start()
    {
        // The graphics are built before any listener is registered, so content exists before the
        // first change notification.
        updateGraphics();
        mapPresentationModel.addUpdateListener(new UpdateListener()
        {
            public void stateUpdated()
            {
                requestRepaint();
            }
        });
        repository
            .addListener(new RepositoryListener<InfraredTransmitter>()
            {

                public void elementAdded(InfraredTransmitter addedElement)
                {
                    requestRepaint();
                }

                public void elementRemoved(
                    InfraredTransmitter removedElement)
                {
                    requestRepaint();

                }

                public void elementUpdated(
                    InfraredTransmitter updatedElement,
                    String updateInfo)
                {
                    requestRepaint();

                }

            });
    }

    public GraphicsElement getGraphics()
    {
        return root;
    }

    public void updateGraphics()
    {
        // Clearing first makes transmitters removed from the repository disappear. Each pass is a
        // full rebuild, costing one factory call per included transmitter.
        root.removeAll();
        Iterator<InfraredTransmitter> iter = repository.findAll();
        while (iter.hasNext())
        {
            InfraredTransmitter infraredTransmitter = iter.next();
            // Transmitters on another map are skipped. One with an unknown position passes only if
            // includes accepts it, and the factory then returns an empty element for it.
            if (!mapPresentationModel.getMap().includes(
                infraredTransmitter.getPosition()))
            {
                continue;
            }
            root.add(factory.create(infraredTransmitter));
        }

        // Fired once per rebuild, after all elements are added, even when none were added.
        graphicsUpdater.notifyGraphicsUpdated();
    }

}
