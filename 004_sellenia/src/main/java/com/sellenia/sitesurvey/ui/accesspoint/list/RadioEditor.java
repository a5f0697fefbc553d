/*
 * Builds a Swing panel that edits one simulated access point radio: band and channel, transmit
 * power, antenna height, tilt and type, plus a sub-panel of N-band options. Each widget's listener
 * wraps the matching model setter in a Runnable and hands it to run, which executes it as an
 * AtomicOperationCommand through the CommandExecutor. In the other direction, edit and update copy
 * the radio's state into the widgets through updateViewFromModel, which raises
 * updatingViewFromModel so the events those changes fire do not write back. edit must come before
 * any model-writing listener fires, because each one reads the radio field.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.Angle;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.accesspoint.TransmitPowerViewController;
import com.sellenia.sitesurvey.ui.accesspoint.antenna.DefaultAntennaTiltView;
import com.sellenia.sitesurvey.ui.length.LengthEditorUI;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.UnknownPower;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.InvalidChannel;
import com.sellenia.wifi.UnknownChannel;
import com.sellenia.wifi.WlanBand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class RadioEditor implements Editor<SimulatedAccessPoint> {
  
  private CommandExecutor executor;
  
  private final AccessPointService accessPointService;

  /**
   * Notified when the Close button is pressed; callers subscribe through addCloseActionListener.
   */
  private UpdateSupport closeUpdateSupport = new UpdateSupport();
  
  private JPanel editPanel;
  
  private JBandChannelSelection bandChannelSelection;
  
  private TransmitPowerViewController txPowerController;
  
  private LengthEditorUI antennaHeightEditor;
  
  private AntennaTiltViewController antennaTiltController;

  private AntennaSelectionViewController antennaController;

  private JComboBox extensionChannelComboBox;

  private JComboBox supportedSpatialStreamsComboBox;
  
  private JCheckBox greenFieldCheckBox;
  
  private JCheckBox shortGuardIntervalCheckBox;

  /**
   * The radio being edited, set by edit; every command built in run calls a setter on it.
   */
  private SimulatedAccessPoint radio;
  
  /**
   * True only while updateViewFromModel runs; run checks it and drops commands triggered by
   * programmatic widget changes.
   */
  private boolean updatingViewFromModel;
  
  /**
   * Holds the extension channel, spatial stream, green field and short guard interval controls;
   * updateViewFromModel shows it only for the N band.
   */
  private JPanel nPanel;
  
  private final LengthUnitSelection lengthUnitSelection; 

  public RadioEditor(CommandExecutor executor, AccessPointService accessPointService, LengthUnitSelection lengthUnitSelection) {
    this.executor = executor;
    this.accessPointService = accessPointService;
    this.lengthUnitSelection = lengthUnitSelection;
    init();
    
    // Keeps the height editor's display unit in step with the shared unit selection. It is
    // registered after init because init creates antennaHeightEditor.
    lengthUnitSelection.addUpdateListener(new UpdateListener() {
      @Override
      public void stateUpdated() {
        antennaHeightEditor.setLengthUnit(lengthUnitSelection.getLengthUnit());
      }
    });
  }

  private void init() {
    editPanel = new JPanel(new MigLayout());
    // Marks mouse clicks, presses and releases on the panel itself as consumed.
    editPanel.addMouseListener(createEventConsumer());
    bandChannelSelection = new JBandChannelSelection(); 
    bandChannelSelection.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        run(new Runnable() {
          @Override
          public void run() {
            // Runs inside a command via run, so a band or channel change goes through the executor
            // instead of touching the model directly.
            radio.setBandChannel(bandChannelSelection.getSelectedBandChannel());
          }
        });
      }
    });
    txPowerController = new TransmitPowerViewController(UnknownPower.INSTANCE);
    txPowerController.addUpdateListener(new UpdateListener() {
      @Override
      public void stateUpdated() {
        run(new Runnable() {
          @Override
          public void run() {
            radio.setTransmitPower(txPowerController.getTransmitPower());
          }
        });
      }
    });
    // Antenna height is bounded from 0 to 100 metres and shown in the currently selected length
    // unit.
    antennaHeightEditor = new LengthEditorUI(true,
        Length.metres(0), Length.metres(100), lengthUnitSelection.getLengthUnit());
    antennaHeightEditor.setToolTipText(Messages.getString("RadioEditor.AntennaHeightEditorToolTip")); 
    antennaHeightEditor.addLengthUpdateListener(new UpdateListener() {
      @Override
      public void stateUpdated() {
        run(new Runnable() {
          @Override
          public void run() {
            radio.setAntennaHeight(antennaHeightEditor.getLength());
          }
        });
      }
    });
    antennaTiltController = new AntennaTiltViewController(new DefaultAntennaTiltView(Angle.degrees(0)));
    antennaTiltController.addUpdateListener(new UpdateListener() {
      @Override
      public void stateUpdated() {
        run(new Runnable() {
          @Override
          public void run() {
            // The model stores tilt as a plain degree value, so the Angle from the view is
            // converted first.
            radio.setAntennaTilt(antennaTiltController.getTiltValue().toDegreeValue());
          }
        });
      }
    });
    
    antennaController = new AntennaSelectionViewController();
    antennaController.addUpdateListener(new UpdateListener() {
      @Override
      public void stateUpdated() {
        run(new Runnable() {
          @Override
          public void run() {
            radio.setAntenna(antennaController.getAntenna());
          }
        });
      }
    });
    
    // These four controls are created before the layout code below, which places them in nPanel.
    extensionChannelComboBox = createExtensionChannelComboBox();
    supportedSpatialStreamsComboBox = createSupportedSpatialStreamsComboBox();
    greenFieldCheckBox = createGreenFieldCheckBox();
    shortGuardIntervalCheckBox = createShortGuardIntervalCheckBox();
    
    editPanel.add(bandChannelSelection, "spanx 3, wrap"); //$NON-NLS-1$
    editPanel.add(txPowerController.getComponent());
    editPanel.add(antennaHeightEditor.getComponent());
    editPanel.add(antennaTiltController.getComponent(), "wrap"); //$NON-NLS-1$
    editPanel.add(antennaController.getComponent(), "spanx 3, growx, wrap"); //$NON-NLS-1$
    
    // Three columns, with a gap of 20 before the third, which holds the check boxes.
    nPanel = new JPanel(new MigLayout("", "[][]20[]", ""));
    nPanel.add(new JLabel(Messages.getString("RadioEditor.ExtensionChannelLabel")), "alignx right");
    nPanel.add(extensionChannelComboBox, "aligny 50%");
    nPanel.add(greenFieldCheckBox, "aligny 50%, wrap");
    nPanel.add(new JLabel(Messages.getString("RadioEditor.SupportedSpatialStreamsLabel")), "alignx right");
    nPanel.add(supportedSpatialStreamsComboBox, "aligny 50%");
    nPanel.add(shortGuardIntervalCheckBox, "aligny 50%, wrap");
    // hidemode 1 gives the hidden nPanel zero size, so the editor shrinks when the radio is not on
    // the N band.
    editPanel.add(nPanel, "hidemode 1, spanx, growx, wrap");
    
    editPanel.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow"))); //$NON-NLS-1$
    JButton closeButton = new JButton(Messages.getString("RadioEditor.CloseButton")); 
    closeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        closeUpdateSupport.stateUpdated();
      }
    });
    editPanel.add(closeButton, "alignx 100%, spanx 3"); //$NON-NLS-1$
    // Gives the panel a size from its preferred size straight away, so it has one even before a
    // parent lays it out.
    editPanel.setSize(editPanel.getPreferredSize());
  }

  private MouseAdapter createEventConsumer() {
    return new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        e.consume();
      }
      
      @Override
      public void mousePressed(MouseEvent e) {
        e.consume();
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        e.consume();
      }
    };
  }

  private JCheckBox createShortGuardIntervalCheckBox() {
    JCheckBox result = new JCheckBox();
    result.setText(Messages.getString("RadioEditor.ShortGuardIntervalCheckBox"));
    result.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        run(new Runnable() {
          @Override
          public void run() {
            radio.setShortGuardInterval(result.isSelected());
          }
        });
      }
    });
    return result;
  }

  private JCheckBox createGreenFieldCheckBox() {
    JCheckBox result = new JCheckBox();
    result.setText(Messages.getString("RadioEditor.GreenFieldCheckBox"));
    result.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        run(new Runnable() {
          @Override
          public void run() {
            radio.setGreenField(result.isSelected());
          }
        });
      }
    });
    return result;
  }

  private JComboBox createSupportedSpatialStreamsComboBox() {
    // Offers 1 to 4 spatial streams as Integer items, which the listener casts back to Integer for
    // the model.
    JComboBox result = new JComboBox(new Object[] { 1,2,3,4 });
    result.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        run(new Runnable() {
          @Override
          public void run() {
            radio.setSpatialStreamCount((Integer) result.getSelectedItem());
          }
        });
      }
    });
    return result;
  }

  private JComboBox createExtensionChannelComboBox() {
    // Starts empty; updateViewFromModel fills it from the current channel each time the view is
    // refreshed.
    JComboBox result = new JComboBox();
    result.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        run(new Runnable() {
          @Override
          public void run() {
            radio.setExtensionChannel((Channel) result.getSelectedItem());
          }
        });
      }
    });
    return result;
  }

  @Override
  public JComponent getComponent() {
    return editPanel;
  }

  /**
   * Returns without doing anything while the view is being refreshed. Otherwise it executes the
   * change as one atomic command, and a CommandException is rethrown unchecked.
   */
  protected void run(Runnable runnable) {
    if (updatingViewFromModel) return;
    
    try {
      this.executor.execute(new AtomicOperationCommand(runnable));
    } catch (CommandException e) {
      throw new RuntimeException("Programming error", e);
    }
  }

  public void updateViewFromModel() {
    updatingViewFromModel = true;
    try {
      bandChannelSelection.setBandChannel(radio.getBandChannel());
      txPowerController.setTransmitPower(radio.getTransmitPower());
      antennaHeightEditor.setLength(radio.getAntennaHeight());
      antennaTiltController.setTiltAngle(radio.getAntennaTilt());
      // The antenna list is reloaded from the service before selecting the radio's antenna, so the
      // selection can come from the current list.
      antennaController.setAntennas(accessPointService.listAntennas());
      antennaController.setAntenna(radio.getAntennaType());
      // For example, a radio on a non-N band hides every 802.11n option.
      nPanel.setVisible(radio.getBandChannel().getBand().equals(WlanBand.N));
      shortGuardIntervalCheckBox.setSelected(radio.isShortGuardInterval());
      supportedSpatialStreamsComboBox.setSelectedItem(radio.getSpatialStreamCount());
      greenFieldCheckBox.setSelected(radio.isGreenField());
      // Rebuilding the items and changing the selection can fire the box's action listener; the
      // raised flag keeps that from sending setExtensionChannel commands.
      extensionChannelComboBox.removeAllItems();
      // UnknownChannel is always the first choice, and it comes before the neighbours of the
      // current channel.
      extensionChannelComboBox.addItem(UnknownChannel.INSTANCE);
      Channel aboveChannel = radio.getChannel().extendAbove();
      // A neighbour is offered only if extending the channel upward gives a valid channel;
      // InvalidChannel marks a channel with no such neighbour.
      if (!InvalidChannel.INSTANCE.equals(aboveChannel))
        extensionChannelComboBox.addItem(aboveChannel);
      Channel belowChannel = radio.getChannel().extendBelow();
      if (!InvalidChannel.INSTANCE.equals(belowChannel))
        extensionChannelComboBox.addItem(belowChannel);
      extensionChannelComboBox.setSelectedItem(radio.getExtensionChannel());
      // The layout is resized and revalidated because nPanel may just have been shown or hidden.
      editPanel.setSize(editPanel.getPreferredSize());
      editPanel.validate();
    } finally {
      // Cleared in finally so that an exception during the refresh cannot leave the editor
      // ignoring all later user edits.
      updatingViewFromModel = false;
    }
  }

  @Override
  public void addCloseActionListener(UpdateListener updateListener) {
    closeUpdateSupport.addUpdateListener(updateListener);
  }

  @Override
  public void edit(SimulatedAccessPoint object) {
    radio = object;
    updateViewFromModel();
  }

  public void update(AccessPoint radio) {
    // Compares by identity, so an update for any other access point, even an equal one, leaves the
    // view unchanged.
    if (this.radio != radio) return;
    
    updateViewFromModel();
  }

  @Override
  public boolean isVisible() {
    // Counts as visible only while the panel is attached to a parent container.
    return getComponent().getParent() != null;
  }
  
}
