/*
 * Shows a dialog where the user picks a serial port and a baud rate from two combo boxes, then
 * confirms with OK or closes it. Callers never touch the Swing components. They register listeners
 * through the add...Listener methods, and those listeners are forwarded through delegating
 * listeners that were wired to the components during construction. Closing the window and pressing
 * the close button both reach the same close listener. OK only notifies the enable listeners. Port
 * and baud lists are replaced wholesale through the set methods. show() must follow filling,
 * because it packs the dialog to the current contents.
 */
package com.sellenia.sitesurvey.ui.tag;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.tag.BaudRate;
import com.sellenia.sitesurvey.tag.SerialPort;
import com.sellenia.ui.util.CloseAction;
import com.sellenia.ui.util.DelegatingActionListener;
import com.sellenia.ui.util.WindowUtilities;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class DefaultT201View implements T201View {

    private JDialog dialog;
    private JComboBox portComboBox;
    private JComboBox baudComboBox;
    private DefaultComboBoxModel portModel;
    private DefaultComboBoxModel baudModel;
    
    /**
     * These delegating listeners are created before the components exist. The constructor attaches
     * them to the combo boxes once, and callers can add delegates at any later time.
     */
    private DelegatingActionListener closeActionListener = new DelegatingActionListener(); 
    private DelegatingActionListener selectPortActionListener = new DelegatingActionListener(); 
    private DelegatingActionListener selectBaudActionListener = new DelegatingActionListener(); 
    private UpdateSupport enableUpdateSupport = new UpdateSupport(); 
    
    public DefaultT201View(Component parent) {
        dialog = WindowUtilities.createDialog(parent, Messages.getString("DefaultTagView.Title"), true);
        JPanel configurationPanel = createConfigurationPanel();
        JPanel buttonPanel = createButtonPanel();
        dialog.getContentPane().add(configurationPanel, BorderLayout.NORTH);
        dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Closing the window through its frame sends an event to the same close listener the close
        // button uses, so a controller handles one close path. The event has the dialog as source,
        // id 0 and an empty command.
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeActionListener.actionPerformed(new ActionEvent(dialog, 0, ""));
            }
        });
        // Both lists start empty and stay empty until setSerialPorts or setBaudRates supplies
        // items.
        setPortComboBoxContent(new ArrayList<SerialPort>());
        setBaudComboBoxContent(new ArrayList<BaudRate>());
    }

    private JPanel createButtonPanel() {
        JButton okButton = new JButton(Messages.getString("DefaultT201View.Ok"));
        okButton.addActionListener(createOkActionListener());
        
        // The close button is given the same close listener that window closing uses.
        JButton closeButton = new JButton(new CloseAction(closeActionListener));
        return ButtonBarFactory.buildRightAlignedBar(okButton, closeButton);
    }

    private ActionListener createOkActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // OK passes on no selection. Enable listeners must read it back through
                // getSelectedSerialPort and getSelectedBaudRate.
                enableUpdateSupport.stateUpdated();
            }
        };
    }

    private JPanel createConfigurationPanel() {
        JPanel configurationPanel = new JPanel();
        JLabel portLabel = new JLabel(Messages.getString("DefaultTagView.SerialPortText"));
        portModel = new DefaultComboBoxModel();
        portComboBox = new JComboBox(portModel);
        // A DefaultComboBoxModel changes its selection when it is cleared or receives its first
        // element, and JComboBox then fires an action event. Refilling the lists therefore also
        // reaches this listener.
        portComboBox.addActionListener(selectPortActionListener);
        JLabel baudLabel= new JLabel(Messages.getString("DefaultTagView.BaudRateText"));
        baudModel = new DefaultComboBoxModel();
        baudComboBox= new JComboBox(baudModel);
        baudComboBox.addActionListener(selectBaudActionListener);
        configurationPanel.add(portLabel);
        configurationPanel.add(portComboBox);
        configurationPanel.add(baudLabel);
        configurationPanel.add(baudComboBox);
        return configurationPanel;
    }
    /**
     * Clearing drops the current selection. Adding to an empty DefaultComboBoxModel selects the
     * first element, so [COM1, COM2] leaves COM1 selected.
     */
    private void setPortComboBoxContent(List<SerialPort> portList) {
        portModel.removeAllElements();
        Iterator<SerialPort> serialPorts = portList.iterator();
        while (serialPorts.hasNext()) {
            SerialPort port = serialPorts.next();
            portModel.addElement(port);
        }
    }
    private void setBaudComboBoxContent(List<BaudRate> baudList) {
        baudModel.removeAllElements();
        Iterator<BaudRate> bauds = baudList.iterator();
        while (bauds.hasNext()) {
            BaudRate baudRate = bauds.next();
            baudModel.addElement(baudRate);
        }
    }
    public void addCloseActionListener(ActionListener listener) {
        closeActionListener.addDelegate(listener);
    }
    public void addSelectBaudActionListener(ActionListener listener) {
        selectBaudActionListener.addDelegate(listener);
    }
    public void addSelectPortActionListener(ActionListener listener) {
        selectPortActionListener.addDelegate(listener);
    }
    public void addEnableListener(UpdateListener listener) {
        enableUpdateSupport.addUpdateListener(listener);
    }
    /**
     * Only the two combo boxes are enabled or disabled; the OK and close buttons stay active.
     */
    public void allowUsage(boolean use) {
        portComboBox.setEnabled(use);
        baudComboBox.setEnabled(use);
    }
    public void clearSerialPorts() {
        setSerialPorts(new ArrayList<SerialPort>());
    }
    /**
     * Returns null when nothing is selected, for example after an empty list was set.
     */
    public BaudRate getSelectedBaudRate() {
        Object selectedBaudRate = baudComboBox.getSelectedItem();
        if (selectedBaudRate != null) {
            return (BaudRate)selectedBaudRate;
        }
        return null;
    }
    public SerialPort getSelectedSerialPort() {
        Object selectedPort = portComboBox.getSelectedItem();
        if (selectedPort != null) {
            return (SerialPort)selectedPort;
        }
        return null;
    }
    public void setBaudRates(List<BaudRate> baudRates) {
        setBaudComboBoxContent(baudRates);
    }
    public void setSerialPorts(List<SerialPort> serialPorts) {
        setPortComboBoxContent(serialPorts);
    }
    public void show() {
        dialog.pack();
        WindowUtilities.positionWindow(dialog);
        dialog.setVisible(true);
    }
    public void hide() {
        dialog.setVisible(false);
    }
    /**
     * Opens the dialog standalone with one baud rate (19200) and serial port 1. No listeners are
     * registered, so OK and close have no effect beyond hiding via the window.
     */
    static public void main(String[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        DefaultT201View view = new DefaultT201View(new JFrame());
        ArrayList<BaudRate> bauds = new ArrayList<BaudRate>();
        bauds.add(new BaudRate(19200));
        view.setBaudRates(bauds);
        ArrayList<SerialPort> ports = new ArrayList<SerialPort>();
        ports.add(new SerialPort(1));
        view.setSerialPorts(ports);
        view.show();
    }
    /**
     * DefaultComboBoxModel stores the given object as the selection even when it is not in the
     * list.
     */
    public void setBaudRateSelection(BaudRate rate) {
        baudModel.setSelectedItem(rate);
    }
    public void setPortSelection(SerialPort port) {
        portModel.setSelectedItem(port);
    }
    /**
     * getFrameForComponent walks the dialog's owners up to a Frame, and the result is cast to
     * JFrame.
     */
    public JFrame getFrame() {
        return (JFrame)JOptionPane.getFrameForComponent(dialog);
    }
}
