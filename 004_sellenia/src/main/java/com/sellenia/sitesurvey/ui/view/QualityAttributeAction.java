/*
 * Menu action that opens the quality threshold dialog. The constructor builds the whole dialog up
 * front. It creates the analysis view and embeds that view's component inside the attribute dialog
 * view. It then hands both views, the requirements model and the error vector publisher to a
 * QualityAttributeController, which handles everything after that.
 */
package com.sellenia.sitesurvey.ui.view;

import com.sellenia.sitesurvey.model.requirements.PositioningRequirementsModel;
import com.sellenia.sitesurvey.ui.errorvector.ErrorVectorPublisher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

public class QualityAttributeAction extends AbstractAction {

    private static final long serialVersionUID = 4787261371173483269L;

    private QualityAttributeController qualityAttributeController;

    public QualityAttributeAction(JFrame frame,
                                  PositioningRequirementsModel model,
                                  ErrorVectorPublisher errorVectorPublisher) {
        super(Messages.getString("QualityAttributeAction.Name"));
        DefaultQualityAnalysisView qualityAnalysisView = new DefaultQualityAnalysisView();

        DefaultQualityAttributeView qualityAttributeView
            = new DefaultQualityAttributeView(frame,
                                              qualityAnalysisView.getComponent());

        this.qualityAttributeController
            = new QualityAttributeController(qualityAttributeView, qualityAnalysisView,
                                             model, errorVectorPublisher);
    }

    /**
     * Every invocation delegates to the single controller built in the constructor, so the dialog
     * is not rebuilt.
     */
    public void actionPerformed(ActionEvent e) {
        this.qualityAttributeController.showDialog();
    }
}
