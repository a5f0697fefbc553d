/*
 * Describes the channel configuration dialog that ChannelConfigurationPresenter drives. Setter
 * methods push lists, selections and enabled states into it; getter and is-methods read the user's
 * current choices back. Each add/remove listener pair registers or drops an UpdateListener that
 * fires on one user action. The presenter keeps each listener instance so it can remove that same
 * one when the dialog closes.
 */
package com.sellenia.sitesurvey.ui.channel;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.channel.ChannelCountry;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.WlanBand;

import java.util.List;
import java.util.Set;

public interface ChannelConfigurationView {

    public abstract void show(String deviceName);

    public abstract void hide();

    public abstract void chooseDefaultChannelConfig();

    public abstract void chooseCustomChannelConfig();

    public abstract void enableBandA(boolean enabled);

    public abstract void enableBandBG(boolean enabled);

    /**
     * The index refers to the list last given to setCountries; the presenter selects 0 on start.
     */
    public abstract void selectCountry(int index);

    public abstract void setCountries(List<ChannelCountry> channelCountries);

    public abstract void setSelectedChannels(ChannelSet channelSet);

    public abstract void setAvailableChannels(ChannelSet channelSet);

    public abstract void selectBands(Set<WlanBand> selectedBands);

    /**
     * The presenter passes the result of canChangeChannelWaitTime here.
     */
    public abstract void setChannelWaitTimeComponentEnabled(boolean canChangeScanBands);

    public abstract void setChannelSelectionEnabled(boolean enabled);

    public abstract void setBandSelectionEnabled(boolean enabled);

    /**
     * The presenter reads -1 as no country selected and resolves other values through
     * ChannelCountryModel.getCountry.
     */
    public abstract int getCountrySelectionIndex();

    /**
     * Channels highlighted in the available list; the presenter does nothing when this set is
     * empty.
     */
    public abstract ChannelSet getAddChannelSelection();

    /**
     * Channels highlighted in the selected list; the presenter does nothing when this set is
     * empty.
     */
    public abstract ChannelSet getRemoveChannelSelection();

    public abstract boolean isBandASelected();

    public abstract boolean isBandBGSelected();

    public abstract void addCloseListener(UpdateListener listener);

    public abstract void addCountrySelectionUpdateListener(UpdateListener listener);

    public abstract void addCustomConfigUpdateListener(UpdateListener listener);

    public abstract void addDefaultConfigUpdateListener(UpdateListener listener);

    public abstract void addAddUpdateListener(UpdateListener listener);

    public abstract void addRemoveUpdateListener(UpdateListener listener);

    public abstract void addAddAllUpdateListener(UpdateListener listener);

    public abstract void addApplyUpdateListener(UpdateListener listener);

    public abstract void addBandAUpdateListener(UpdateListener listener);

    public abstract void addBandBGUpdateListener(UpdateListener listener);

    public abstract void removeCountrySelectionUpdateListener(UpdateListener listener);

    public abstract void removeCloseListener(UpdateListener listener);

    public abstract void removeCustomConfigUpdateListener(UpdateListener listener);

    public abstract void removeDefaultConfigUpdateListener(UpdateListener listener);

    public abstract void removeAddUpdateListener(UpdateListener listener);

    public abstract void removeRemoveUpdateListener(UpdateListener listener);

    public abstract void removeAddAllUpdateListener(UpdateListener listener);

    public abstract void removeApplyUpdateListener(UpdateListener listener);

    public abstract void removeBandAUpdateListener(UpdateListener listener);

    public abstract void removeBandBGUpdateListener(UpdateListener listener);

    /**
     * Receives the interface's current wait time on start; later edits come back through
     * ChannelWaitTimeModel rather than this view.
     */
    public abstract void setInitialChannelWaitTime(int channelWaitTime);

}
