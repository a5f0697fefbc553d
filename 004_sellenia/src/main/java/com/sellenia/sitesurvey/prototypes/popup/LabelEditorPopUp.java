/*
 * Pop-up that edits a JLabel's text through a text field. The label is the display component and
 * the field is the pop-up component; reload copies the label text into the field, and commit
 * copies the field text back to the label.
 */
package com.sellenia.sitesurvey.prototypes.popup;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public
class LabelEditorPopUp
        implements
            PopUp {

    private final JTextField editorField;
    private final JLabel label;

        public
        LabelEditorPopUp(final JLabel label) {
            this.label = label;
            editorField = new JTextField();
            editorField.setEditable(true);
            // Fills the field at construction so it matches the label before the first activation.
            reload();
        }
    
    
        @Override
        public
        JComponent getPopUpComponent() {
            return editorField;
        }
    
    
        @Override
        public
        JComponent getDisplayComponent() {
            return label;
        }


        @Override
        public void reload() {
            editorField.setText(label.getText());
        }


        @Override
        public void commit() {
            label.setText(editorField.getText());
        }
    }
