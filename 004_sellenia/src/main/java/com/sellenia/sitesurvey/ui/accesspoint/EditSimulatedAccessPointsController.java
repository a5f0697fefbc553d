/*
 * Drives the dialog that edits every simulated access point in the current selection at once.
 * start() gathers the SimulatedAccessPoint members of the selected group into editableAps and
 * fills each view field with the value all of them share, or with a sentinel (ignored or unknown)
 * when they differ, then shows the view. The band and channel listeners keep the channel list, the
 * extension-channel list and the 802.11n-only controls consistent while the user edits. On OK,
 * ok() runs inside one AtomicOperationCommand through the executor and writes back only the fields
 * whose view value is not a sentinel, so mixed fields the user leaves alone keep each AP's own
 * value.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.Angle;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.model.antenna.UnknownAntennaType;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.physics.UnknownLength;
import com.sellenia.survey.physics.UnknownPower;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.InvalidChannel;
import com.sellenia.wifi.UnknownChannel;
import com.sellenia.wifi.WlanBand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class EditSimulatedAccessPointsController {
    /**
     * Spatial stream count meaning "leave unchanged": it is shown when the selected APs differ, it
     * is the first option in the list, and ok() skips it.
     */
    public static final int IGNORED_SPATIAL_STREAM_COUNT = 0;

    private final EditSimulatedAccessPointsView view;
    private final AccessPointService accessPointService;
    private final CommandExecutor executor;
    /**
     * Filled by start() from the selected group; every getInitial* method and every per-field
     * setter loop reads this list, so it must be filled before any of them run.
     */
    private final List<SimulatedAccessPoint> editableAps;

    /**
     * If start() returns early because editing is not possible, the view is never shown.
     */
    public static void createAndStart(EditSimulatedAccessPointsView view,
            AccessPointService accessPointService, CommandExecutor executor) {
        
        EditSimulatedAccessPointsController controller = new EditSimulatedAccessPointsController(view, accessPointService, executor);
        controller.start();
    }

    public EditSimulatedAccessPointsController(final EditSimulatedAccessPointsView view, AccessPointService accessPointService, CommandExecutor executor) {
        this.view = view;
        this.accessPointService = accessPointService;
        this.executor = executor;
        editableAps = new ArrayList<SimulatedAccessPoint>();

        // Wraps ok() in an AtomicOperationCommand run by the executor, so all the per-AP edits
        // from one confirmation go through a single command via executeIgnoringException.
        view.addOkListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                EditSimulatedAccessPointsController.this.executor.executeIgnoringException(new AtomicOperationCommand(new Runnable() {
                    @Override
                    public void run() {
                        ok();
                    }
                }));
            }

        });
        view.addCancelListener(new UpdateListener() {

            @Override
            public void stateUpdated() {
                // Cancel only hides the view; no AP is modified before OK, so there is nothing to
                // roll back.
                view.setVisible(false);
            }
        });

        view.addWlanBandSelectionListener(new UpdateListener() {

            @Override
            public void stateUpdated() {
                // Rebuilds the channel list for the newly chosen band and keeps the current
                // channel only if it is still offered; otherwise the selection falls back to
                // Ignored, meaning keep each AP's channel.
                List<Channel> channelOptions = getChannelOptions(view.getSelectedWlanBand());
                Channel selectedChannel = IgnoredChannel.INSTANCE;
                if (channelOptions.contains(view.getSelectedChannel())) {
                    selectedChannel = view.getSelectedChannel();
                }
                view.setChannels(channelOptions, selectedChannel);

                // The four 802.11n-only controls are enabled only while band N is the selected
                // band.
                boolean is80211n = WlanBand.N.equals(view.getSelectedWlanBand().getSelectedWlanBand());
                view.setExtensionChannelSelectionEnabled(is80211n);
                view.setSpatialStreamSelectionEnabled(is80211n);
                view.setGreenFieldSelectionEnabled(is80211n);
                view.setShortGuardIntervalSelectionEnabled(is80211n);
            }
        });

        view.addChannelSelectionListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                // Extension options are recomputed only for band N; for other bands the list is
                // left as it is.
                if (WlanBand.N.equals(view.getSelectedWlanBand().getSelectedWlanBand())) {
                    // Unknown or Ignored as the control channel leaves no concrete channel to
                    // extend from, so Unknown becomes the only extension choice.
                    if (UnknownChannel.INSTANCE.equals(view.getSelectedChannel())
                            || IgnoredChannel.INSTANCE.equals(view.getSelectedChannel())) {
                        view.setExtensionChannel(Arrays.asList(new Channel[] { UnknownChannel.INSTANCE }), UnknownChannel.INSTANCE);
                    } else {
                        // Otherwise offers the neighbours of the control channel that exist, with
                        // Unknown preselected.
                        view.setExtensionChannel(
                                getExtensionChannelOptions(view.getSelectedChannel(),
                                        view.getSelectedWlanBand().getSelectedWlanBand()), UnknownChannel.INSTANCE);
                    }
                }
            }
        });
    }

    /**
     * Writes the dialog values to every editable AP, skipping each field whose view value is its
     * sentinel, then hides the view.
     */
    private void ok() {
        AntennaType selectedAntennaType = view.getSelectedAntennaType();
        // UnknownAntennaType stands for a mixed or untouched selection, so it leaves each AP's
        // antenna as it is.
        if (selectedAntennaType.isKnown()) {
            setAntennaTypeForSelection(selectedAntennaType);
        }
        Power selectedTransmitPower = view.getSelectedTransmitPower();
        if (selectedTransmitPower.isKnown()) {
            setTransmitPowerForSelection(selectedTransmitPower);
        }

        WlanBandSelection wlanBandSelection = view.getSelectedWlanBand();
        Channel selectedChannel = view.getSelectedChannel();
        // Band and channel go through exactly one of three branches, or none: band only when the
        // channel is Ignored, channel only when the band is Ignored, or both when neither is. When
        // both are Ignored nothing changes. Example: band A with channel Ignored takes the first
        // branch, which resets to Unknown any AP channel not in band A's set.
        if (shouldSetBandOnly()) {
            setBandForSelection(wlanBandSelection.getSelectedWlanBand());
        } else if (shouldSetChannelOnly()) {
            setChannelForSelection(selectedChannel);
        } else if (shouldSetBothBandAndChannel()) {
            setBandAndChannelForSelection(selectedChannel, wlanBandSelection.getSelectedWlanBand());
        }

        // The 802.11n extras are written only when N is explicitly chosen; with the band Ignored
        // or not N they stay as they are on each AP.
        if (!wlanBandSelection.isIgnored() && WlanBand.N.equals(wlanBandSelection.getSelectedWlanBand())) {
            Channel extensionChannel = view.getSelectedExtensionChannel();
            // Ignored keeps each AP's own extension channel; any other value, including Unknown,
            // is applied to all.
            if (!IgnoredChannel.INSTANCE.equals(extensionChannel)) {
                for (Iterator<SimulatedAccessPoint> iterator = editableAccessPointsIterator(); iterator.hasNext();) {
                    SimulatedAccessPoint ap = iterator.next();
                    ap.setExtensionChannel(extensionChannel);
                }
            }

            for (SimulatedAccessPoint each : editableAps) {
                // The count 0 is the ignored marker; the counts 1 to 4 are written.
                if (view.getSpatialStreamCount() != IGNORED_SPATIAL_STREAM_COUNT) {
                    each.setSpatialStreamCount(view.getSpatialStreamCount());
                }

                Option greenFieldOption = view.getGreenFieldOption();
                // Option.IGNORED keeps each AP's flag; any other option is converted with
                // asBoolean() and written.
                if (!Option.IGNORED.equals(greenFieldOption)) {
                    each.setGreenField(greenFieldOption.asBoolean());
                }

                Option shortGuardIntervalOption = view.getShortGuardIntervalOption();
                if (!Option.IGNORED.equals(shortGuardIntervalOption)) {
                    each.setShortGuardInterval(shortGuardIntervalOption.asBoolean());
                }
            }
        }
        Length selectedAntennaHeight = view.getSelectedAntennaHeight();
        // Height and tilt sentinels are recognised by their type, UnknownLength and
        // Angle.UnknownAngle, not by equality.
        if (!(selectedAntennaHeight instanceof UnknownLength)) {
            setAntennaHeightForSelection(selectedAntennaHeight);
        }

        Angle selectedAngle = view.getAntennaTilt();
        if (!(selectedAngle instanceof Angle.UnknownAngle)) {
            setAntennaTiltForSelection(selectedAngle);
        }

        view.setVisible(false);
    }

    /**
     * The AP stores tilt as a plain degree value, so the Angle is converted with toDegreeValue().
     */
    private void setAntennaTiltForSelection(Angle angle) {
        for (Iterator<SimulatedAccessPoint> iterator = editableAccessPointsIterator(); iterator.hasNext();) {
            SimulatedAccessPoint ap = iterator.next();
            ap.setAntennaTilt(angle.toDegreeValue());
        }
    }

    /**
     * Sets the band on each AP and resets its channel to Unknown when the current channel is not
     * in that band's channel set. For band UNKNOWN, channelSetFrom gives B plus A channels, so any
     * channel from those sets survives.
     */
    private void setBandForSelection(WlanBand selectedWlanBand) {
        for (Iterator<SimulatedAccessPoint> iterator = editableAccessPointsIterator(); iterator.hasNext();) {
            SimulatedAccessPoint ap = iterator.next();
            ap.setWlanBand(selectedWlanBand);
            ChannelSet channelSet = channelSetFrom(selectedWlanBand);
            if (!channelSet.contains(ap.getChannel())) {
                ap.setChannel(UnknownChannel.INSTANCE);
            }
        }
    }

    /**
     * Applies one control channel to every AP. First, if the AP's current extension channel is not
     * a valid option for the new control channel under the AP's band, it is replaced by
     * extendAbove(), or by extendBelow() when above is InvalidChannel. Because the options always
     * contain Ignored and Unknown, an AP whose extension is Unknown keeps it; under a non-N band
     * every concrete extension is replaced.
     */
    private void setChannelForSelection(Channel selectedChannel) {
        for (Iterator<SimulatedAccessPoint> iterator = editableAccessPointsIterator(); iterator.hasNext();) {
            SimulatedAccessPoint ap = iterator.next();
            if (!getExtensionChannelOptions(selectedChannel, ap.getWlanBand()).contains(ap.getExtensionChannel())) {
                if (!InvalidChannel.INSTANCE.equals(selectedChannel.extendAbove())) {
                    ap.setExtensionChannel(selectedChannel.extendAbove());
                } else {
                    ap.setExtensionChannel(selectedChannel.extendBelow());
                }
            }
            ap.setChannel(selectedChannel);

            // A concrete channel outside the AP's current band changes the band to UNKNOWN rather
            // than leaving a band that does not match the channel; an Unknown channel never alters
            // the band.
            if (!UnknownChannel.INSTANCE.equals(selectedChannel)) {
                if (!ap.getWlanBand().channelSet().contains(selectedChannel)) {
                    ap.setWlanBand(WlanBand.UNKNOWN);
                }
            }
        }
    }

    /**
     * The three should* predicates divide the pairs (band ignored?, channel ignored?); at most one
     * of them is true, and none is when both are ignored.
     */
    private boolean shouldSetBothBandAndChannel() {
        WlanBandSelection wlanBandSelection = view.getSelectedWlanBand();
        Channel selectedChannel = view.getSelectedChannel();
        return !wlanBandSelection.isIgnored() && !isIgnored(selectedChannel);
    }

    private boolean shouldSetChannelOnly() {
        WlanBandSelection wlanBandSelection = view.getSelectedWlanBand();
        Channel selectedChannel = view.getSelectedChannel();
        return wlanBandSelection.isIgnored() && !isIgnored(selectedChannel);
    }

    private boolean shouldSetBandOnly() {
        WlanBandSelection wlanBandSelection = view.getSelectedWlanBand();
        Channel selectedChannel = view.getSelectedChannel();
        return !wlanBandSelection.isIgnored() && isIgnored(selectedChannel);
    }

    /**
     * Band UNKNOWN maps to the union of the B and A channel sets, the same list getChannelOptions
     * offers for it.
     */
    private ChannelSet channelSetFrom(WlanBand selectedWlanBand) {
        if (WlanBand.UNKNOWN.equals(selectedWlanBand)) {
            return WlanBand.B.channelSet().plus(WlanBand.A.channelSet());
        } else {
            return selectedWlanBand.channelSet();
        }
    }

    private boolean isIgnored(Channel selectedChannel) {
        return IgnoredChannel.INSTANCE.equals(selectedChannel);
    }

    private void setAntennaHeightForSelection(Length selectedAntennaHeight) {
        for (Iterator<SimulatedAccessPoint> iterator = editableAccessPointsIterator(); iterator.hasNext();) {
            SimulatedAccessPoint ap = iterator.next();
            ap.setAntennaHeight(selectedAntennaHeight);
        }
    }

    private void setTransmitPowerForSelection(Power selectedTransmitPower) {
        for (Iterator<SimulatedAccessPoint> iterator = editableAccessPointsIterator(); iterator.hasNext();) {
            SimulatedAccessPoint ap = iterator.next();
            ap.setTransmitPower(selectedTransmitPower);
        }
    }

    private void setAntennaTypeForSelection(AntennaType selectedAntennaType) {
        for (Iterator<SimulatedAccessPoint> iterator = editableAccessPointsIterator(); iterator.hasNext();) {
            SimulatedAccessPoint ap = iterator.next();
            ap.setAntenna(selectedAntennaType);
        }
    }

    /**
     * Sets band and channel directly, without checking that they match and without touching the
     * extension channel.
     */
    private void setBandAndChannelForSelection(Channel selectedChannel, WlanBand selectedWlanBand) {
        for (Iterator<SimulatedAccessPoint> iterator = editableAccessPointsIterator(); iterator.hasNext();) {
            SimulatedAccessPoint ap = iterator.next();
            ap.setWlanBand(selectedWlanBand);
            ap.setChannel(selectedChannel);
        }
    }

    private Iterator<SimulatedAccessPoint> editableAccessPointsIterator() {
        return editableAps.iterator();
    }

    /**
     * Shows nothing when the service reports that editing is not possible. Only
     * SimulatedAccessPoint members are collected; other access point kinds in the group are
     * skipped. editableAps must be filled before the getInitial* calls below, and setVisible(true)
     * comes last so the view opens fully populated.
     */
    public void start() {
        if (!accessPointService.isEditingPossibleOnSelection()) {
            return;
        }

        for (Iterator<AccessPoint> iterator = accessPointService.getSelectedAccessPointsGroup().listMembers().iterator(); iterator
                .hasNext();) {
            AccessPoint ap = iterator.next();
            if (ap instanceof SimulatedAccessPoint) {
                editableAps.add((SimulatedAccessPoint) ap);
            }
        }

        setupAntennaTypes();
        view.setAntennaHeight(getInitialAntennaHeight());
        view.setAntennaTilt(getInitialAntennaTilt());
        view.setTransmitPower(getInitialTransmitPower());

        setupWlanBandSelection();
        // Derives the initial channel and extension lists from the initial band in the same way
        // the band and channel listeners do after later edits.
        view.setChannels(getChannelOptions(getInitialWlanBand()), getInitialChannel());
        view.setExtensionChannel(
                getExtensionChannelOptions(getInitialChannel(), getInitialWlanBand().getSelectedWlanBand()),
                getInitialExtensionChannel());
        boolean is80211n = WlanBand.N.equals(getInitialWlanBand().getSelectedWlanBand());

        view.setExtensionChannelSelectionEnabled(is80211n);

        view.setSpatialStreamSelectionEnabled(is80211n);
        // 0 (IGNORED_SPATIAL_STREAM_COUNT) heads the list so a mixed selection can be shown and
        // left unchanged.
        view.setSpatialStreamCount(Arrays.asList(new Integer[] { IGNORED_SPATIAL_STREAM_COUNT, 1, 2, 3, 4 }),
                getInitialSpatialStreamCount());

        view.setSelectedGreenFieldOption(getInitialGreenFieldOption());
        view.setGreenFieldSelectionEnabled(is80211n);
        view.setShortGuardIntervalSelectionEnabled(is80211n);
        view.setSelectedShortGuardIntervalOption(getInitialShortGuardIntervalOption());

        view.setVisible(true);

    }

    /**
     * Compares every AP with the first and returns the sentinel at the first difference, otherwise
     * the shared value; the other getInitial* methods follow the same scheme. Example: tilts 5, 5,
     * 10 give Angle.unknown(), and tilts 5, 5 give Angle.degrees(5). At least one editable AP is
     * required, because next() is called before hasNext().
     */
    private Angle getInitialAntennaTilt() {
        Iterator<SimulatedAccessPoint> iterator = editableAccessPointsIterator();
        SimulatedAccessPoint firstRadio = iterator.next();
        while (iterator.hasNext()) {
            SimulatedAccessPoint ap = iterator.next();
            if (ap.getAntennaTilt() != firstRadio.getAntennaTilt()) {
                return Angle.unknown();
            }
        }
        return Angle.degrees(firstRadio.getAntennaTilt());
    }

    /**
     * Mixed flags give Option.IGNORED; a flag shared by all APs is converted with Option.from.
     */
    private Option getInitialShortGuardIntervalOption() {
        Iterator<SimulatedAccessPoint> iterator = editableAccessPointsIterator();
        SimulatedAccessPoint firstRadio = iterator.next();
        while (iterator.hasNext()) {
            SimulatedAccessPoint ap = iterator.next();
            if (ap.isShortGuardInterval() != firstRadio.isShortGuardInterval()) {
                return Option.IGNORED;
            }
        }
        return Option.from(firstRadio.isShortGuardInterval());
    }

    private Option getInitialGreenFieldOption() {
        Iterator<SimulatedAccessPoint> iterator = editableAccessPointsIterator();
        SimulatedAccessPoint firstAp = iterator.next();
        while (iterator.hasNext()) {
            SimulatedAccessPoint ap = iterator.next();
            if (firstAp.isGreenField() != ap.isGreenField()) {
                return Option.IGNORED;
            }
        }
        return Option.from(firstAp.isGreenField());
    }

    /**
     * Mixed counts give 0, which the list built in start() offers as its first entry.
     */
    private Integer getInitialSpatialStreamCount() {
        Iterator<SimulatedAccessPoint> iterator = editableAccessPointsIterator();
        SimulatedAccessPoint firstRadio = iterator.next();
        while (iterator.hasNext()) {
            SimulatedAccessPoint ap = iterator.next();
            if (firstRadio.getSpatialStreamCount() != ap.getSpatialStreamCount()) {
                return IGNORED_SPATIAL_STREAM_COUNT;
            }
        }
        return firstRadio.getSpatialStreamCount();
    }

    /**
     * Ignored and Unknown are always the first two options. Neighbours are added only for band N
     * with a concrete control channel, and each only when it is not InvalidChannel. Example: a
     * channel whose extendAbove() is InvalidChannel yields Ignored, Unknown and its extendBelow().
     */
    private List<Channel> getExtensionChannelOptions(Channel controlChannel, WlanBand band) {
        List<Channel> options = new ArrayList<Channel>();
        options.add(IgnoredChannel.INSTANCE);
        options.add(UnknownChannel.INSTANCE);

        if (band.equals(WlanBand.N)) {
            if (!IgnoredChannel.INSTANCE.equals(controlChannel) && !UnknownChannel.INSTANCE.equals(controlChannel)) {
                if (!InvalidChannel.INSTANCE.equals(controlChannel.extendAbove())) {
                    options.add(controlChannel.extendAbove());
                }
                if (!InvalidChannel.INSTANCE.equals(controlChannel.extendBelow())) {
                    options.add(controlChannel.extendBelow());
                }
            }
        }
        return options;
    }

    /**
     * Ignored and Unknown always lead the list. Band Ignored and band UNKNOWN both list BG plus A
     * channels; any other band lists its own channelSet().
     */
    private List<Channel> getChannelOptions(WlanBandSelection bandSelection) {
        List<Channel> channels = new ArrayList<Channel>();
        channels.add(IgnoredChannel.INSTANCE);
        channels.add(UnknownChannel.INSTANCE);

        if (bandSelection.isIgnored()) {
            for (Channel each : ChannelSet.BG_CHANNELS.plus(ChannelSet.A_CHANNELS).channels()) {
                channels.add(each);
            }
        } else {
            ChannelSet channelSet;
            WlanBand selectedWlanBand = bandSelection.getSelectedWlanBand();
            if (WlanBand.UNKNOWN.equals(selectedWlanBand)) {
                channelSet = ChannelSet.BG_CHANNELS.plus(ChannelSet.A_CHANNELS);
            } else {
                channelSet = selectedWlanBand.channelSet();
            }
            for (Channel channel : channelSet.channels()) {
                channels.add(channel);
            }
        }

        return channels;
    }

    /**
     * N is offered only when FeatureManager enables the "802.11n" feature; Ignored and UNKNOWN are
     * always offered along with B, G and A.
     */
    private void setupWlanBandSelection() {
        List<WlanBandSelection> options = new ArrayList<WlanBandSelection>();
        options.add(WlanBandSelection.ignored());
        options.add(WlanBandSelection.selected(WlanBand.UNKNOWN));
        options.add(WlanBandSelection.selected(WlanBand.B));
        options.add(WlanBandSelection.selected(WlanBand.G));
        options.add(WlanBandSelection.selected(WlanBand.A));

        FeatureManager featureManager = FeatureManager.getInstance();
        if (featureManager.isEnabled("802.11n")) {
            options.add(WlanBandSelection.selected(WlanBand.N));
        }

        view.setWlanBandSelection(options, getInitialWlanBand());
    }

    /**
     * UnknownAntennaType goes to index 0 of the service's list; it serves both as the
     * mixed-selection value and as the no-change choice in ok().
     */
    private void setupAntennaTypes() {
        List<AntennaType> antennaTypeOptions = accessPointService.listAntennas();
        antennaTypeOptions.add(0, UnknownAntennaType.INSTANCE);
        AntennaType selectedAntennaType = getInitialAntennaTypeSelection();

        view.setAntennaTypes(antennaTypeOptions, selectedAntennaType);
    }

    /**
     * Mixed extension channels give Ignored, which ok() treats as keep.
     */
    private Channel getInitialExtensionChannel() {
        Iterator<SimulatedAccessPoint> iterator = editableAccessPointsIterator();
        SimulatedAccessPoint firstAp = iterator.next();
        while (iterator.hasNext()) {
            SimulatedAccessPoint ap = iterator.next();
            if (!ap.getExtensionChannel().equals(firstAp.getExtensionChannel())) {
                return IgnoredChannel.INSTANCE;
            }
        }
        return firstAp.getExtensionChannel();
    }

    /**
     * Heights are compared with equals(); a mixed selection gives a new UnknownLength.
     */
    private Length getInitialAntennaHeight() {
        Iterator<SimulatedAccessPoint> iterator = editableAccessPointsIterator();
        SimulatedAccessPoint firstAp = iterator.next();
        while (iterator.hasNext()) {
            SimulatedAccessPoint ap = iterator.next();
            if (!ap.getAntennaHeight().equals(firstAp.getAntennaHeight())) {
                return new UnknownLength();
            }
        }
        return firstAp.getAntennaHeight();
    }

    /**
     * Mixed bands give WlanBandSelection.ignored(), for which getChannelOptions lists B plus A
     * channels.
     */
    private WlanBandSelection getInitialWlanBand() {
        Iterator<SimulatedAccessPoint> iterator = editableAccessPointsIterator();
        SimulatedAccessPoint firstAp = iterator.next();
        while (iterator.hasNext()) {
            SimulatedAccessPoint ap = iterator.next();
            if (!ap.getWlanBand().equals(firstAp.getWlanBand())) {
                return WlanBandSelection.ignored();
            }
        }
        return WlanBandSelection.selected(firstAp.getWlanBand());
    }

    /**
     * Mixed channels give Ignored, which ok() treats as keep.
     */
    private Channel getInitialChannel() {
        Iterator<SimulatedAccessPoint> iterator = editableAccessPointsIterator();
        SimulatedAccessPoint firstAp = iterator.next();
        while (iterator.hasNext()) {
            SimulatedAccessPoint ap = iterator.next();
            if (!ap.getChannel().equals(firstAp.getChannel())) {
                return IgnoredChannel.INSTANCE;
            }
        }
        return firstAp.getChannel();
    }

    /**
     * Mixed antenna types give UnknownAntennaType, which ok() skips.
     */
    private AntennaType getInitialAntennaTypeSelection() {
        Iterator<SimulatedAccessPoint> iterator = editableAccessPointsIterator();
        SimulatedAccessPoint firstAp = iterator.next();
        while (iterator.hasNext()) {
            SimulatedAccessPoint ap = iterator.next();
            if (!ap.getAntennaType().equals(firstAp.getAntennaType())) {
                return UnknownAntennaType.INSTANCE;
            }
        }
        return firstAp.getAntennaType();
    }

    /**
     * Mixed transmit powers give UnknownPower, which ok() skips via isKnown().
     */
    private Power getInitialTransmitPower() {
        Iterator<SimulatedAccessPoint> iterator = editableAccessPointsIterator();
        SimulatedAccessPoint firstAp = iterator.next();
        while (iterator.hasNext()) {
            SimulatedAccessPoint ap = iterator.next();
            if (!ap.getTransmitPower().equals(firstAp.getTransmitPower())) {
                return UnknownPower.INSTANCE;
            }
        }
        return firstAp.getTransmitPower();
    }
}
