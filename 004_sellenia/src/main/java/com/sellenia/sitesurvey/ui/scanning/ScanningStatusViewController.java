/*
 * Assembles the scanning status strip, laid out left to right by a flow layout with no gaps of its
 * own. It holds the mini measurements view wrapped in a card holder, a 4-pixel spacer, and the
 * scanning interface label from the given controller. Each Scanning pushed by the scanning source
 * becomes a fresh presentation model for the mini view. A click on the mini view opens the live
 * network status dialog.
 */
package com.sellenia.sitesurvey.ui.scanning;

import com.sellenia.client.ScanningInterfaceSnapshot;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.scanning.MeasurementListFactory;
import com.sellenia.sitesurvey.scanning.ScanningSink;
import com.sellenia.sitesurvey.scanning.ScanningSource;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ScanningStatusViewController {

    private final LiveNetworkStatusDialogController measurementsDialogController;
    private final ScanningSource scanningSource;
    private final ScanningInterfaceSnapshot snapshot;
    private ScanningInterfaceSelectionViewController scanningInterfaceViewController;

    public ScanningStatusViewController(LiveNetworkStatusDialogController  measurementsDialogController,
                                        ScanningSource scanningSource,
                                        ScanningInterfaceSnapshot snapshot,
                                        ScanningInterfaceSelectionViewController scanningInterfaceViewController) {
        this.measurementsDialogController = measurementsDialogController;
        this.scanningSource = scanningSource;
        this.snapshot = snapshot;
        this.scanningInterfaceViewController = scanningInterfaceViewController;
    }

    /**
     * Each call builds a new view and holder and registers another sink on the scanning source, so
     * every returned strip receives pushes of its own.
     */
    public JComponent createComponent() {
        final MiniMeasurementsView measurementsView = new MiniMeasurementsView();

        measurementsView.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                measurementsDialogController.show();
            }
        });

        scanningSource.addSink(new ScanningSink() {
            public void push(Scanning scanning) {
                measurementsView.setModel(createMeasurementsPresentationModel(scanning));
            }
        });
        ScanningCardViewHolder holder = new ScanningCardViewHolder(measurementsView, snapshot);
        // start is called here so the holder shows the right card at once and follows later
        // snapshot changes.
        holder.start();

        final JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        mainPanel.add(holder.getComponent());
        mainPanel.add(Box.createRigidArea(new Dimension(4,0)));
        mainPanel.add(scanningInterfaceViewController.getViewComponent());
        return mainPanel;
    }

    /**
     * A new factory and a new model are created for every pushed scanning, and nothing is carried
     * over between pushes.
     */
    private MeasurementsPresentationModel createMeasurementsPresentationModel(Scanning scanning) {
        MeasurementListFactory listFactory = new DefaultMeasurementListFactory();
        return new MeasurementsPresentationModel(listFactory.create(scanning));
    }


}
