/*
 * Builds the device configuration dialog and turns every user gesture into a plain notification.
 * The left side holds a sortable, single-selection table of device rows above the activate, T201
 * and T301 buttons. The right side is a CardLayout panel that switches between a card scanner view
 * with a channel-configuration button and an EpeRssi scanner view. Each button press, table
 * selection change and window close calls stateUpdated on its own UpdateSupport. A caller
 * subscribes through the add and remove methods, reads getSelectionIndex, and drives the dialog
 * back through setDeviceRows, select, showDevice and the enable and hide methods.
 */
package com.sellenia.sitesurvey.ui.device;

import com.sellenia.client.CardScanner;
import com.sellenia.client.NullScanner;
import com.sellenia.client.ScannerVisitor;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.ui.card.CardView;
import com.sellenia.survey.application.scanning.epe.EpeRssiScanner;
import com.sellenia.ui.util.WindowUtilities;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

public class DefaultDeviceConfigurationView implements DeviceConfigurationView {

	/**
	 * Key under which the card scanner panel is added to configPanel; showDevice must use the same
	 * string to bring that panel forward.
	 */
	private final static String CARD_VIEW = "CardView";

	private final static String EPE_VIEW = "EpeView";

	/**
	 * There is one UpdateSupport per event kind, so a listener hears only the gesture it
	 * subscribed to.
	 */
	private final UpdateSupport closeUpdateSupport;

	private final UpdateSupport tableSelectionUpdateSupport;

	private final UpdateSupport channelConfigurationUpdateSupport;

	private final UpdateSupport activateUpdateSupport;

	private final UpdateSupport serialPortUpdateSupport;

	private final UpdateSupport t301UpdateSupport;

	private DeviceTableModel deviceTableModel;

	private ListSelectionModel selectionModel;

	private final JDialog dialog;

	private CardView cardView;

	private JButton channelConfigurationButton;

	private JButton activateButton;

	private JButton t201Button;

	private JButton t301Button;

	private JTable deviceTable;

	private CardLayout cardLayout;

	private JPanel configPanel;

	private EpeRssiScannerView epeRssiScannerView;

	public DefaultDeviceConfigurationView(Component parent) {
		this.dialog = WindowUtilities.createDialog(parent,
				Messages.getString("DefaultDeviceConfigurationView.DialogTitle"), true);
		this.closeUpdateSupport = new UpdateSupport();
		this.tableSelectionUpdateSupport = new UpdateSupport();
		this.channelConfigurationUpdateSupport = new UpdateSupport();
		this.activateUpdateSupport = new UpdateSupport();
		this.serialPortUpdateSupport = new UpdateSupport();
		this.t301UpdateSupport = new UpdateSupport();

		this.deviceTableModel = new DeviceTableModel();
		deviceTable = new JTable(deviceTableModel);
		// With a sorter, view row order can differ from model order, which is why
		// getSelectionIndex converts the selected row before returning it.
		deviceTable.setRowSorter(new TableRowSorter<DeviceTableModel>(deviceTableModel));
		deviceTable.getTableHeader().setReorderingAllowed(false);

		// Single selection makes getMaxSelectionIndex the one selected row.
		deviceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		this.selectionModel = deviceTable.getSelectionModel();

		JScrollPane deviceScrollPane = new JScrollPane(deviceTable);

		JPanel devicePanel = new JPanel();
		devicePanel.setLayout(new BoxLayout(devicePanel, BoxLayout.Y_AXIS));
		JLabel tableTitle = new JLabel(Messages.getString("DefaultDeviceConfigurationView.TableTitle"));
		tableTitle.setAlignmentX(Component.CENTER_ALIGNMENT);
		devicePanel.add(tableTitle);
		devicePanel.add(deviceScrollPane);

		JPanel deviceButtonPanel = new JPanel(new GridLayout(3, 1, 4, 4));

		activateButton = new JButton(Messages.getString("DefaultDeviceConfigurationView.ActivateDeviceButtonTitle"));
		activateButton.addActionListener(createActivateActionListener());
		deviceButtonPanel.add(activateButton);

		t201Button = new JButton(Messages.getString("DefaultDeviceConfigurationView.ConnectT201ButtonTitle"));
		t201Button.addActionListener(createSerialPortActionListener());
		t201Button.setAlignmentX(Component.CENTER_ALIGNMENT);
		deviceButtonPanel.add(t201Button);

		t301Button = new JButton(Messages.getString("DefaultDeviceConfigurationView.ConnectT301ButtonTitle"));
		t301Button.addActionListener(createT301ActionListener());
		deviceButtonPanel.add(t301Button);

		// Wrapping the grid in a FlowLayout panel keeps the buttons at their preferred size
		// instead of letting the vertical BoxLayout stretch them.
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 4));
		buttons.add(deviceButtonPanel);
		devicePanel.add(buttons);

		this.cardView = new CardView();

		JPanel cardPanel = new JPanel();
		cardPanel.setLayout(new BoxLayout(cardPanel, BoxLayout.Y_AXIS));
		cardPanel.add(cardView.getComponent());
		cardPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		this.channelConfigurationButton = new JButton(createChannelConfigurationAction());
		cardPanel.add(ButtonBarFactory.buildCenteredBar(channelConfigurationButton));

		configPanel = new JPanel();
		cardLayout = new CardLayout();
		configPanel.setLayout(cardLayout);
		// CardLayout shows the first card added, so the card scanner panel stays visible until
		// showDevice switches to the EPE card.
		configPanel.add(cardPanel, CARD_VIEW);

		epeRssiScannerView = new EpeRssiScannerView();
		// The BorderLayout wrapper puts the EPE view in its centre, so it fills the whole card.
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(epeRssiScannerView.getComponent());
		configPanel.add(panel, EPE_VIEW);

		JPanel mainPanel = new JPanel();
		BoxLayout mainPanelLayout = new BoxLayout(mainPanel, BoxLayout.X_AXIS);
		mainPanel.setLayout(mainPanelLayout);
		mainPanel.add(devicePanel);
		mainPanel.add(configPanel);

		dialog.getContentPane().add(mainPanel);
		dialog.setSize(800, 400);

		// Swing calls valueChanged for intermediate adjusting events as well as for the final one,
		// so table selection listeners can be notified several times for one click.
		selectionModel.addListSelectionListener(createTableSelectionListener());

		// The close handler only notifies close listeners; it neither hides nor disposes the
		// dialog itself.
		dialog.addWindowListener(createWindowClosingAdapter());
	}

	/**
	 * Each of these factory methods returns a listener that does nothing but fire the matching
	 * UpdateSupport, which leaves every decision to the subscribers.
	 */
	private ActionListener createT301ActionListener() {
		return new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				t301UpdateSupport.stateUpdated();

			}
		};
	}

	private ActionListener createSerialPortActionListener() {
		return new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				serialPortUpdateSupport.stateUpdated();
			}
		};
	}

	private ActionListener createActivateActionListener() {
		return new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				activateUpdateSupport.stateUpdated();
			}
		};
	}

	/**
	 * An action rather than a bare listener, so the same object also supplies the button's text.
	 */
	private AbstractAction createChannelConfigurationAction() {
		return new AbstractAction(Messages.getString("DefaultDeviceConfigurationView.ConfigureChannelsButtonTitle")) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				channelConfigurationUpdateSupport.stateUpdated();
			}
		};
	}

	private ListSelectionListener createTableSelectionListener() {
		return new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				tableSelectionUpdateSupport.stateUpdated();
			}
		};
	}

	private WindowAdapter createWindowClosingAdapter() {
		return new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				closeUpdateSupport.stateUpdated();
			}
		};
	}

	public void show() {
		WindowUtilities.positionWindow(dialog);
		dialog.setVisible(true);
	}

	public void addCloseListener(UpdateListener listener) {
		closeUpdateSupport.addUpdateListener(listener);
	}

	public void hide() {
		dialog.setVisible(false);
		dialog.dispose();
	}

	/**
	 * The change event is fired after the rows are replaced, so the table and its row sorter
	 * re-read the whole model.
	 */
	public void setDeviceRows(List<DeviceRow> devices) {
		deviceTableModel.setRows(devices);
		deviceTableModel.fireTableDataChanged();
	}

	/**
	 * index is applied to the selection model, which counts rows in view order; the change reaches
	 * table selection listeners through the listener installed in the constructor.
	 */
	public void select(int index) {
		selectionModel.setSelectionInterval(index, index);
	}

	/**
	 * index goes straight to the table model, so it is a model index such as getSelectionIndex
	 * returns. accept picks the visit overload by the scanner's runtime type. An EPE scanner is
	 * loaded into its view before that card is shown. A card scanner brings its card forward and
	 * then shows its scanning interface. A NullScanner leaves the current card untouched.
	 */
	public void showDevice(int index) {
		DeviceRow row = deviceTableModel.getEntity(index);
		row.getScanner().accept(new ScannerVisitor() {

			public void visit(NullScanner scanner) {
			}

			public void visit(EpeRssiScanner scanner) {
				epeRssiScannerView.setEpeRssiScanner(scanner);
				cardLayout.show(configPanel, EPE_VIEW);
			}

			public void visit(CardScanner scanner) {
				cardLayout.show(configPanel, CARD_VIEW);
				cardView.showScanningInterface(scanner.getScanningInterface());
			}
		});
	}

	/**
	 * Returns -1 when nothing is selected; otherwise the view row is mapped to the model. For
	 * example, if sorting puts model row 2 at view row 0, selecting the top row returns 2.
	 */
	public int getSelectionIndex() {
		int maxSelectionIndex = selectionModel.getMaxSelectionIndex();
		if (maxSelectionIndex == -1) {
			return -1;
		}

		return deviceTable.convertRowIndexToModel(maxSelectionIndex);
	}

	public void setChannelConfigurationEnabled(boolean enable) {
		channelConfigurationButton.setEnabled(enable);
	}

	public void setActivateButtonEnabled(boolean enable) {
		activateButton.setEnabled(enable);
	}

	/**
	 * The button is disabled as well as hidden, so it cannot fire even if it is made visible
	 * again.
	 */
	public void disableAndHideT201Button() {
		t201Button.setEnabled(false);
		t201Button.setVisible(false);
	}

	public void disableAndHideT301Button() {
		t301Button.setEnabled(false);
		t301Button.setVisible(false);
	}

	public void addChannelConfigurationListener(UpdateListener listener) {
		channelConfigurationUpdateSupport.addUpdateListener(listener);
	}

	public void addActivateListener(UpdateListener listener) {
		activateUpdateSupport.addUpdateListener(listener);
	}

	public void addTableSelectionListener(UpdateListener listener) {
		tableSelectionUpdateSupport.addUpdateListener(listener);
	}

	public void removeChannelConfigurationListener(UpdateListener listener) {
		channelConfigurationUpdateSupport.removeUpdateListener(listener);
	}

	public void removeCloseListener(UpdateListener listener) {
		closeUpdateSupport.removeUpdateListener(listener);
	}

	public void removeSelectionListener(UpdateListener listener) {
		tableSelectionUpdateSupport.removeUpdateListener(listener);
	}

	public void removeActivateListener(UpdateListener listener) {
		activateUpdateSupport.removeUpdateListener(listener);
	}

	public void addSerialPortConfigureListener(UpdateListener listener) {
		serialPortUpdateSupport.addUpdateListener(listener);
	}

	public void removeSerialPortConfigureListener(UpdateListener listener) {
		serialPortUpdateSupport.removeUpdateListener(listener);
	}

	public void addT301ConfigurationListener(UpdateListener listener) {
		t301UpdateSupport.addUpdateListener(listener);
	}

	public void removeT301ConfigurationListener(UpdateListener listener) {
		t301UpdateSupport.removeUpdateListener(listener);
	}

	/**
	 * Only toggles the enabled state; after disableAndHideT301Button the button stays invisible
	 * whatever this sets.
	 */
	public void setT301CalibrationEnabled(boolean enabled) {
		t301Button.setEnabled(enabled);
	}

}
