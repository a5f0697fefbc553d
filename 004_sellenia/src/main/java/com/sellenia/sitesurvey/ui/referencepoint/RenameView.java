/*
 * Dialog contract: show an input, report the edited output, toggle OK, and forward actions to a
 * delegate.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

public interface RenameView<IN, OUT> {

    public void show(IN input);

    public void hide();
    
    public void setDelegate(CommandDialogDelegate delegate);

    public OUT getOutput();

    public void setOkEnabled(boolean enabled);

}
