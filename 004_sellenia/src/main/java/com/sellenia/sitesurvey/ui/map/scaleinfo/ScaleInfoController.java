/*
 * Shows the ScaleInfo state in one label, which stays empty until updateInfo runs.
 */
package com.sellenia.sitesurvey.ui.map.scaleinfo;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class ScaleInfoController {
    
    private final JLabel warningLabel;
    private final ScaleInfo scaleInfo;
    
    public ScaleInfoController(ScaleInfo scaleInfo) {
        this.scaleInfo = scaleInfo;
        this.warningLabel = new JLabel("");
    }
    
    public JComponent getComponent() {
        return warningLabel;
    }
    
    /**
     * Copies visibility, text and icon from ScaleInfo; in the disabled state the label is hidden
     * and its text and icon are set to null.
     */
    public void updateInfo() {
        warningLabel.setVisible(scaleInfo.isEnabled());
        warningLabel.setText(scaleInfo.getText());
        warningLabel.setIcon(scaleInfo.getIcon());
    }
    
}
