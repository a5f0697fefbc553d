/*
 * Connects a ChannelConfigurationView to a ScanningInterface so the user can pick one of two scan
 * setups: default scanning by whole bands, or a custom list of channels. Custom channels come from
 * a per-country list and are narrowed to the channels of the card's bands. The listeners are built
 * once in the constructor. start loads state from the interface, connects the listeners and shows
 * the view; close or apply hide it and disconnect them. Because of this, start must run before any
 * listener fires, and it must run again each time the dialog is shown. Add, remove, add-all and
 * country handlers move channels between two working sets, availableChannels and selectedChannels.
 * Apply writes either the bands or the channels back to the interface.
 */
package com.sellenia.sitesurvey.ui.channel;

import com.sellenia.client.ScanningInterface;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.channel.ChannelCountry;
import com.sellenia.sitesurvey.channel.ChannelCountryModel;
import com.sellenia.sitesurvey.ui.scanning.ChannelWaitTimeModel;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.WlanBand;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ChannelConfigurationPresenter {

    private final ChannelConfigurationView view;
    private final ChannelCountryModel channelModel;
    /**
     * Channels chosen for the custom setup. start replaces this set in the custom branch; the
     * handlers change it in place.
     */
    private Set<Channel> selectedChannels;
    /**
     * Channels of the chosen country that are not selected. This set also holds channels the card
     * does not support; only the copy sent to the view is narrowed.
     */
    private Set<Channel> availableChannels;
    /**
     * Bands used by the default setup. B and G are always added and removed together.
     */
    private Set<WlanBand> selectedbands;
    /**
     * Assigned by start and read by every listener and by supportedChannelsFrom, so nothing here
     * may run before start.
     */
    private ScanningInterface scanningInterface;
    /**
     * Each listener is stored so the exact instance given to an add method can later go to the
     * matching remove method.
     */
    private UpdateListener closeListener;
    private UpdateListener countryListener;
    private UpdateListener customListener;
    private UpdateListener defaultListener;
    private UpdateListener addListener;
    private UpdateListener removeListener;
    private UpdateListener addAllListener;
    private UpdateListener applyListener;
    private UpdateListener bandAListener;
    private UpdateListener bandBGListener;
    /**
     * Read only by apply, to decide whether bands or channels are written to the interface.
     */
    private ChannelConfigurationType channelConfigurationType;
    private final ChannelWaitTimeModel channelWaitTimeModel;
    private UpdateListener channelWaitTimeListener;

    public ChannelConfigurationPresenter(
            ChannelConfigurationView view,
            ChannelCountryModel channelModel,
            ChannelWaitTimeModel channelWaitTimeModel) {
        this.view = view;
        this.channelModel = channelModel;
        this.channelWaitTimeModel = channelWaitTimeModel;
        this.selectedChannels = new HashSet<Channel>();
        this.availableChannels = new HashSet<Channel>();
        this.selectedbands = new HashSet<WlanBand>();
        this.channelConfigurationType = ChannelConfigurationType.DEFAULT;
        createListeners();
    }

    public void start(ScanningInterface scanningInterface) {
        this.scanningInterface = scanningInterface;
        view.setCountries(channelModel.getChannelCountries());
        // selectedbands is refilled from the interface, and the view receives a separate copy of
        // the same bands.
        Set<WlanBand> bandsInUse = scanningInterface.getScanBands();
        selectedbands.clear();
        selectedbands.addAll(bandsInUse);
        view.selectBands(new HashSet<WlanBand>(bandsInUse));
        // Listeners are connected on each start, matching the disconnect done by close and apply.
        connectListeners();
        // If the channel list is empty and the BandSelection is allowed,
        // choose the default channel config settings.
        if (isChannelListEmpty(scanningInterface) && scanningInterface.canChangeScanBands()) {
            view.chooseDefaultChannelConfig();
            this.channelConfigurationType = ChannelConfigurationType.DEFAULT;
            // Enables a checkbox only for the bands the card reports. For example, a card with {B,
            // G} gets BG enabled and A disabled.
            enableBandsFrom(scanningInterface.getCard().getWlanBands());
            selectedChannels.clear();
            view.setSelectedChannels(new ChannelSet(selectedChannels));
        } else {
            // choose the custom channel config settings
            view.chooseCustomChannelConfig();
            this.channelConfigurationType = ChannelConfigurationType.CUSTOM;

            // Copying into a new HashSet means the handlers' edits never touch the collection
            // returned by channels().
            this.selectedChannels = new HashSet<Channel>(scanningInterface.getScanChannels().channels());
            view.setSelectedChannels(new ChannelSet(selectedChannels));
        }

        // The first country is preselected. With no countries, availableChannels is not refilled
        // and the view's available list is not set.
        if (!channelModel.isEmpty()) {
            view.selectCountry(0);
            setAvailableChannelsFrom(channelModel.getCountry(0), selectedChannels);


            // The full available set is kept in the field, but the view receives only supported
            // channels. For example, if available is {1, 2, 36} and the card's band sets together
            // hold {1, 2, 3}, the view gets {1, 2}.
            ChannelSet availableAndSupported = supportedAvailableChannels(
                    new ChannelSet(availableChannels));
            view.setAvailableChannels(availableAndSupported);
            
        }

        // Later wait-time changes reach the interface through channelWaitTimeModel, not through
        // the view.
        view.setInitialChannelWaitTime(scanningInterface.getChannelWaitTime());
        
        // Each can-change flag of the interface enables or disables exactly one control group:
        // wait time, channel selection or band selection.
        if (scanningInterface.canChangeChannelWaitTime()) {
            view.setChannelWaitTimeComponentEnabled(true);
        } else {
            view.setChannelWaitTimeComponentEnabled(false);
        }
        if (scanningInterface.canChangeScanChannels()) {
            view.setChannelSelectionEnabled(true);
        } else {
            view.setChannelSelectionEnabled(false);
        }
        if (scanningInterface.canChangeScanBands()) {
            view.setBandSelectionEnabled(true);
        } else {
            view.setBandSelectionEnabled(false);
        }

        // The view is shown last, after every list and control state has been set, and is titled
        // with the card's device name.
        view.show(scanningInterface.getCard().getDeviceName());
    }

    /**
     * Called with a fresh ChannelSet wrapping availableChannels, and it narrows that set with keep
     * against the supported set.
     */
    private ChannelSet supportedAvailableChannels(ChannelSet availableChannels) {
        return availableChannels.keep(
                supportedChannelsFrom(scanningInterface));
    }

    /**
     * Builds the union of every band's channelSet with plus, reassigning the result on each pass.
     * A card with no bands yields an empty set, so the view then shows no available channels.
     */
    private ChannelSet supportedChannelsFrom(ScanningInterface scanningInterface) {
        ChannelSet supportedChannels = new ChannelSet();
        for (WlanBand band : scanningInterface.getCard().getWlanBands()) {
            supportedChannels = supportedChannels.plus(band.channelSet());
        }
        return supportedChannels;
    }

    private void createListeners() {
        closeListener = createCloseListener();
        countryListener = createCountrySelectionListener();
        customListener = createCustomConfigListener();
        defaultListener = createDefaultConfigListener();
        addListener = createAddUpdateListener();
        removeListener = createRemoveUpdateListener();
        addAllListener = createAddAllUpdateListener();
        applyListener = createApplyUpdateListener();
        bandAListener = createBandAUpdateListener();
        bandBGListener = createBandBGUpdateListener();
        channelWaitTimeListener = createChannelWaitTimeListener();
    }

    private void connectListeners() {
        view.addCloseListener(closeListener);
        view.addCountrySelectionUpdateListener(countryListener);
        view.addCustomConfigUpdateListener(customListener);
        view.addDefaultConfigUpdateListener(defaultListener);
        view.addAddUpdateListener(addListener);
        view.addRemoveUpdateListener(removeListener);
        view.addAddAllUpdateListener(addAllListener);
        view.addApplyUpdateListener(applyListener);
        view.addBandAUpdateListener(bandAListener);
        view.addBandBGUpdateListener(bandBGListener);
        channelWaitTimeModel.addListener(channelWaitTimeListener);
    }

    /**
     * Mirrors connectListeners exactly, so close or apply leaves no handler attached to the view
     * or to the wait-time model.
     */
    private void disconnectListeners() {
        view.removeCloseListener(closeListener);
        view.removeCountrySelectionUpdateListener(countryListener);
        view.removeCustomConfigUpdateListener(customListener);
        view.removeDefaultConfigUpdateListener(defaultListener);
        view.removeAddUpdateListener(addListener);
        view.removeRemoveUpdateListener(removeListener);
        view.removeAddAllUpdateListener(addAllListener);
        view.removeApplyUpdateListener(applyListener);
        view.removeBandAUpdateListener(bandAListener);
        view.removeBandBGUpdateListener(bandBGListener);
        channelWaitTimeModel.removeListener(channelWaitTimeListener);
    }

    /**
     * Pushes the new wait time to the interface as soon as the model changes, so it takes effect
     * even if the dialog is then closed without apply.
     */
    private UpdateListener createChannelWaitTimeListener() {
        return new UpdateListener(){
            public void stateUpdated() {
                scanningInterface.setChannelWaitTime(channelWaitTimeModel.getWaitTime());
            }
        };
    }

    /**
     * One checkbox stands for both B and G, so both bands are toggled and then the whole band set
     * is sent back to the view.
     */
    private UpdateListener createBandBGUpdateListener() {
        return new UpdateListener(){
            public void stateUpdated() {
                if (view.isBandBGSelected()) {
                    selectedbands.add(WlanBand.B);
                    selectedbands.add(WlanBand.G);
                } else {
                    selectedbands.remove(WlanBand.B);
                    selectedbands.remove(WlanBand.G);
                }
                // Notify the view about the new band selection.
                view.selectBands(selectedbands);
            }
        };
    }

    private UpdateListener createBandAUpdateListener() {
        return new UpdateListener(){
            public void stateUpdated() {
                if (view.isBandASelected()) {
                    selectedbands.add(WlanBand.A);
                } else {
                    selectedbands.remove(WlanBand.A);
                }
                // Notify the view about the new band selection.
                view.selectBands(selectedbands);
            }
        };
    }

    /**
     * Drives checkbox enabling from the card's bands; BG is enabled if either B or G is present.
     */
    private void enableBandsFrom(Set<WlanBand> supportedBands) {
        if(supportedBands.contains(WlanBand.A)) {
            view.enableBandA(true);
    	} else {
            view.enableBandA(false);
        }
        if(supportedBands.contains(WlanBand.B) || supportedBands.contains(WlanBand.G)) {
            view.enableBandBG(true);
    	} else {
            view.enableBandBG(false);
        }
	}

    /**
     * Custom mode empties the bands and writes the selected channels; default mode writes the
     * bands and an empty channel set. On the next start, an empty channel list reads as default
     * mode whenever the bands can be changed.
     */
    private UpdateListener createApplyUpdateListener() {
        return new UpdateListener(){
            public void stateUpdated() {
                if(channelConfigurationType.equals(ChannelConfigurationType.CUSTOM)) {
                    Set<WlanBand> noBands = Collections.emptySet();
                    scanningInterface.setScanBands(noBands);
                    scanningInterface.setScanChannels(new ChannelSet(selectedChannels));
                } else {
                    scanningInterface.setScanBands(selectedbands);
                    scanningInterface.setScanChannels(ChannelSet.EMPTY);
                }
                view.hide();
                disconnectListeners();
            }
        };
    }

    /**
     * Moves every supported available channel into the selection. Because availableChannels is
     * then cleared, unsupported channels are dropped from it too: with available {1, 2, 36} and
     * support {1, 2}, the selection gains {1, 2} and 36 is gone until the country is chosen again.
     */
    private UpdateListener createAddAllUpdateListener() {
        return new UpdateListener() {
            public void stateUpdated() {
                ChannelSet availableAndSupported = supportedAvailableChannels(
                        new ChannelSet(availableChannels));
                selectedChannels.addAll(availableAndSupported.channels());
                availableChannels.clear();
                view.setAvailableChannels(ChannelSet.EMPTY);
                view.setSelectedChannels(new ChannelSet(selectedChannels));
            }
        };
    }

    /**
     * Removed channels return to availableChannels only if the currently chosen country lists
     * them. Channels from elsewhere, such as those loaded in start, simply leave the selection,
     * and with index -1 none return at all. An empty removal does nothing.
     */
    private UpdateListener createRemoveUpdateListener() {
        return new UpdateListener() {
            public void stateUpdated() {
                ChannelSet removeSet = view.getRemoveChannelSelection();
                if (!removeSet.channels().isEmpty()) {
                    int countrySelectionIndex = view.getCountrySelectionIndex();
                    ChannelCountry country = countrySelectionIndex == -1
                            ? null : channelModel.getCountry(countrySelectionIndex);
                    for (Channel removed : removeSet.channels()) {
                        if (country != null && country.getChannelSet().contains(removed)) {
                            availableChannels.add(removed);
                        }
                    }
                    selectedChannels.removeAll(removeSet.channels());
                    view.setSelectedChannels(new ChannelSet(selectedChannels));
                    ChannelSet availableAndSupported = supportedAvailableChannels(
                            new ChannelSet(availableChannels));
                    view.setAvailableChannels(availableAndSupported);

                }
            }
        };
    }

    /**
     * Moves the view's add selection from available to selected, then refreshes both lists; an
     * empty selection changes nothing.
     */
    private UpdateListener createAddUpdateListener() {
        return new UpdateListener() {
            public void stateUpdated() {
                ChannelSet addSet = view.getAddChannelSelection();
                if (!addSet.channels().isEmpty()) {
                    availableChannels.removeAll(addSet.channels());
                    selectedChannels.addAll(addSet.channels());
                    view.setSelectedChannels(new ChannelSet(selectedChannels));

                    ChannelSet availableAndSupported = supportedAvailableChannels(
                            new ChannelSet(availableChannels));
                    view.setAvailableChannels(availableAndSupported);
                }
            }
        };
    }

    /**
     * Only the mode changes; the channel sets are untouched, so switching back to custom keeps the
     * earlier choices.
     */
    private UpdateListener createDefaultConfigListener() {
        return new UpdateListener() {
            public void stateUpdated() {
                view.chooseDefaultChannelConfig();
                channelConfigurationType = ChannelConfigurationType.DEFAULT;
            }
        };
    }

    private UpdateListener createCustomConfigListener() {
        return new UpdateListener() {
            public void stateUpdated() {
                view.chooseCustomChannelConfig();
                channelConfigurationType = ChannelConfigurationType.CUSTOM;
            }
        };
    }

    /**
     * An index of -1 (no country) is ignored. Otherwise the available list is rebuilt from the new
     * country minus the current selection, and selected channels stay selected even if the new
     * country does not list them.
     */
    private UpdateListener createCountrySelectionListener() {
        return new UpdateListener(){
            public void stateUpdated() {
                int countrySelectionIndex = view.getCountrySelectionIndex();
                if (countrySelectionIndex == -1) {
                    return;
                }
                ChannelCountry country = channelModel.getCountry(countrySelectionIndex);
                setAvailableChannelsFrom(country, selectedChannels);
                
                ChannelSet supportedAndAvailable = supportedAvailableChannels(
                        new ChannelSet(availableChannels));

                view.setAvailableChannels(supportedAndAvailable);
            }
        };
    }


    /**
     * Closing writes no bands or channels to the interface; only wait-time changes, already pushed
     * by their listener, remain.
     */
    private UpdateListener createCloseListener() {
        return new UpdateListener(){
            public void stateUpdated() {
                view.hide();
                disconnectListeners();
            }
        };
    }

    /**
     * Decides default versus custom mode in start by comparing with ChannelSet.EMPTY.
     */
    private boolean isChannelListEmpty( ScanningInterface scanningInterface) {
        return scanningInterface.getScanChannels().equals(ChannelSet.EMPTY);
    }

    /**
     * The parameter shadows the field and is the set used here. For example, country {1, 2, 3}
     * with selection {2} leaves available {1, 3}.
     */
    private void setAvailableChannelsFrom(ChannelCountry country, Set<Channel> selectedChannels) {
        availableChannels.clear();
        availableChannels.addAll(country.getChannelSet().channels());
        availableChannels.removeAll(selectedChannels);
    }

}
