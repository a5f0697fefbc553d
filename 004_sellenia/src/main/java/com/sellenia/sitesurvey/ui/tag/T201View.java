/*
 * Defines what T201ConfigurationController needs from the T201 dialog: filling and clearing the
 * port and baud lists, reading and setting selections, enabling the inputs, registering close,
 * selection and enable listeners, showing and hiding the dialog, and giving access to its owning
 * frame.
 */
package com.sellenia.sitesurvey.ui.tag;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.tag.BaudRate;
import com.sellenia.sitesurvey.tag.SerialPort;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JFrame;

public interface T201View {

    void setSerialPorts(List<SerialPort> serialPorts);
    
    void setBaudRates(List<BaudRate> baudRates);

    void clearSerialPorts();

    void allowUsage(boolean use);

    void addCloseActionListener(ActionListener listener);
    
    void addSelectPortActionListener(ActionListener listener);

    void addSelectBaudActionListener(ActionListener listener);

    void addEnableListener(UpdateListener listener);

    void hide();

    void show();

    SerialPort getSelectedSerialPort();

    BaudRate getSelectedBaudRate();

    void setPortSelection(SerialPort port);

    void setBaudRateSelection(BaudRate rate);

    JFrame getFrame();

}
