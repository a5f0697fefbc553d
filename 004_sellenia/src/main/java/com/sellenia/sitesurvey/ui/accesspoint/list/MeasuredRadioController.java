package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.Group;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.NRadioInformation;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.accesspoint.HighThroughputMenuItemBuilder;
import com.sellenia.sitesurvey.ui.accesspoint.grouping.AccessPointReplacementAction;
import com.sellenia.sitesurvey.ui.accesspoint.grouping.AccessPointReplacementController;
import com.sellenia.wifi.MACAddress;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Row of a measured radio: its band and channel, as measured and not editable, its BSSIDs, and an
 * information button whose menu shows the 802.11n settings of the radio and offers MAC
 * replacement for each BSSID.
 */
public class MeasuredRadioController extends RadioController {

    private final DefaultAccessPoint measuredRadio;
    private final AccessPointService accessPointService;
    private final AccessPointReplacementController accessPointReplacementController;
    private JLabel macLabel;

    public MeasuredRadioController(CommandExecutor executor, AccessPointService accessPointService,
            AccessPointReplacementController accessPointReplacementController, DefaultAccessPoint radio,
            Group<AccessPoint> selectedAccessPointsGroup) {
        super(radio, selectedAccessPointsGroup, executor);
        this.measuredRadio = radio;
        this.accessPointService = accessPointService;
        this.accessPointReplacementController = accessPointReplacementController;
        // The channel of a measured radio is what was measured.
        bandChannelSelection.setEnabled(false);
        appendRadio();
    }

    private void appendRadio() {
        component.add(Box.createRigidArea(new Dimension(5, 0)));
        macLabel = new JLabel(macText());
        component.add(macLabel);
        component.add(Box.createRigidArea(new Dimension(5, 0)));
        JPopupMenu menu = createInformationMenu();
        component.add(new PopupMenuInformationLabel(menu.getComponentCount() > 0, menu));
    }

    private JPopupMenu createInformationMenu() {
        JPopupMenu menu = new JPopupMenu();
        List<NRadioInformation> nInformation = measuredRadio.listNRadioInformation();
        if (!nInformation.isEmpty()) {
            for (JMenuItem each : new HighThroughputMenuItemBuilder(nInformation.get(0)).build()) {
                // The items only describe the radio.
                each.setEnabled(false);
                menu.add(each);
            }
            menu.addSeparator();
        }
        for (MACAddress each : measuredRadio.listBssIdValues()) {
            menu.add(new JMenuItem(new AccessPointReplacementAction(accessPointReplacementController, each)));
        }
        return menu;
    }

    private String macText() {
        List<MACAddress> bssids = measuredRadio.listBssIdValues();
        if (bssids.isEmpty()) {
            return ""; //$NON-NLS-1$
        }
        StringBuilder text = new StringBuilder(bssids.get(0).toString());
        if (bssids.size() > 1) {
            text.append(" (+").append(bssids.size() - 1).append(')'); //$NON-NLS-1$
        }
        return text.toString();
    }

    @Override
    protected void updateRadioFromView() {
        // Nothing to write back: the measured channel cannot be changed here.
    }

    @Override
    protected void updateRadioSpecificViewsFromRadio() {
        macLabel.setText(macText());
    }
}
