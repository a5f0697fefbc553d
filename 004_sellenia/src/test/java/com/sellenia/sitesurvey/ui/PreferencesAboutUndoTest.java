package com.sellenia.sitesurvey.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.PolygonBuilder;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.license.PreferencesLicenseStore;
import com.sellenia.sitesurvey.license.RTLSFeatureSelection;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;
import com.sellenia.sitesurvey.ui.edit.RedoAction;
import com.sellenia.sitesurvey.ui.edit.UndoAction;
import com.sellenia.sitesurvey.ui.help.HelpAboutController;
import com.sellenia.sitesurvey.ui.help.HelpAboutView;
import com.sellenia.sitesurvey.ui.length.LengthEditorUI;
import com.sellenia.sitesurvey.ui.license.EvaluationTime;
import com.sellenia.sitesurvey.ui.prefs.UserPreferenceController;
import com.sellenia.sitesurvey.ui.prefs.UserPreferenceView;
import com.sellenia.sitesurvey.ui.project.UnsavedDataCheck;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.application.regulatoryDomain.RegulatoryDomainSelection;
import com.sellenia.survey.model.map.DefaultMap;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.scale.Scale;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.LengthUnit;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;

import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.swing.JFormattedTextField;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Without a display: the user preferences dialog's presenter on a preferences node of the
 * test's own, the Help > About text in evaluation, Edit > Undo / Redo, and the exit's unsaved-data
 * check on an unchanged project.
 */
class PreferencesAboutUndoTest {

    private final Preferences node = Preferences.userRoot().node("/com/sellenia/test/uib-" + System.nanoTime());

    @AfterEach
    void removeNode() throws Exception {
        node.removeNode();
    }

    @Test
    void preferencesAboutUndoRedoAndUnsavedCheck() throws Exception {
        // Preferences: feet and Europe are kept on OK, and read back by a later start; Cancel drops
        // the choice of metres.
        LengthUnitSelection units = new LengthUnitSelection(node);
        RegulatoryDomainSelection domains = new RegulatoryDomainSelection(node);
        FakePreferenceView view = new FakePreferenceView();
        new UserPreferenceController(units, new RTLSFeatureSelection(node), domains, view).start();
        assertTrue(view.meters && !view.feet);
        view.fire("feet");
        view.domain = RegulatoryDomain.findByCode("GB");
        view.fire("ok");
        assertEquals(LengthUnit.FEET, new LengthUnitSelection(node).getLengthUnit());
        assertEquals("GB", new RegulatoryDomainSelection(node).getSelection().getCode());
        view = new FakePreferenceView();
        new UserPreferenceController(units, new RTLSFeatureSelection(node), domains, view).start();
        assertTrue(view.feet && !view.meters);
        view.fire("meters");
        view.fire("cancel");
        assertEquals(LengthUnit.FEET, units.getLengthUnit());

        // About: with no valid licence stored the evaluation text with its expiry date is shown.
        String[] shown = new String[1];
        new HelpAboutController(null, new HelpAboutView() {
            public void createDialog(JFrame frame, String aboutText) {
                shown[0] = aboutText;
            }
            public void show(String text) {
                shown[0] = text;
            }
            public void hide() {
            }
            public void addOkButtonListener(ActionListener l) {
            }
            public void addUpgradeLicenseListener(ActionListener l) {
            }
        }, new PreferencesLicenseStore(node, "ESS40"));
        assertTrue(shown[0].contains("Evaluation"), shown[0]);
        assertTrue(shown[0].contains(EvaluationTime.getInstance().getExpirationDate()), shown[0]);

        // Edit > Undo / Redo follow the command executor; the exit check lets an unchanged project go.
        SiteSurveyApplication app = new SiteSurveyApplication(() -> TimePoint.from(0), new DummyScanningStatus());
        app.getProjectService().newProject();
        assertTrue(new UnsavedDataCheck(null, app.getProjectService(), app.getDomain(), null).allowsToProceed());
        UndoAction undo = new UndoAction(app.getCommandExecutor());
        RedoAction redo = new RedoAction(app.getCommandExecutor());
        assertFalse(undo.isEnabled());
        Map map = new DefaultMap("floor", Scale.pixelsPerMeter(10));
        app.getCommandExecutor().execute(new AtomicOperationCommand(() -> {
            app.getDomain().getMapRepository().add(map);
            app.getZoneRepository().add(new Zone("hall", map.createArea(
                    PolygonBuilder.createRectangleFromCorners(new Point<Double>(0.0, 0.0), new Point<Double>(10.0, 10.0)))));
        }));
        assertTrue(app.getDomain().isDirty());
        assertTrue(undo.isEnabled() && !redo.isEnabled());
        undo.actionPerformed(null);
        assertEquals(0, app.getZoneRepository().size());
        assertTrue(redo.isEnabled());
        redo.actionPerformed(null);
        assertEquals(1, app.getZoneRepository().size());
    }

    @Test
    void lengthsTypedInFeetAreCheckedInFeet() {
        // The antenna height editor (0 to 100 m) after the unit preference turns to feet: 200 ft
        // (61 m) is a valid height, 400 ft (122 m) is not.
        LengthEditorUI editor = new LengthEditorUI(true, Length.metres(0), Length.metres(100), LengthUnit.METERS);
        editor.setLengthUnit(LengthUnit.FEET);
        JFormattedTextField field = (JFormattedTextField) editor.getComponent().getComponent(0);
        field.setText("200");
        assertTrue(field.getInputVerifier().verify(field));
        field.setText("400");
        assertFalse(field.getInputVerifier().verify(field));
    }

    /** Holds what the dialog would show; fire() stands for the user's button presses. */
    private static class FakePreferenceView implements UserPreferenceView {
        boolean meters;
        boolean feet;
        boolean rtls;
        boolean restart;
        RegulatoryDomain domain;
        final java.util.Map<String, UpdateListener> listeners = new HashMap<String, UpdateListener>();

        void fire(String button) {
            listeners.get(button).stateUpdated();
        }

        public void show() {
        }
        public void dispose() {
        }
        public void setMetersButtonSelected(boolean selected) {
            meters = selected;
        }
        public boolean isMetersSelected() {
            return meters;
        }
        public void addMetersButtonListener(UpdateListener l) {
            listeners.put("meters", l);
        }
        public void setFeetButtonSelected(boolean selected) {
            feet = selected;
        }
        public void setRTLSButtonSelected(boolean selected) {
            rtls = selected;
        }
        public boolean isFeetSelected() {
            return feet;
        }
        public boolean isRTLSSelected() {
            return rtls;
        }
        public boolean isRestartLabelVisible() {
            return restart;
        }
        public void setSelectedRegulatoryDomain(RegulatoryDomain regulatoryDomain) {
            domain = regulatoryDomain;
        }
        public RegulatoryDomain getSelectedRegulatoryDomain() {
            return domain;
        }
        public void addFeetButtonListener(UpdateListener l) {
            listeners.put("feet", l);
        }
        public void addOkListener(UpdateListener l) {
            listeners.put("ok", l);
        }
        public void addCancelListener(UpdateListener l) {
            listeners.put("cancel", l);
        }
        public void addRTLSFeatureListener(UpdateListener l) {
            listeners.put("rtls", l);
        }
        public void addRegulatoryDomainSelectionListener(UpdateListener l) {
            listeners.put("domain", l);
        }
        public void setRestartLabelVisible(boolean visible) {
            restart = visible;
        }
    }
}
