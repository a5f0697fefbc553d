/*
 * View contract for choosing a remote model to open: it shows and hides itself, accepts button and
 * selection listeners, lists models from an iterator, exposes the chosen model's id and list
 * index, toggles a progress indicator and displays error reports.
 */
package com.sellenia.sitesurvey.ui.engine;

import com.sellenia.sitesurvey.engine.RemoteModel;

import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.event.ListSelectionListener;

public interface OpenView {

    void show();

    void hide();

    void addFinishListener(ActionListener l);

    void addCancelListener(ActionListener l);

    void addListListener(ActionListener l);

    void addBackListener(ActionListener l);

    void addListSelectionListener(ListSelectionListener l);

    void setModels(Iterator<RemoteModel> models);

    int getSelectedModelId();

    void showProgressIndicator();

    void hideProgressIndicator();

    int getListSelectionIndex();

    void reportError(String message);

    void setSelection(RemoteModel model);

    void reportUnknownFileFormatError(String fileFormat);

    void reportUnknownHostError(String host);

    void reportUnknownError(String message);
}
