/*
 * Dialog operations driven by QualityAttributeController: creation with preset thresholds,
 * listener registration, show and hide, selection access and display of accepted versus total
 * counts.
 */
package com.sellenia.sitesurvey.ui.view;

import com.sellenia.sitesurvey.model.requirements.QualityValue;

import java.awt.event.ActionListener;
import java.util.List;

public interface QualityAttributeView {

    public void createDialog(List<QualityValue> items);

    public void show();

    public void hide();

    public void addValueListener(ActionListener listener);

    public void addOkButtonListener(ActionListener listener);

    public void addCancelButtonListener(ActionListener listener);

    public void setSelectedValue(QualityValue selectedValue);

    /**
     * May yield a QualityValue or a typed String.
     */
    public Object getSelectedValue();
    
    public void updateTotals(int totalSatisfied, int totalEstimates);

}
