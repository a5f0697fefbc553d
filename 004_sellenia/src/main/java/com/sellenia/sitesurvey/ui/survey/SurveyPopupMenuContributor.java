/*
 * Adds delete and move entries to a popup menu when the clicked point lies near an editable survey
 * route point. contribute first asks the editing logic to select the route point at the click. The
 * two actions later act on whatever selection the logic holds when they fire.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.ui.handle.PointBasedPopupMenuContributor;
import com.sellenia.ui.menu.PopupMenuBuilder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SurveyPopupMenuContributor implements PointBasedPopupMenuContributor {

    private SurveyRoutePointEditingLogic logic;


    public SurveyPopupMenuContributor(SurveyRoutePointEditingLogic logic) {
        this.logic = logic;
    }


    private AbstractAction createDeleteSurveyPointAction() {
        return new AbstractAction(Messages.getString("SurveyPopupMenuContributor.deleteSurveyPointTitle")) {

            private static final long serialVersionUID = 1L;
            
            @Override
            public void actionPerformed(ActionEvent e) {
                logic.deactivateRoutePoint();
            }
        };
    }

    
    private AbstractAction createMoveSurveyPointAction() {
        return new AbstractAction(Messages.getString("SurveyPopupMenuContributor.moveSurveyPointTitle")) {

            private static final long serialVersionUID = 1L;
            
            @Override
            public void actionPerformed(ActionEvent e) {
                logic.activeSurveyRoutePointHandle();
            }
        };
    }


    @Override
    public void contribute(PopupMenuBuilder builder, Point<Double> point) {
        // Selecting must come before the check below, because isEditableRoutePointSelected reads
        // the state this call sets. When no editable point is selected, no entries are added.
        logic.selectRoutePoint(point);
        if (logic.isEditableRoutePointSelected()) {
            builder.beginGroup();
            builder.add(createDeleteSurveyPointAction());
            builder.add(createMoveSurveyPointAction());
            builder.endGroup();
        }
    }
}
