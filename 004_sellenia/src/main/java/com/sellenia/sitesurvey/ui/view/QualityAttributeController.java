/*
 * Connects the quality threshold dialog, the analysis charts and the positioning requirements
 * model. The constructor checks its arguments, creates the analysis controller, subscribes to the
 * error vector publisher and wires the dialog's value, OK and Cancel listeners. Whenever the
 * selection changes or the publisher reports an update, updateQualityAnalysisData recounts the
 * accepted estimates against the current threshold and refreshes both views. The chosen threshold
 * reaches the model only on OK, and only if it differs from the value read when the dialog opened.
 */
package com.sellenia.sitesurvey.ui.view;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.requirements.PositioningRequirementsModel;
import com.sellenia.sitesurvey.model.requirements.QualityValue;
import com.sellenia.sitesurvey.ui.errorvector.ErrorVector;
import com.sellenia.sitesurvey.ui.errorvector.ErrorVectorPublisher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

public class QualityAttributeController {

    public static final int MIN_THRESHOLD = 0;
    public static final int MAX_THRESHOLD = 100;

    private final QualityAttributeView qualityAttributeView;
    /**
     * Threshold currently applied to the analysis. It starts at MIN_THRESHOLD and changes only
     * through checkAndSetValue, so it stays between 0 and 100.
     */
    private QualityValue selectedValue = new QualityValue(MIN_THRESHOLD);
    private final PositioningRequirementsModel model;
    /**
     * Model quality captured by showDialog. It is null until the dialog is first shown.
     */
    private QualityValue previousValue;
    private final ErrorVectorPublisher errorVectorPublisher;
    private QualityAnalysisController qualityAnalysisController;

    public QualityAttributeController(
            QualityAttributeView qualityAttributeView,
            QualityAnalysisView qualityAnalysisView,
            PositioningRequirementsModel model,
            ErrorVectorPublisher errorVectorPublisher) {
        if (qualityAttributeView == null) {
            throw new IllegalArgumentException("view == null");
        }
        if (qualityAnalysisView == null) {
            throw new IllegalArgumentException("qualityAnalysisView == null");
        }
        if (model == null) {
            throw new IllegalArgumentException("model == null");
        }
        if (errorVectorPublisher == null) {
            throw new IllegalArgumentException("errorVectorPublisher == null");
        }
        this.model = model;
        this.qualityAttributeView = qualityAttributeView;
        this.errorVectorPublisher = errorVectorPublisher;
        this.qualityAnalysisController
            = new QualityAnalysisController(qualityAnalysisView);
        // Reads the field at the time of each update, so publisher-driven refreshes use the latest
        // accepted selection.
        errorVectorPublisher.addUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                updateQualityAnalysisData(selectedValue);
            }
        });
        qualityAttributeView.createDialog(createDefaultQualityValues());
        qualityAttributeView.addValueListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleQualityValueChange();
                updateQualityAnalysisData(selectedValue);
            }
        });
        qualityAttributeView.addOkButtonListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleOkPressed();
            }
        });
        qualityAttributeView.addCancelButtonListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleCancelPressed();
            }
        });
    }

    /**
     * Copies the publisher's vectors into a list and counts those whose quality satisfies the
     * threshold. It reports accepted versus total to the dialog, e.g. 3 of 8, or 0 of 0 when there
     * are no vectors. The full list, not just the accepted vectors, then goes to the analysis
     * controller.
     */
    protected void updateQualityAnalysisData(QualityValue qualityValue) {
        List<ErrorVector> errorVectors
            = CollectionUtils.listFrom(errorVectorPublisher.errorVectors());

        int acceptedCount = 0;
        for (ErrorVector each : errorVectors) {
            if (each.getQualityValue().satisfiesQuality(qualityValue))
                acceptedCount += 1;
        }
        this.qualityAttributeView.updateTotals(acceptedCount, errorVectors.size());
        this.qualityAnalysisController
            .updateQualityAnalysisData(qualityValue, errorVectors);
    }

    public void handleCancelPressed() {
        hideDialog();
    }

    /**
     * The model is written only when the selection differs from the value captured at opening.
     */
    public void handleOkPressed() {
        if(!selectedValue.equals(previousValue)) {
            this.model.setQuality(selectedValue);
        }
        hideDialog();
    }

    /**
     * Captures the model's quality for the OK comparison and puts it into the dialog's selection.
     * It then forces a publisher update before showing the dialog.
     */
    public void showDialog() {
        previousValue = this.model.getQuality();
        this.qualityAttributeView.setSelectedValue(previousValue);
        this.errorVectorPublisher.updateByForce();
        this.qualityAttributeView.show();
    }

    public void hideDialog() {
        this.qualityAttributeView.hide();
    }

    /**
     * The view returns either a QualityValue for a preset or a String of typed text. Text that
     * isn't an integer is ignored, and so is any value outside 0 to 100. The kept selection is
     * then written back, so typing 150 or abc while 50 is selected leaves 50 in both the field and
     * the view.
     */
    public void handleQualityValueChange() {
        Object value = this.qualityAttributeView.getSelectedValue();
        if (value instanceof QualityValue) {
            checkAndSetValue((QualityValue)value);
        } else if(value instanceof String) {
            try{
                String str = (String) value;
                checkAndSetValue(new QualityValue(Integer.parseInt(str)));
            } catch(NumberFormatException ex) {
                /* Do Nothing */
            }
        }
        this.qualityAttributeView.setSelectedValue(selectedValue);
    }

    private void checkAndSetValue(QualityValue quality) {
        if(quality.getValue() >= MIN_THRESHOLD
            && quality.getValue() <= MAX_THRESHOLD)
            selectedValue = quality;
    }

    private List<QualityValue> createDefaultQualityValues() {
        return QualityValue.valuesFrom(new Integer[] {0, 10, 25, 50, 75, 90, 100});
    }
}
