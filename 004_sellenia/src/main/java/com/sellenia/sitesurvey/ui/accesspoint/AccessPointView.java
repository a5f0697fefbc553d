/*
 * Assembles the access point panel: a filter toolbar sits above a scrollable list of composite
 * access points grouped by map. The toolbar's controller receives an action map holding the access
 * point actions. The list treats a composite as selected when any of its radios is in the
 * service's selected radio group. Changes to the list refresh the filter controller, and changes
 * to the selection or to collapsing recompute the scroll pane's arrow statuses.
 * createViewComponent wires everything together and builds the toolbar from the same list view.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.image.ThumbnailService;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.RadioGroup;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.accesspoint.grouping.AccessPointReplacementController;
import com.sellenia.sitesurvey.ui.accesspoint.list.Editor;
import com.sellenia.sitesurvey.ui.accesspoint.list.ElementGroupListView;
import com.sellenia.sitesurvey.ui.accesspoint.list.ElementSelection;
import com.sellenia.survey.model.entity.atomicOperation.AtomicAwareRunnable;
import com.sellenia.survey.model.map.Map;
import com.sellenia.ui.scrollpane.AdvisingScrollPaneController;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class AccessPointView {

    private final SiteSurveyApplication siteSurveyApplication;
    private final ThumbnailService thumbnailService;
    
    private final AccessPointReplacementController accessPointReplacementController;
    private final JFrame frame;
    private final Editor<SimulatedAccessPoint> radioEditor;

    public AccessPointView(
            SiteSurveyApplication siteSurveyApplication, 
            ThumbnailService thumbnailService, 
            AccessPointReplacementController accessPointReplacementController, 
            JFrame frame, 
            Editor<SimulatedAccessPoint> radioEditor) {
        this.siteSurveyApplication = siteSurveyApplication;
        this.thumbnailService = thumbnailService;
        this.accessPointReplacementController = accessPointReplacementController;
        this.frame = frame;
        this.radioEditor = radioEditor;
    }

    /**
     * Each element change refreshes the filter controller from the model through an
     * AtomicAwareRunnable that is created once per listener and reused on every update.
     */
    public void refreshFilterComponentWhenListChanges(ElementGroupListView<?,?> elementListView, final AccessPointFilterFieldController filterFieldController) {
        elementListView.addElementChangeUpdateListener(new UpdateListener() {
            AtomicAwareRunnable runnable = new AtomicAwareRunnable(new Runnable() {
                public void run() {
                    filterFieldController.refreshFromModel();
                }
            });
            
            public void stateUpdated() {
                runnable.run();
            }
        });
    }
    
    public JComponent createAccessPointToolBar(ElementGroupListView<?,?> elementListView) {
        final AccessPointService accessPointService = siteSurveyApplication.getAccessPointService();
        // The keys are the action classes themselves, so anything reading this map must use the
        // class object as the key.
        final ActionMap actionMap = new ActionMap();
        actionMap.put(
                SelectAllMatchingAccessPointsAction.class, 
                new SelectAllMatchingAccessPointsAction(accessPointService));
        actionMap.put(
                SelectNone_AccessPointsAction.class, 
                new SelectNone_AccessPointsAction(accessPointService));
        actionMap.put(
                JoinSelectedAccessPointsAction.class, 
                new JoinSelectedAccessPointsAction(
                        siteSurveyApplication.getCommandExecutor(), 
                        accessPointService));
        actionMap.put(
                FreezeSelectedAccessPointsAction.class, 
                new FreezeSelectedAccessPointsAction(
                        siteSurveyApplication.getCommandExecutor(), 
                        accessPointService));
        actionMap.put(
                EditSimulatedAccessPointsAction.class, 
                new EditSimulatedAccessPointsAction(
                        accessPointService,
                        frame, 
                        siteSurveyApplication.getCommandExecutor(), 
                        siteSurveyApplication.getLengthUnitSelection()));
        actionMap.put(
                SelectedAccessPointsAutomaticPlacementAction.class, 
                new SelectedAccessPointsAutomaticPlacementAction(
                        siteSurveyApplication.getAccessPointPositionEstimator(),
                        siteSurveyApplication.getAccessPointService(),
                        siteSurveyApplication.getCommandExecutor()));
        actionMap.put(
                SelectAsMyAction.class, 
                new SelectAsMyAction(
                        siteSurveyApplication.getAccessPointService(), 
                        siteSurveyApplication.getCommandExecutor()));
        actionMap.put(
                DeSelectAsMyAction.class, 
                new DeSelectAsMyAction(
                        siteSurveyApplication.getAccessPointService(), 
                        siteSurveyApplication.getCommandExecutor()));

        // Besides the service and actions, the controller receives the frame and the measurement
        // selection model.
        final AccessPointFilterFieldController filterFieldController = new AccessPointFilterFieldController(
                accessPointService,
                actionMap,
                frame,
                siteSurveyApplication.getMeasurementSelectionModel());
        // Registered before the component is returned, so every later change to this list view
        // refreshes the filter.
        refreshFilterComponentWhenListChanges(elementListView, filterFieldController);
        final JComponent component = filterFieldController.getComponent();
        // Adds 4 pixels of empty space on each side of the toolbar.
        component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        return component;
    }

    public JComponent createViewComponent() {
        final AccessPointService accessPointService = siteSurveyApplication.getAccessPointService();
        // The factory receives the service's selected radio group and the shared length unit
        // selection, along with the other collaborators.
        final CompositeAccessPointBoxFactory boxFactory = new CompositeAccessPointBoxFactory(
                thumbnailService,
                siteSurveyApplication.getCommandExecutor(), 
                accessPointService,
                accessPointService.getSelectedAccessPointsGroup(),
                accessPointReplacementController, 
                siteSurveyApplication.getAccessPointPositionEstimator(),
                frame, 
                siteSurveyApplication.getLengthUnitSelection(),
                radioEditor);

        // Built before the listeners below, because they capture this list view.
        final ElementGroupListView<?,?> accessPointsListView = createCompositeAccessPointsListView(accessPointService, boxFactory);
        // Pushes each later change of length unit into the list view. No initial push is made
        // here.
        siteSurveyApplication.getLengthUnitSelection().addUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                accessPointsListView.setLengthUnit(siteSurveyApplication.getLengthUnitSelection().getLengthUnit());
            }
        });
        // Wraps the list component in the advising scroll pane, using the frame as context.
        final AdvisingScrollPaneController advisingScrollPaneController = new AdvisingScrollPaneController(accessPointsListView.getComponent(), frame);
        // Arrow statuses are recomputed whenever the selected access point changes.
        accessPointService.getSelectedAccessPointSelection().addUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                advisingScrollPaneController.updateArrowStatuses();
            }
        });
        // Arrow statuses are also recomputed when list groups collapse or expand.
        accessPointsListView.addCollapsingUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                advisingScrollPaneController.updateArrowStatuses();
            }
        });
        // An initial computation is needed, because the listeners above only fire on later
        // changes.
        advisingScrollPaneController.updateArrowStatuses();

        final JPanel result = new JPanel();
        result.setLayout(new BorderLayout());
        // The toolbar is given this same list view, so the filter refresh follows the list shown
        // below it.
        result.add(createAccessPointToolBar(accessPointsListView), BorderLayout.NORTH);
        result.add(advisingScrollPaneController.getComponent(), BorderLayout.CENTER);
        return result;
    }
    
    private ElementGroupListView<?,?> createCompositeAccessPointsListView(
            final AccessPointService accessPointService,
            CompositeAccessPointBoxFactory boxFactory) {
        // Adapts the service's radio-level selection to the composite-level selection the list
        // view expects.
        final ElementSelection<CompositeAccessPoint> elementSelection = new ElementSelection<CompositeAccessPoint>() {
            @Override
            public void addUpdateListener(UpdateListener listener) {
                // Listeners attach to the service's selected radio group, so any change to the
                // radio selection notifies the list.
                accessPointService.getSelectedAccessPointsGroup().addUpdateListener(listener);
            }
            
            @Override
            public Iterable<CompositeAccessPoint> selectedElements() {
                CompositeAccessPointRepository repository = accessPointService.getCompositeAccessPointRepository();
                RadioGroup selectedRadios = accessPointService.getSelectedAccessPointsGroup();
                // The selected radio count is only an initial capacity; the list grows if more
                // composites match.
                List<CompositeAccessPoint> results = new ArrayList<CompositeAccessPoint>(selectedRadios.size());
                // Scans every composite in the repository on each call, so the cost grows with the
                // total number of radios.
                for (CompositeAccessPoint eachComposite : repository.allElements()) {
                    for (AccessPoint eachRadio : eachComposite.getAccessPoints()) {
                        if (selectedRadios.contains(eachRadio)) {
                            results.add(eachComposite);
                            // Stops checking this composite's radios after the first match, so it
                            // is added at most once.
                            break;
                        }
                    }
                }
                return results;
            }
        };
        
        // The binding reads maps, the active map and the length unit to feed the box group model
        // the view is built on.
        final CompositeAccessPointsBoxGroupModelBinding binding = new CompositeAccessPointsBoxGroupModelBinding(
                accessPointService, 
                siteSurveyApplication.getMapRepository(), 
                siteSurveyApplication.getActiveMapSelection(),
                siteSurveyApplication.getLengthUnitSelection());
        ElementGroupListView<Map,CompositeAccessPoint> result = new ElementGroupListView<Map, CompositeAccessPoint>(
                boxFactory,
                binding.getBoxGroupModel(),
                elementSelection);
        // start is called only after the view has been constructed on the binding's model.
        binding.start();
        return result;
    }

}
