/*
 * A dialog for picking the WLAN channels a device uses. There are two modes: default channels
 * chosen by band with the 5 GHz and 2.4 GHz checkboxes, or a custom list built by moving channels
 * from an available list to a selected list for a chosen country. Every user action (radio
 * buttons, band checkboxes, country combo box, Add, Add all, Remove, OK, Cancel, window close)
 * only fires its own UpdateSupport with no payload. The view never moves channels or switches
 * modes by itself: a controller registers through the add…Listener methods, reads selections back
 * through the getters and is…Selected methods, and then pushes the new state in with the setters
 * and the choose…Config methods. The usual order is to construct, register listeners, fill
 * countries, channels and bands, and then call show.
 */
package com.sellenia.sitesurvey.ui.channel;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.channel.ChannelCountry;
import com.sellenia.sitesurvey.ui.scanning.ChannelWaitTimeComboBoxView;
import com.sellenia.ui.util.WindowUtilities;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.WlanBand;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * Holds no channel or country data of its own beyond what sits in the Swing models, so the
 * controller's calls to the setters are the only way these lists change.
 */
public class DefaultChannelConfigurationView implements ChannelConfigurationView {

    /**
     * One support per user action, so a listener tells actions apart only by which support it
     * registered on. closeUpdateSupport is fired both by Cancel and by closing the window.
     */
    private final UpdateSupport closeUpdateSupport;
    private final UpdateSupport countrySelectionUpdateSupport;
    private final UpdateSupport defaultConfigUpdateSupport;
    private final UpdateSupport customConfigUpdateSupport;
    private final UpdateSupport addUpdateSupport;
    private final UpdateSupport removeUpdateSupport;
    private final UpdateSupport addAllUpdateSupport;
    private final UpdateSupport applyUpdateSupport;
    private final UpdateSupport bandASelectionUpdateSupport;
    private final UpdateSupport bandBGSelectionUpdateSupport;

    /**
     * Components are kept in fields because the public setters, getters and enable methods change
     * them after the constructor has built the layout.
     */
    private JDialog dialog;
    private JRadioButton defaultButton;
    private JRadioButton customButton;
    /**
     * Holds ChannelCountry objects. Its element positions are the indexes used by selectCountry
     * and getCountrySelectionIndex.
     */
    private DefaultComboBoxModel countryModel;
    private JCheckBox aCheckBox;
    private JCheckBox bgCheckBox;
    /**
     * Both list models are filled only by setSelectedChannels and setAvailableChannels with
     * Channel objects, which getSelectedChannels relies on when it casts elements back to Channel.
     */
    private DefaultListModel selectedChannelsModel;
    private DefaultListModel availableChannelsModel;
    private JComboBox countryComboBox;
    private JButton addButton;
    private JButton removeButton;
    private JButton addAllButton;
    private JList availableChannelsList;
    private JList selectedChannelsList;
    private JLabel deviceLabel;
    /**
     * Comes from the caller. Its component is embedded in the dialog, and enabling and the initial
     * wait time are forwarded to it.
     */
    private final ChannelWaitTimeComboBoxView channelWaitTimeView;

    /**
     * Builds the layout only. Lists and the country box start empty, no radio button or band
     * checkbox is selected, and nothing is enabled or disabled by mode until
     * chooseDefaultChannelConfig or chooseCustomChannelConfig is called.
     */
    public DefaultChannelConfigurationView(Component parent, ChannelWaitTimeComboBoxView channelWaitTimeView) {
        this.channelWaitTimeView = channelWaitTimeView;
        closeUpdateSupport = new UpdateSupport();
        countrySelectionUpdateSupport = new UpdateSupport();
        defaultConfigUpdateSupport = new UpdateSupport();
        customConfigUpdateSupport = new UpdateSupport();
        addUpdateSupport = new UpdateSupport();
        removeUpdateSupport = new UpdateSupport();
        addAllUpdateSupport = new UpdateSupport();
        applyUpdateSupport = new UpdateSupport();
        bandASelectionUpdateSupport = new UpdateSupport();
        bandBGSelectionUpdateSupport = new UpdateSupport();

        dialog = WindowUtilities.createDialog(parent, "", true);
        // Routes a title-bar close through the same close support as the Cancel button, so one
        // close listener covers both paths.
        dialog.addWindowListener(createWindowClosingListener());
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        JPanel defaultPanel = new JPanel();
        defaultPanel.setLayout(new BoxLayout(defaultPanel, BoxLayout.X_AXIS));
        JPanel customPanel = new JPanel();
        customPanel.setLayout(new BoxLayout(customPanel, BoxLayout.X_AXIS));
        customPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        JPanel addRemovePanel = new JPanel();
        addRemovePanel.setLayout(new BoxLayout(addRemovePanel, BoxLayout.X_AXIS));
        addRemovePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        JPanel availablePanel = new JPanel();
        availablePanel.setLayout(new BoxLayout(availablePanel, BoxLayout.Y_AXIS));
        JPanel selectedPanel = new JPanel();
        selectedPanel.setLayout(new BoxLayout(selectedPanel, BoxLayout.Y_AXIS));

        // The group makes the two mode radio buttons exclusive. Their listeners only notify, and
        // the matching enable and disable work happens when the controller calls one of the
        // choose…Config methods.
        ButtonGroup buttonGroup = new ButtonGroup();
        defaultButton = new JRadioButton(Messages.getString("DefaultChannelConfigurationView.defaultChannels"));
        defaultButton.addActionListener(createDefaultButtonActionListener());
        customButton = new JRadioButton(Messages.getString("DefaultChannelConfigurationView.customChannels"));
        customButton.addActionListener(createCustomButtonActionListener());
        buttonGroup.add(defaultButton);
        buttonGroup.add(customButton);

        defaultPanel.add(defaultButton);
        aCheckBox = new JCheckBox(Messages.getString("DefaultChannelConfigurationView.5GHz"));
        aCheckBox.addActionListener(createBandAActionListener());
        bgCheckBox = new JCheckBox(Messages.getString("DefaultChannelConfigurationView.2.4GHz"));
        bgCheckBox.addActionListener(createBandBGActionListener());
        defaultPanel.add(aCheckBox);
        defaultPanel.add(bgCheckBox);
        
        customPanel.add(customButton);
        countryModel = new DefaultComboBoxModel();
        countryComboBox = new JComboBox(countryModel);
        customPanel.add(countryComboBox);
        // Changing the model's selected item in code, as selectCountry does, also makes the combo
        // box fire an action, so country listeners can be notified by programmatic selections as
        // well as by the user.
        countryComboBox.addActionListener(createCountrySelectionActionListener());

        availableChannelsModel = new DefaultListModel();
        availableChannelsList = new JList(availableChannelsModel);
        JScrollPane availableChannelsScrollPane = new JScrollPane(availableChannelsList);
        availablePanel.add(new JLabel(Messages.getString("DefaultChannelConfigurationView.availableChannels")));
        availablePanel.add(availableChannelsScrollPane);
        selectedChannelsModel = new DefaultListModel();
        selectedChannelsList = new JList(selectedChannelsModel);
        JScrollPane selectedChannelsScrollPane = new JScrollPane(selectedChannelsList);
        selectedPanel.add(new JLabel(Messages.getString("DefaultChannelConfigurationView.selectedChannels")));
        selectedPanel.add(selectedChannelsScrollPane);

        // Each button gets a mnemonic from a localized string; see createButton for how that
        // string is read.
        addButton = createButton(Messages.getString("DefaultChannelConfigurationView.add"),
                                 Messages.getString("DefaultChannelConfigurationView.addMnemonic"),
                                 createAddActionListener());
        addAllButton = createButton(Messages.getString("DefaultChannelConfigurationView.addAll"),
                                    Messages.getString("DefaultChannelConfigurationView.addAllMnemonic"),
                                    createAddAllActionListener());
        removeButton = createButton(Messages.getString("DefaultChannelConfigurationView.remove"),
                                    Messages.getString("DefaultChannelConfigurationView.removeMnemonic"),
                                    createRemoveActionListener());
        JPanel selectionButtonsPanel = new JPanel();
        // The 3x1 grid gives the three buttons equal size. The FlowLayout wrapper keeps the grid
        // at its preferred size instead of stretching it, and the glue above and below centres it
        // vertically between the two lists.
        selectionButtonsPanel.setLayout(new GridLayout(3,1,4,4));
        JPanel normalPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        normalPanel.add(selectionButtonsPanel);
        JPanel buttonContainer = new JPanel();
        buttonContainer.setLayout(new BoxLayout(buttonContainer, BoxLayout.Y_AXIS));
        buttonContainer.add(Box.createVerticalGlue());
        buttonContainer.add(normalPanel);
        buttonContainer.add(Box.createVerticalGlue());
        selectionButtonsPanel.add(addButton);
        selectionButtonsPanel.add(addAllButton);
        selectionButtonsPanel.add(removeButton);

        addRemovePanel.add(availablePanel);
        addRemovePanel.add(buttonContainer);
        addRemovePanel.add(selectedPanel);
        JButton applyButton = new JButton(Messages.getString("DefaultChannelConfigurationView.ok"));
        // OK only fires the apply notification. The dialog stays open until a listener calls hide.
        applyButton.addActionListener(createApplyActionListener());
        JButton cancelButton = new JButton(Messages.getString("DefaultChannelConfigurationView.cancel"));
        cancelButton.addActionListener(createCloseActionListener());
        JPanel buttonPanel = ButtonBarFactory.buildRightAlignedBar(applyButton, cancelButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        JPanel channelWaitTimePanel = new JPanel();
        channelWaitTimePanel.setLayout(new BoxLayout(channelWaitTimePanel, BoxLayout.X_AXIS));
        channelWaitTimePanel.add(new JLabel(Messages.getString("DefaultChannelConfigurationView.waitTime")));
        // Embeds the wait-time view's component.
        channelWaitTimePanel.add(this.channelWaitTimeView.getComponent());
        channelWaitTimePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        deviceLabel = new JLabel();
        // Two columns, the caption left-aligned and the device name beside it, both centred
        // vertically in a single row.
        JPanel titlePanel = new JPanel(new MigLayout("", "[left] []", "[center]"));
        titlePanel.add(new JLabel(Messages.getString("DefaultChannelConfigurationView.device")));
        titlePanel.add(deviceLabel);

        // The main BoxLayout on the Y axis positions children by their alignmentX. Giving all of
        // them LEFT_ALIGNMENT keeps them flush, while mixed alignments would shift panels against
        // each other.
        titlePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        defaultPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        customPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        addRemovePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        channelWaitTimePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        mainPanel.add(titlePanel);
        mainPanel.add(defaultPanel);
        mainPanel.add(customPanel);
        mainPanel.add(addRemovePanel);
        mainPanel.add(channelWaitTimePanel);
        mainPanel.add(buttonPanel);
        dialog.add(mainPanel);
        // Fixed initial size.
        dialog.setSize(400, 400);
    }

    /**
     * Uses the first character of the mnemonic string, upper-cased, so "a" and "A" both give 'A'.
     * An empty mnemonic string throws StringIndexOutOfBoundsException from charAt(0).
     */
    private JButton createButton(String text, String mnemonicCharatcter, ActionListener listener) {
        JButton button = new JButton(text);
        button.setMnemonic(mnemonicCharatcter.toUpperCase().charAt(0));
        button.addActionListener(listener);
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
        return button;
    }

    /**
     * Fires without passing the checkbox state. Listeners read it back with isBandBGSelected,
     * which by then already reflects the click.
     */
    private ActionListener createBandBGActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bandBGSelectionUpdateSupport.stateUpdated();
            }
        };
    }

    /**
     * Same as the 2.4 GHz listener; the new state is read through isBandASelected.
     */
    private ActionListener createBandAActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bandASelectionUpdateSupport.stateUpdated();
            }
        };
    }

    /**
     * Fires the apply notification for the OK button.
     */
    private ActionListener createApplyActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyUpdateSupport.stateUpdated();
            }
        };
    }

    /**
     * Used by Cancel.
     */
    private ActionListener createCloseActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeUpdateSupport.stateUpdated();
            }
        };
    }

    /**
     * Listeners handle Add all themselves, usually by calling setSelectedChannels.
     */
    private ActionListener createAddAllActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addAllUpdateSupport.stateUpdated();
            }
        };
    }

    /**
     * Listeners read which channels to drop from getRemoveChannelSelection.
     */
    private ActionListener createRemoveActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeUpdateSupport.stateUpdated();
            }
        };
    }

    /**
     * Listeners read which channels to add from getAddChannelSelection.
     */
    private ActionListener createAddActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addUpdateSupport.stateUpdated();
            }
        };
    }

    /**
     * Fires before any enable changes. A listener calls chooseCustomChannelConfig to switch the
     * controls over.
     */
    private ActionListener createCustomButtonActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                customConfigUpdateSupport.stateUpdated();
            }
        };
    }

    /**
     * Same as the custom listener; a listener calls chooseDefaultChannelConfig.
     */
    private ActionListener createDefaultButtonActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                defaultConfigUpdateSupport.stateUpdated();
            }
        };
    }

    /**
     * Fires for user choices and for programmatic selection changes alike.
     */
    private ActionListener createCountrySelectionActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                countrySelectionUpdateSupport.stateUpdated();
            }
        };
    }

    /**
     * Only notifies. What else happens to the dialog on closing depends on its default close
     * operation, which this class does not set.
     */
    private WindowAdapter createWindowClosingListener() {
        return new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeUpdateSupport.stateUpdated();
            }
        };
    }

    /**
     * Positions the dialog, then sets the label and the title before making it visible. The title
     * is the message text followed directly by the device name, so any separator must be part of
     * the message.
     */
    public void show(String deviceName) {
        WindowUtilities.positionWindow(dialog);
        deviceLabel.setText(deviceName);
        dialog.setTitle(Messages.getString("DefaultChannelConfigurationView.configureChannelDialogTitle") + deviceName); //$NON-NLS-1$
        dialog.setVisible(true);
    }

    /**
     * Enables both band checkboxes, then disables Add, Add all, Remove, both lists and the country
     * box. The custom radio button stays enabled so the user can switch back.
     */
    public void chooseDefaultChannelConfig() {
        setBandCheckboxesEnabled(true);
        defaultButton.setSelected(true);
        setChannelButtonsEnabled(false);
        setChannelTablesEnabled(false);
        countryComboBox.setEnabled(false);
    }

    /**
     * The mirror of the default mode. Channel lists, buttons and the country box are enabled and
     * both band checkboxes are disabled.
     */
    public void chooseCustomChannelConfig() {
        setChannelButtonsEnabled(true);
        setChannelTablesEnabled(true);
        customButton.setSelected(true);
        countryComboBox.setEnabled(true);
        setBandCheckboxesEnabled(false);
    }

    /**
     * Enables or disables both channel lists together.
     */
    private void setChannelTablesEnabled(boolean enabled) {
        availableChannelsList.setEnabled(enabled);
        selectedChannelsList.setEnabled(enabled);
    }

    /**
     * Enables or disables Add, Remove and Add all together.
     */
    private void setChannelButtonsEnabled(boolean enabled) {
        addButton.setEnabled(enabled);
        removeButton.setEnabled(enabled);
        addAllButton.setEnabled(enabled);
    }

    /**
     * Both band checkboxes together.
     */
    private void setBandCheckboxesEnabled(boolean enabled) {
        aCheckBox.setEnabled(enabled);
        bgCheckBox.setEnabled(enabled);
    }

    /**
     * Sets one checkbox on its own. chooseDefaultChannelConfig re-enables both checkboxes, so a
     * per-band restriction must be applied after it or it is lost.
     */
    public void enableBandA(boolean enable) {
        aCheckBox.setEnabled(enable);
    }

    /**
     * Same ordering rule as enableBandA, here for the 2.4 GHz checkbox.
     */
    public void enableBandBG(boolean enable) {
        bgCheckBox.setEnabled(enable);
    }

    /**
     * Replaces the whole list in the set's iteration order. Clearing the model also drops any
     * current selection in the list.
     */
    public void setSelectedChannels(ChannelSet channelSet) {
        selectedChannelsModel.clear();
        for (Channel c : channelSet.channels()) {
            selectedChannelsModel.addElement(c);
        }
    }

    /**
     * Close listeners hear both Cancel and window close.
     */
    public void addCloseListener(UpdateListener listener) {
        closeUpdateSupport.addUpdateListener(listener);
    }

    /**
     * Hides without firing any notification.
     */
    public void hide() {
        dialog.setVisible(false);
    }

    /**
     * Replaces all entries, and list order becomes the index order used by selectCountry and
     * getCountrySelectionIndex.
     */
    public void setCountries(List<ChannelCountry> channelCountry) {
        countryModel.removeAllElements();
        for (ChannelCountry country : channelCountry) {
            countryModel.addElement(country);
        }
    }

    /**
     * DefaultComboBoxModel returns null for an index outside 0..size-1, so for example
     * selectCountry(5) on three countries clears the selection.
     */
    public void selectCountry(int index) {
        Object element = countryModel.getElementAt(index);
        countryModel.setSelectedItem(element);
    }

    public void addCountrySelectionUpdateListener(UpdateListener listener) {
        countrySelectionUpdateSupport.addUpdateListener(listener);
    }

    /**
     * Returns -1 when nothing is selected. Because no null element is stored, a cleared selection
     * gives getIndexOf(null) = -1.
     */
    public int getCountrySelectionIndex() {
        Object selectedElement = countryModel.getSelectedItem();
        return countryModel.getIndexOf(selectedElement);
    }

    /**
     * Like setSelectedChannels but for the available list. Any channel may appear in both lists if
     * the controller puts it there.
     */
    public void setAvailableChannels(ChannelSet channelSet) {
        availableChannelsModel.clear();
        for (Channel c : channelSet.channels()) {
            availableChannelsModel.addElement(c);
        }
    }

    /**
     * Fired when the custom radio button is clicked.
     */
    public void addCustomConfigUpdateListener(UpdateListener listener) {
        customConfigUpdateSupport.addUpdateListener(listener);
    }

    /**
     * Fired when the default radio button is clicked.
     */
    public void addDefaultConfigUpdateListener(UpdateListener listener) {
        defaultConfigUpdateSupport.addUpdateListener(listener);
    }

    /**
     * Fired by the Add button.
     */
    public void addAddUpdateListener(UpdateListener listener) {
        addUpdateSupport.addUpdateListener(listener);
    }

    /**
     * Selected rows of the available list, in ascending row order.
     */
    public ChannelSet getAddChannelSelection() {
        return new ChannelSet(getSelectedChannels(availableChannelsList.getSelectionModel(), availableChannelsModel));
    }

    /**
     * Scans from the lowest to the highest selected index and keeps only rows that are really
     * selected, because a multi-interval selection can have gaps. For example, rows 1 and 4
     * selected give min 1 and max 4; rows 1 to 4 are checked and channels 1 and 4 are returned.
     * With no selection both bounds are -1, isSelectedIndex(-1) is false, and the result is an
     * empty list.
     */
    private List<Channel> getSelectedChannels(ListSelectionModel listSelectionModel, ListModel listModel) {
        List<Channel> channels = new ArrayList<Channel>();
        int min = listSelectionModel.getMinSelectionIndex();
        int max = listSelectionModel.getMaxSelectionIndex();
        for (int i = min; i <= max; i++) {
            if (listSelectionModel.isSelectedIndex(i)) {
                Channel channel = (Channel) listModel.getElementAt(i);
                channels.add(channel);
            }
        }
        return channels;
    }

    /**
     * Fired by the Remove button.
     */
    public void addRemoveUpdateListener(UpdateListener listener) {
        removeUpdateSupport.addUpdateListener(listener);
    }

    /**
     * Selected rows of the selected-channels list, in ascending row order.
     */
    public ChannelSet getRemoveChannelSelection() {
        return new ChannelSet(getSelectedChannels(selectedChannelsList.getSelectionModel(), selectedChannelsModel));
    }

    /**
     * Fired by the Add all button.
     */
    public void addAddAllUpdateListener(UpdateListener listener) {
        addAllUpdateSupport.addUpdateListener(listener);
    }

    /**
     * Fired by the OK button.
     */
    public void addApplyUpdateListener(UpdateListener listener) {
        applyUpdateSupport.addUpdateListener(listener);
    }

    /**
     * Band A drives the 5 GHz box, and B or G drive the 2.4 GHz box. For example {G} leaves 5 GHz
     * unchecked and 2.4 GHz checked, and an empty set unchecks both. setSelected raises no action
     * event, so no band notification is fired.
     */
    public void selectBands(Set<WlanBand> bands) {
        if (bands.contains(WlanBand.A)) {
            aCheckBox.setSelected(true);
        } else {
            aCheckBox.setSelected(false);
        }
        if (bands.contains(WlanBand.B) || bands.contains(WlanBand.G)) {
            bgCheckBox.setSelected(true);
        } else {
            bgCheckBox.setSelected(false);
        }
    }

    /**
     * Fired only by user clicks on the 5 GHz box.
     */
    public void addBandAUpdateListener(UpdateListener listener) {
        bandASelectionUpdateSupport.addUpdateListener(listener);
    }

    /**
     * Reads the live checkbox state, which includes changes made by selectBands.
     */
    public boolean isBandASelected() {
        return aCheckBox.isSelected();
    }

    /**
     * Lets a controller detach temporarily, for example while it selects a country in code.
     */
    public void removeCountrySelectionUpdateListener(UpdateListener listener) {
        countrySelectionUpdateSupport.removeUpdateListener(listener);
    }

    /**
     * Fired only by user clicks on the 2.4 GHz box.
     */
    public void addBandBGUpdateListener(UpdateListener listener) {
        bandBGSelectionUpdateSupport.addUpdateListener(listener);
    }

    /**
     * Reads the live state of the 2.4 GHz checkbox.
     */
    public boolean isBandBGSelected() {
        return bgCheckBox.isSelected();
    }

    /**
     * Stops this listener from hearing Cancel and window close.
     */
    public void removeCloseListener(UpdateListener listener) {
        closeUpdateSupport.removeUpdateListener(listener);
    }

    /**
     * Detaches a listener from the custom radio button.
     */
    public void removeCustomConfigUpdateListener(UpdateListener listener) {
        customConfigUpdateSupport.removeUpdateListener(listener);
    }

    /**
     * Detaches a listener from the default radio button.
     */
    public void removeDefaultConfigUpdateListener(UpdateListener listener) {
        defaultConfigUpdateSupport.removeUpdateListener(listener);
    }

    /**
     * Detaches a listener from the Add button.
     */
    public void removeAddUpdateListener(UpdateListener listener) {
        addUpdateSupport.removeUpdateListener(listener);
    }

    /**
     * Detaches a listener from the Remove button.
     */
    public void removeRemoveUpdateListener(UpdateListener listener) {
        removeUpdateSupport.removeUpdateListener(listener);
    }

    /**
     * Detaches a listener from the Add all button.
     */
    public void removeAddAllUpdateListener(UpdateListener listener) {
        addAllUpdateSupport.removeUpdateListener(listener);
    }

    /**
     * Detaches a listener from the OK button.
     */
    public void removeApplyUpdateListener(UpdateListener listener) {
        applyUpdateSupport.removeUpdateListener(listener);
    }

    /**
     * Detaches a listener from the 5 GHz checkbox.
     */
    public void removeBandAUpdateListener(UpdateListener listener) {
        bandASelectionUpdateSupport.removeUpdateListener(listener);
    }

    /**
     * Detaches a listener from the 2.4 GHz checkbox.
     */
    public void removeBandBGUpdateListener(UpdateListener listener) {
        bandBGSelectionUpdateSupport.removeUpdateListener(listener);
    }
    
    /**
     * Passes straight to the wait-time view.
     */
    public void setChannelWaitTimeComponentEnabled(boolean enable) {
        this.channelWaitTimeView.allowInput(enable);
    }

    /**
     * Covers the custom radio button, the country box, the three channel buttons and both lists,
     * but not the default radio button or the band checkboxes. It overlaps with the choose…Config
     * methods, so whichever is called last decides the state of the shared controls.
     */
    public void setChannelSelectionEnabled(boolean enabled) {
        this.customButton.setEnabled(enabled);
        this.countryComboBox.setEnabled(enabled);
        setChannelButtonsEnabled(enabled);
        setChannelTablesEnabled(enabled);
    }

    /**
     * Only the default radio button is touched; the band checkboxes keep their enabled state.
     */
    public void setBandSelectionEnabled(boolean enabled) {
        this.defaultButton.setEnabled(enabled);
    }

    @Override
    public void setInitialChannelWaitTime(int channelWaitTime) {
        // Forwarded to the embedded wait-time view.
        this.channelWaitTimeView.setInitialChannelWaitTime(channelWaitTime);
    }
}
