/*
 * Exports the selected map as an image file in a format the user picks. The action stays enabled
 * only while a map is selected. When run, it shows a file chooser with PNG, JPG, GIF and BMP radio
 * buttons that keep the file suffix in step with the chosen type. It then passes the file and the
 * uppercase type name to ImageExportService and shows any I/O error in a dialog.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.ui.ImageExportService;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;
import com.sellenia.ui.swing.filechooser.JFileChooserWithOverWriteCheck;
import com.sellenia.ui.util.ErrorUtils;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class FileExportImageAction extends AbstractAction {

    private final Frame frame;
    private final ActiveMapSelection activeMapSelection;
    private final ImageExportService imageExportService;

    public FileExportImageAction(Frame frame, final ActiveMapSelection activeMapSelection, ImageExportService imageExportService) {
        super(Messages.getString("FileExportImageAction.Name")); //$NON-NLS-1$
        this.imageExportService = imageExportService;
        putValue(Action.SHORT_DESCRIPTION, Messages.getString("FileExportImageAction.Description")); //$NON-NLS-1$
        this.frame = frame;
        this.activeMapSelection = activeMapSelection;
        // Keeps the enabled state in step with later selection changes.
        activeMapSelection.addSelectionUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                setEnabled(activeMapSelection.hasMapSelected());
            }
        });
        // Initial state: enabled unless the selected object is the null map.
        setEnabled(!NullMap.INSTANCE.equals(activeMapSelection.getSelectedObject()));
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooserWithOverWriteCheck fileChooser = new JFileChooserWithOverWriteCheck(frame);
        JPanel imageTypePanel = new JPanel();
        imageTypePanel.setBorder(BorderFactory.createEmptyBorder(0, 12, 11, 11));
        imageTypePanel.setLayout(new BoxLayout(imageTypePanel, BoxLayout.Y_AXIS));
        imageTypePanel.add(new JLabel(Messages.getString("FileExportImageAction.ImageTypeLabel"))); //$NON-NLS-1$
        ButtonGroup group = new ButtonGroup();
        // PNG starts selected, matching the .png suffix of the default file name; from then on the
        // group always keeps one button selected.
        createImageTypeButton(imageTypePanel, group, "PNG", true, fileChooser); //$NON-NLS-1$
        createImageTypeButton(imageTypePanel, group, "JPG", false, fileChooser); //$NON-NLS-1$
        createImageTypeButton(imageTypePanel, group, "GIF", false, fileChooser); //$NON-NLS-1$
        createImageTypeButton(imageTypePanel, group, "BMP", false, fileChooser); //$NON-NLS-1$
        fileChooser.setAccessory(imageTypePanel);
        // The default name is the selected map's name, e.g. a map named Floor1 gives Floor1.png.
        fileChooser.setSelectedFile(new File(activeMapSelection.getSelectedObject().getName() + ".png")); //$NON-NLS-1$
        String title = Messages.getString("FileExportImageAction.DialogTitle");
        fileChooser.setDialogTitle(title);
        if (fileChooser.showDialog(frame, title) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            String imageType = getSelectedImageType(group);
            // When the file exists and the chooser reports that overwriting was not confirmed, the
            // export is dropped without a message.
            if (selectedFile.exists() && !fileChooser.isOverWriteAllowed()) {
                return;
            }
            try {
                // The type is the selected button's uppercase action command, e.g. "JPG".
                imageExportService.export(selectedFile, imageType);
            } catch (IOException ex) {
                ErrorUtils.showDialog(ex, frame);
            }
        }
    }

    private String getSelectedImageType(ButtonGroup group) {
        // Never null, because PNG starts selected and a button group keeps one button selected.
        return group.getSelection().getActionCommand();
    }

    private void createImageTypeButton(JPanel panel, ButtonGroup group, String name, boolean selected, JFileChooser fileChooser) {
        JRadioButton button = new JRadioButton(name);
        button.setActionCommand(name);
        button.setSelected(selected);
        button.addItemListener(new SelectedFileSuffixChangingItemListener(fileChooser, button) {
            // Lowercases the type, e.g. "GIF" gives "gif", as the suffix for the chooser's
            // selected file.
            public String suffixFrom(JRadioButton button) {
                return button.getActionCommand().toLowerCase();
            }
        });
        group.add(button);
        panel.add(button);
    }

}
