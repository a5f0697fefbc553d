/*
 * Keeps a single-column panel of per-radio controllers in step with a list of access points.
 * updateRadios compares the existing controllers with the new list. Controllers whose radio is
 * gone are removed from the panel and disposed, the others refresh their views, and radios that
 * have no controller get a new one chosen by concrete type. Radios are matched with equals, and
 * dispose empties everything by updating to an empty list.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.Group;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.accesspoint.grouping.AccessPointReplacementController;
import com.sellenia.sitesurvey.units.LengthUnitSelection;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class RadiosController {
  
  private final AccessPointService accessPointService;
  private final CommandExecutor executor;
  /**
   * One column that fills the width, with insets of 0 top, 0 left, 5 bottom and 5 right.
   */
  private final JComponent radiosBox;
  /**
   * Kept in the same order as the components in radiosBox.
   */
  private final List<RadioController> controllers = new ArrayList<RadioController>();
  private final AccessPointReplacementController accessPointReplacementController;
  private final Group<AccessPoint> selectedRadiosGroup;
  private final Editor<SimulatedAccessPoint> radioEditor;
  private final LengthUnitSelection lengthUnitSelection;

  public RadiosController(AccessPointService accessPointService, 
      CommandExecutor executor, AccessPointReplacementController accessPointReplacementController,
      Group<AccessPoint> selectedRadiosGroup, Editor<SimulatedAccessPoint> radioEditor,
      LengthUnitSelection lengthUnitSelection) {
    this.accessPointService = accessPointService;
    this.executor = executor;
    this.accessPointReplacementController = accessPointReplacementController;
    this.lengthUnitSelection = lengthUnitSelection;
    this.radiosBox = new JPanel(new MigLayout("wrap 1, fillx, ins 0 0 5 5"));
    this.selectedRadiosGroup = selectedRadiosGroup;
    this.radioEditor = radioEditor;
  }
  
  public JComponent getRadiosBox() {
    return radiosBox;
  }
  
  /**
   * A DefaultAccessPoint gets a measured controller and a SimulatedAccessPoint gets a simulated
   * one that shares the single radio editor. Any other type throws IllegalArgumentException.
   */
  private RadioController createRadioController(AccessPoint radio) {
    RadioController result;
    if (radio instanceof DefaultAccessPoint) {
      result = new MeasuredRadioController(executor, accessPointService, accessPointReplacementController, (DefaultAccessPoint) radio, selectedRadiosGroup);
    } else if (radio instanceof SimulatedAccessPoint) {
      result = new SimulatedRadioController(executor, (SimulatedAccessPoint) radio, selectedRadiosGroup, 
          radioEditor, lengthUnitSelection);
    } else {
      throw new IllegalArgumentException(MessageFormat.format("Unknown radio type: {0}", radio)); //$NON-NLS-1$
    }
    return result;
  }
  
  public void updateRadios(List<AccessPoint> radios) {
    // Removals are collected first and applied after the loop, because changing controllers while
    // iterating over it would throw ConcurrentModificationException.
    List<RadioController> removedControllers = new ArrayList<RadioController>();
    for (RadioController each : controllers) {
      if (!isIn(each, radios)) {
        radiosBox.remove(each.getComponent());
        removedControllers.add(each);
      } else {
        each.updateViewFromRadio();
      }
    }
    for (RadioController each : removedControllers) {
      each.dispose();
    }
    controllers.removeAll(removedControllers);
    // New controllers are appended, so with old radios [A, B] and new radios [C, A], B is removed,
    // A stays first and C is placed after it.
    for (AccessPoint each : radios) {
      if (isNew(each)) {
        RadioController radioController = createRadioController(each);
        radiosBox.add(radioController.getComponent(), "growx"); //$NON-NLS-1$
        controllers.add(radioController);
      }
    }
  }
  
  /**
   * A linear scan using equals, so the whole update takes time proportional to controllers times
   * radios.
   */
  private boolean isIn(RadioController controller, List<AccessPoint> radios) {
    for (AccessPoint each : radios) {
      if (controller.getRadio().equals(each)) return true;
    }
    return false;
  }

  private boolean isNew(AccessPoint radio) {
    for (RadioController eachController : controllers) {
      if (eachController.getRadio().equals(radio)) return false;
    }
    return true;
  }

  /**
   * Updating to an empty list removes and disposes every controller and leaves radiosBox empty.
   */
  public void dispose() {
    updateRadios(Collections.<AccessPoint>emptyList());
  }
  
}
