/*
 * Keeps the state shared by rename dialogs. show stores the input, lets the subclass load it, then
 * tells the delegate the output changed before marking itself visible. Button presses are
 * forwarded to the delegate, and every forward is skipped while no delegate is set.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

public abstract class BaseRenameView<IN, OUT> implements RenameView<IN, OUT> {

    private CommandDialogDelegate delegate;
    private boolean visible;
    protected IN input;

    @Override
    public void show(IN input) {
        this.input = input;
        inputChanged();
        outputChanged();
        visible = true;
    }

    @Override
    public void hide() {
        visible = false;
    }

    protected void outputChanged() {
        if (delegate == null) {
            return;
        }
        delegate.outputChanged();
    }

    protected void inputChanged() {
    }

    protected void okPressed() {
        if (delegate == null) {
            return;
        }
        delegate.ok();
    }

    protected void cancelPressed() {
        if (delegate == null) {
            return;
        }
        delegate.cancel();
    }

    @Override
    public void setDelegate(CommandDialogDelegate delegate) {
        // Only the first delegate is kept, and later calls are ignored.
        if (this.delegate != null) {
            return;
        }
        this.delegate = delegate;
    }

    public boolean isVisible() {
        return visible;
    }
}
