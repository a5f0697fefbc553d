/*
 * Display operations a progress controller calls: show, update and hide.
 */
package com.sellenia.sitesurvey.ui.progress;

public interface ProgressDialogView {

    void show(String title, String message);

    void update(int min, int max, int value, String message);

    void hide();
}
