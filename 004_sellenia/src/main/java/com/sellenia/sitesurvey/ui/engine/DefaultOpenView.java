/*
 * Shows a modal dialog that lists remote models in a table, with one row per RemoteModel and one
 * column per PropertyColumn, plus Back, Finish, Cancel and Refresh buttons. Each button feeds a
 * DelegatingActionListener to which a controller adds its handlers, and Escape and closing the
 * window also feed the Cancel one. Selecting a row records that model's id and enables Finish, and
 * clearing the selection disables Finish again. The controller fills the table with setModels, may
 * preselect a row with setSelection, and reports progress and errors through a progress dialog and
 * message boxes.
 */
package com.sellenia.sitesurvey.ui.engine;

import com.sellenia.sitesurvey.engine.RemoteModel;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.ui.util.CancelAction;
import com.sellenia.ui.util.DelegatingActionListener;
import com.sellenia.ui.util.ProgressDialog;
import com.sellenia.ui.util.WindowUtilities;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DefaultOpenView implements OpenView {

    private JDialog dialog;
    private JTable table;
    private DelegatingActionListener finishActionListener = new DelegatingActionListener();
    private DelegatingActionListener cancelActionListener = new DelegatingActionListener();
    private DelegatingActionListener refreshActionListener = new DelegatingActionListener();
    private DelegatingActionListener backActionListener = new DelegatingActionListener();
    /**
     * The column list is kept so that setModels can build each new table model over the same five
     * columns.
     */
    private List<PropertyColumn<RemoteModel>> columns;
    private JScrollPane tableScroller;
    private ListSelectionModel selectionModel;
    /**
     * Holds the id of the model in the most recently selected row. It keeps its last value when
     * the selection is cleared and is 0 before any row is selected.
     */
    protected int selectedModelId;
    private ModelTableModel tableModel;
    private ProgressDialog progressDialog;
    private JButton finishButton;

    public DefaultOpenView(Frame owner) {
        // Must run before createPanel, which places the scroll pane this call creates.
        this.createModelTable();
        
        this.dialog = new JDialog(owner, Messages.getString("DefaultOpenView.dialogTitle"), true); //$NON-NLS-1$
        
        JPanel panel = this.createPanel();
                
        JButton refreshButton = new JButton(new RefreshAction(this.refreshActionListener));
        
        this.finishButton = new JButton(new FinishAction(this.finishActionListener)); 
        // Finish stays disabled until the selection listener sees a row selected.
        this.finishButton.setEnabled(false);
        JButton cancelButton = new JButton(new CancelAction(this.cancelActionListener));
        JButton backButton = new JButton(new BackAction(this.backActionListener));
        
        JPanel lowerPanel = new JPanel(new BorderLayout());
        
        // Back, Finish and Cancel are passed as the OK, Cancel and Apply buttons of the bar.
        JPanel buttonPanel = ButtonBarFactory.buildOKCancelApplyBar(backButton, this.finishButton, cancelButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        lowerPanel.add(refreshButton, BorderLayout.NORTH);
        lowerPanel.add(buttonPanel, BorderLayout.SOUTH);
        panel.add(lowerPanel, BorderLayout.SOUTH);
        
        this.dialog.getContentPane().add(panel);
        
        // Enter triggers Finish, but only while Finish is enabled, because a disabled default
        // button does not fire.
        this.dialog.getRootPane().setDefaultButton(this.finishButton);
        this.dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke("ESCAPE"), "CANCEL");
        this.dialog.getRootPane().getActionMap().put("CANCEL", new CancelAction(
                this.cancelActionListener));
        // Closing the window only fires the cancel delegates with the command CANCEL. The dialog
        // stays visible unless one of them hides it.
        this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                DefaultOpenView.this.cancelActionListener.actionPerformed(new ActionEvent(
                        e.getSource(), 0, "CANCEL"));
            }
        });
        
        this.dialog.pack();
        WindowUtilities.positionWindow(this.dialog);
    }

    private void createModelTable() {
        this.columns = new LinkedList<PropertyColumn<RemoteModel>>();
        this.columns.add(new ModelNameColumn());
        this.columns.add(new ModelVersionColumn());
        this.columns.add(new ModelModifiedOnColumn());
        this.columns.add(new ModelActiveColumn());
        this.columns.add(new ModelTypeColumn());
        
        List<RemoteModel> models = new ArrayList<RemoteModel>();
        this.tableModel = new ModelTableModel(this.columns, models);
        this.table = new JTable(this.tableModel);
        
        this.selectionModel = this.table.getSelectionModel();
        this.selectionModel.addListSelectionListener(new ListSelectionListener() {
            
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
            
                if (!selectionModel.isSelectionEmpty()) {
                    // When several rows are selected, the lowest selected index wins.
                    selectedModelId = tableModel.getEntity(
                            selectionModel.getMinSelectionIndex()).getId();
                    finishButton.setEnabled(true);
                } else {
                    finishButton.setEnabled(false);
                }
            }
        });
        this.tableScroller = new JScrollPane(this.table);
        // The viewport preference is set before the dialog is packed, so the table area opens at
        // about 400 by 300 pixels.
        this.table.setPreferredScrollableViewportSize(new Dimension(400, 300));
    }

    private JPanel createPanel() {      
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
     
        panel.add(new JLabel(Messages.getString("DefaultOpenView.models")), BorderLayout.NORTH); //$NON-NLS-1$
        panel.add(this.tableScroller, BorderLayout.CENTER);
        
        return panel;
    }

    public void show() {
        this.dialog.setVisible(true);
    }
    
    public void hide() {
        this.dialog.setVisible(false);
    }

    public void addBackListener(ActionListener l) {
        this.backActionListener.addDelegate(l);
    }

    public void addFinishListener(ActionListener l) {
        this.finishActionListener.addDelegate(l);
    }

    public void addCancelListener(ActionListener l) {
        this.cancelActionListener.addDelegate(l);
    }

    public void addListListener(ActionListener l) {
        this.refreshActionListener.addDelegate(l);
    }

    public void addListSelectionListener(ListSelectionListener l) {
        this.selectionModel.addListSelectionListener(l);
    }

    /**
     * Drains the iterator into a new list and swaps in a new table model. The selection model
     * stays the same, so listeners added through addListSelectionListener keep working.
     */
    public void setModels(Iterator<RemoteModel> modelIter) {
        List<RemoteModel> modelList = new ArrayList<RemoteModel>();
        while(modelIter.hasNext()) {
            RemoteModel nextModel = modelIter.next();
            modelList.add(nextModel);
        }
        
        this.tableModel = new ModelTableModel(this.columns, modelList);
        // setModel rebuilds the table's columns from the new model, which discards the earlier
        // widths, so they are set again on the next line.
        this.table.setModel(this.tableModel);
        this.defineColumnWidths();
    }

    /**
     * With the five columns, name at index 0 and date at index 2 get a preferred width of 115 and
     * the other three get 40, so those two start wider.
     */
    private void defineColumnWidths() {
        final int nameColumn = 0;
        final int dateColumn = 2;
        
        TableColumn column = null; 
        TableColumnModel columnModel = this.table.getColumnModel();
        
        // Returns early when the table has fewer columns than the date index.
        if (columnModel.getColumnCount() < dateColumn)
            return;
        
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            column = columnModel.getColumn(i);
            if (i == nameColumn || i == dateColumn) { 
                column.setPreferredWidth(115);
            } else {
                column.setPreferredWidth(40);
            }
        }
    }

    public int getSelectedModelId() {
        return this.selectedModelId;
    }

    public int getListSelectionIndex() {
        // Reads the id from the lowest selected row. With no selection the index is -1, so call
        // this only while a row is selected.
        return this.tableModel.getEntity(this.selectionModel.getMinSelectionIndex()).getId();
    }

    public void showProgressIndicator() {
        this.progressDialog = new ProgressDialog(
                this.dialog, 
                Messages.getString("DefaultOpenView.openProgressTitle"),
                Messages.getString("DefaultOpenView.openProgressContent"));
        this.progressDialog.start();
    }

    public void hideProgressIndicator() {
        this.progressDialog.end();
    }

    /**
     * Shown as a warning, while the other report methods use error dialogs. Each message box is
     * owned by this dialog and blocks until it is dismissed.
     */
    public void reportError(String message) {
        String title = Messages.getString("DefaultOpenView.openError");
        JOptionPane.showMessageDialog(this.dialog, message, title, JOptionPane.WARNING_MESSAGE);        
    }

    /**
     * Compares each row to the given model with equals, selects the first match and scrolls it
     * into view. With no match, or an empty table, the selection is left as it was.
     */
    public void setSelection(RemoteModel model) {
        int rows = this.tableModel.getRowCount();
        if (rows == 0)
            return;
        
        for (int i = 0; i < rows; i++) {
            RemoteModel row = this.tableModel.getEntity(i);
            if (row.equals(model)) {
                this.selectionModel.setSelectionInterval(i,i);
                // The cell rectangle includes cell spacing, so the whole first cell of the row is
                // brought into view.
                Rectangle cellRect = this.table.getCellRect(i, 0, true);
                this.table.scrollRectToVisible(cellRect);
                return;
            }
        }
    }

    public void reportUnknownFileFormatError(String fileFormat) {
        // The localized message is a MessageFormat pattern whose first argument receives the file
        // format.
        String message = Messages.getString("DefaultOpenView.UnknownFileFormatErrorMessage");
        String title = Messages.getString("DefaultOpenView.openError");
        JOptionPane.showMessageDialog(
                this.dialog, 
                MessageFormat.format(message, fileFormat),
                title, JOptionPane.ERROR_MESSAGE);        
    }

    public void reportUnknownError(String details) {
        String message = Messages.getString("DefaultOpenView.unknownErrorMessage");
        // A null detail becomes an empty string, so MessageFormat does not print the word null.
        message = MessageFormat.format(message, details == null? "": details);
        String title = Messages.getString("DefaultOpenView.openError");
        JOptionPane.showMessageDialog(
                this.dialog, 
                message,
                title, JOptionPane.ERROR_MESSAGE);        
    }

    public void reportUnknownHostError(String hostname) {
        // The host name is placed into the first argument of the localized pattern.
        String message = Messages.getString("DefaultOpenView.unknownHostErrorMessage");
        String title = Messages.getString("DefaultOpenView.openError");
        JOptionPane.showMessageDialog(
                this.dialog, 
                MessageFormat.format(message, hostname),
                title, JOptionPane.ERROR_MESSAGE);        
    }

}
