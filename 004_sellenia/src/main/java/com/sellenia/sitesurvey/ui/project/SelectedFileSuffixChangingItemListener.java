/*
 * Keeps a file chooser's selected file name in step with a radio button. When the button is
 * selected, the selected file's extension is replaced with the one the subclass returns from
 * suffixFrom.
 */
package com.sellenia.sitesurvey.ui.project;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JRadioButton;

public abstract class SelectedFileSuffixChangingItemListener implements ItemListener {

    private final JFileChooser fileChooser;
    private final JRadioButton button;

    public abstract String suffixFrom(JRadioButton button);
    
    public SelectedFileSuffixChangingItemListener(JFileChooser fileChooser, JRadioButton button) {
        this.fileChooser = fileChooser;
        this.button = button;
    }

    public void itemStateChanged(ItemEvent e) {
        // Acts only when its own button is selected, and only when a file is already chosen.
        if (button.isSelected()) {
            if (fileChooser.getSelectedFile() != null) {
                File selectedFile = fileChooser.getSelectedFile();
                String fileName = selectedFile.getName();
                int suffixStart = fileName.lastIndexOf('.');
                // With suffix pdf, plan becomes plan.pdf and plan.txt becomes plan.pdf. plan.PDF
                // is left as it is because the comparison ignores case.
                if (suffixStart == -1) {
                    fileChooser.setSelectedFile(new File(selectedFile.getParentFile(), fileName + "."
                            + suffixFrom(button)));
                } else {
                    String suffix = fileName.substring(suffixStart + 1);
                    if (!suffix.equalsIgnoreCase(suffixFrom(button))) {
                        String nameWithSelectedTypeSuffix = fileName.substring(0, suffixStart) + "."
                                + suffixFrom(button);
                        fileChooser.setSelectedFile(new File(selectedFile.getParentFile(),
                                nameWithSelectedTypeSuffix));
                    }
                }
            }
        }
    }
}
