/*
 * Connects a T201View to a T201ConfigurationModel and watches a ScanningInterfaceSnapshot.
 * showTagView fills the view from the model's system ports and baud rates, then opens it.
 * Selection events write the chosen port or baud rate back into the model. Pressing OK records the
 * interfaces present at that moment, subscribes to snapshot updates and runs useT201(true) through
 * the worker. When a later snapshot holds more interfaces than recorded and a new one has the T201
 * chipset, the dialog is hidden and the subscription removed, just as on close. All listeners act
 * only while viewInitialized is set.
 */
package com.sellenia.sitesurvey.ui.tag;

import com.sellenia.client.ScanningInterface;
import com.sellenia.client.ScanningInterfaceSnapshot;
import com.sellenia.client.SnapshotListener;
import com.sellenia.client.constants.ChipSet;
import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.concurrency.ProgressReportingWorker;
import com.sellenia.sitesurvey.tag.BaudRate;
import com.sellenia.sitesurvey.tag.SerialPort;
import com.sellenia.sitesurvey.tag.T201ConfigurationModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class T201ConfigurationController {

    private final T201View view;
    private final T201ConfigurationModel t201ConfigurationModel;
    /**
     * This flag is false while showTagView refills the view. Every listener checks it, so
     * selection events fired by the refill do not overwrite the model, and close or enable is
     * ignored during that time.
     */
    private boolean viewInitialized;
    private final ScanningInterfaceSnapshot snapshot;
    private SnapshotListener snapshotListener;
    /**
     * Holds the interfaces seen when OK was last pressed. Snapshot updates are compared against
     * this baseline.
     */
    private List<ScanningInterface> devicesBeforeTagConfiguration = new ArrayList<ScanningInterface>();
    private ProgressReportingWorker worker;
    /**
     * Ensures repeated OK presses register the snapshot listener only once. It is reset when close
     * or detection removes the listener.
     */
    protected boolean snapshotListenerAdded;

    
    public T201ConfigurationController(T201View view,
                                       T201ConfigurationModel tagConfigurationModel,
                                       ScanningInterfaceSnapshot snapshot,
                                       ProgressReportingWorker worker) {
        this.view = view;
        this.t201ConfigurationModel = tagConfigurationModel;
        this.snapshot = snapshot;
        // View listeners are registered only here, so calling showTagView repeatedly adds no
        // duplicates.
        view.addCloseActionListener(createCloseActionListener());
        view.addEnableListener(createEnableListener());
        view.addSelectBaudActionListener(createSelectBaudListener());
        view.addSelectPortActionListener(createSelectPortListener());
        // A single listener instance is kept so that the same object can be added to and removed
        // from the snapshot.
        snapshotListener = createSnapshotListener();
        this.worker = worker; 
    }

    private ActionListener createSelectPortListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (viewInitialized) {
                    SerialPort selectedSerialPort = view.getSelectedSerialPort();
                    t201ConfigurationModel.selectSerialPort(selectedSerialPort);
                }
            }
        };
    }

    private ActionListener createSelectBaudListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (viewInitialized) {
                    BaudRate selectedBaudSpeed = view.getSelectedBaudRate();
                    t201ConfigurationModel.selectBaudRate(selectedBaudSpeed);
                }
            }
        };
    }

    private UpdateListener createEnableListener() {
        return new UpdateListener() {
            public void stateUpdated() {
                if (viewInitialized) {
                    if (!snapshotListenerAdded) {
                        snapshot.addSnapshotListener(snapshotListener);
                        snapshotListenerAdded = true;
                    }
                    // The baseline is refreshed on every OK press, so only interfaces appearing
                    // after the latest press count as new.
                    devicesBeforeTagConfiguration.clear();
                    CollectionUtils.addAll(devicesBeforeTagConfiguration, snapshot.interfaces());
                    Runnable configurationRunnable = new Runnable() {
                        public void run() {
                            t201ConfigurationModel.useT201(true);
                        }
                    };
                    String title = Messages.getString("T201ConfigurationController.ProgressDialogTitle");
                    String message = Messages.getString("T201ConfigurationController.ProgressDialogMessage");
                    // The configuration call is handed to the worker together with the progress
                    // dialog title and message.
                    worker.run(configurationRunnable,
                               title,
                               message);
                }
            }
        };
    }

    private ActionListener createCloseActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (viewInitialized) {
                    view.hide();
                    // Unsubscribing on close stops later snapshot updates from acting on a hidden
                    // dialog. The reset flag lets the next OK subscribe again.
                    snapshot.removeSnapshotListener(snapshotListener);
                    snapshotListenerAdded = false;
                }
            }
        };
    }

    public void showTagView() {
        // Cleared first so the selection events fired by the refill below are ignored. The model
        // is instead updated explicitly where a fallback port or baud rate is chosen.
        viewInitialized = false;
        view.clearSerialPorts();
        List<SerialPort> systemSerialPorts = t201ConfigurationModel.getSystemSerialPorts();
        if (systemSerialPorts.isEmpty()) {
            // Without system ports the combo boxes are disabled, the port list stays empty and the
            // model's port selection is left unchanged.
            view.allowUsage(false);
        } else {
            view.allowUsage(true);
            view.setSerialPorts(systemSerialPorts);
            // Keeps the model's port if it is still present. Otherwise the first system port is
            // shown and stored. For example, a model holding COM3 with system ports [COM1, COM2]
            // ends with COM1 in both view and model.
            if (modelHasSerialPortSelection()) {
                if (systemSerialPorts.contains(t201ConfigurationModel.getSelectedSerialPort())) {
                    view.setPortSelection(t201ConfigurationModel.getSelectedSerialPort());
                } else {
                    SerialPort firstSerialPort = systemSerialPorts.get(0);
                    view.setPortSelection(firstSerialPort);
                    t201ConfigurationModel.selectSerialPort(firstSerialPort);
                }
            } else {
                // select first available serial port in model
                SerialPort firstSerialPort = systemSerialPorts.get(0);
                view.setPortSelection(firstSerialPort);
                t201ConfigurationModel.selectSerialPort(firstSerialPort);
            }
        }
        view.setBaudRates(t201ConfigurationModel.getBaudRates());
        // The model's baud selection is shown without checking it against the list. With no
        // selection and an empty list, nothing is selected.
        if (modelHasBaudRateSelection()) {
            view.setBaudRateSelection(t201ConfigurationModel.getSelectedBaudRate());
        } else if (!t201ConfigurationModel.getBaudRates().isEmpty()) {
            BaudRate firstBaudRate = t201ConfigurationModel.getBaudRates().get(0);
            view.setBaudRateSelection(firstBaudRate);
            t201ConfigurationModel.selectBaudRate(firstBaudRate);
        }
        viewInitialized = true;
        view.show();
    }

    private boolean modelHasBaudRateSelection() {
        return t201ConfigurationModel.getSelectedBaudRate() != null; 
    }

    private boolean modelHasSerialPortSelection() {
        return t201ConfigurationModel.getSelectedSerialPort() != null; 
    }

    private SnapshotListener createSnapshotListener() {
        return new SnapshotListener() {
            public void snapshotUpdated(List<ScanningInterface> current, List<ScanningInterface> oldList) {
                // Proceeds only when the update holds more interfaces than the baseline. It then
                // removes the baseline entries from the received list, which relies on
                // ScanningInterface equality. For example, baseline [A, B] and update [A, B, C]
                // leave [C], and the dialog closes if C has the T201 chipset.
                if (newDevicesPresent(current)) {
                    Iterator<ScanningInterface> oldSnapshotIter = devicesBeforeTagConfiguration.iterator();
                    while (oldSnapshotIter.hasNext()) {
                        ScanningInterface old = oldSnapshotIter.next();
                        current.remove(old);
                    }
                    // Hides the dialog and unregisters the snapshot listener, as the close button does.
                    if (containsT201(current)) {
                        view.hide();
                        snapshot.removeSnapshotListener(snapshotListener);
                        snapshotListenerAdded = false;
                    }
                }
            }
        };
    }

    /**
     * Stops at the first T201 interface. An empty list gives false.
     */
    protected boolean containsT201(List<ScanningInterface> current) {
        for (ScanningInterface iface : current) {
            if (iface.hasChipSet(ChipSet.T201)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares counts only. If one interface disappears while another appears, the sizes match and
     * no new device is reported.
     */
    private boolean newDevicesPresent(List<ScanningInterface> current) {
        if (current.size() > devicesBeforeTagConfiguration.size()) {
            return true;
        }
        return false;
    }
}
