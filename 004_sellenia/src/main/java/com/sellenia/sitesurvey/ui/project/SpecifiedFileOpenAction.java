/*
 * Action that opens one given file through ProjectUIService's unsaved-data check, labelled with
 * its position number.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.ui.util.BaseAction;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

public class SpecifiedFileOpenAction extends BaseAction {

    private final File file;
    private final ProjectUIService service;

    public SpecifiedFileOpenAction(File file, int number, ProjectUIService service) {
        super(createName(file, number));
        this.file = file;
        this.service = service;
        String description = MessageFormat.format(Messages
                .getString("SpecifiedFileOpenAction.OpenSpecifiedFileFormat"), file.getName());
        putValue(SHORT_DESCRIPTION, description);
        putValue(LONG_DESCRIPTION, description);
        putMnemonic(String.valueOf(number));
    }

    /**
     * The label is the number, a space and the file name, so number 2 and plan.svy give "2
     * plan.svy". String.valueOf keeps MessageFormat from locale-formatting the number. The same
     * number's text goes to putMnemonic.
     */
    private static String createName(File file, int number) {
        return MessageFormat.format("{0} {1}", String.valueOf(number), file.getName());
    }

    public void actionPerformed(ActionEvent e) {
        service.openFileWithUnsavedDataCheck(file);
    }
}
