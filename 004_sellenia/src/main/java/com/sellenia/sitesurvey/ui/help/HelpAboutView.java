/*
 * Operations the About controller needs from a dialog view: build it once, show or hide it, and
 * register listeners for its two buttons.
 */
package com.sellenia.sitesurvey.ui.help;

import java.awt.event.ActionListener;

import javax.swing.JFrame;

public interface HelpAboutView {

    public void createDialog(JFrame frame, String aboutText);

    public void show(String text);

    public void hide();

    public void addOkButtonListener(ActionListener l);

    public void addUpgradeLicenseListener(ActionListener l);

}
