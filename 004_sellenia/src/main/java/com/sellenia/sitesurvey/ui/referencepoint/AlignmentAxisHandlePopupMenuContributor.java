/*
 * Adds rename entries to a handle popup menu, one for each alignment axis whose handle is in the
 * current selection. Selected handles of other kinds are skipped. Each entry, when chosen, passes
 * its axis to the rename controller.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.HandlePopupMenuContributor;
import com.sellenia.sitesurvey.ui.handle.HandleSystem;
import com.sellenia.ui.menu.PopupMenuBuilder;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

final class AlignmentAxisHandlePopupMenuContributor implements
    HandlePopupMenuContributor {

    private final AlignmentAxisRenameController alignmentAxisRenameController;

    public AlignmentAxisHandlePopupMenuContributor(
        AlignmentAxisRenameController alignmentAxisRenameController) {
        this.alignmentAxisRenameController = alignmentAxisRenameController;
    }

    public void contribute(PopupMenuBuilder popupBuilder,
        HandleSystem handleSystem) {
        List<AlignmentAxis> axes = findAlignmentAxes(handleSystem);
        // The group is opened and closed even when no axis is selected, which leaves it empty.
        popupBuilder.beginGroup();
        for (AlignmentAxis axis: axes) {
            popupBuilder.add(createRenameAction(axis));
        }
        popupBuilder.endGroup();
    }

    /**
     * Keeps the order in which the selection yields its handles, and that order becomes the order
     * of the menu entries.
     */
    private List<AlignmentAxis> findAlignmentAxes(HandleSystem handleSystem) {
        List<AlignmentAxis> axes = new ArrayList<AlignmentAxis>();
        for (Handle handle: Elements.of(handleSystem.getHandleSelection()
            .handles())) {
            if (handle instanceof AlignmentAxisHandle) {
                axes.add(((AlignmentAxisHandle)handle).getAlignmentAxis());
            }
        }
        return axes;
    }

    private AbstractAction createRenameAction(final AlignmentAxis axis) {
        // Every entry carries the same localized label, so several selected axes give identical
        // menu items that differ only by position.
        String name = Messages.getString("AlignmentAxisHandlePopupMenuContributor.RenameActionName"); //$NON-NLS-1$
        return new AbstractAction(name) {
            public void actionPerformed(ActionEvent e) {
                AlignmentAxisHandlePopupMenuContributor.this.alignmentAxisRenameController
                    .rename(axis);
            }
        };
    }
}
