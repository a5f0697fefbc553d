/*
 * Callback applied to one handle; HandleDeletion calls it for every handle on every visitor.
 */
package com.sellenia.sitesurvey.ui.handle;

public interface HandleVisitor {

    void visit(Handle handle);

}
