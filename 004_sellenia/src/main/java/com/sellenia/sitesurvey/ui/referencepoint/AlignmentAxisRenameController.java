/*
 * Contract for starting an axis rename through a view that is attached beforehand.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;

public interface AlignmentAxisRenameController {

    public void setView(RenameView<AlignmentAxis, String> view);

    public void rename(AlignmentAxis alignmentAxis);
}
