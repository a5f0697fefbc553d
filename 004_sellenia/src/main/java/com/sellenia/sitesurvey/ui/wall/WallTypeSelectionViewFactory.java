/*
 * Builds the wall type picker component: a combo-box view inside a left-aligned panel, wired to
 * the wall service's type selection model by a presenter that is started at once.
 */
package com.sellenia.sitesurvey.ui.wall;

import com.sellenia.sitesurvey.service.wall.WallService;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JPanel;

public class WallTypeSelectionViewFactory {

    private final WallService wallService;

    public WallTypeSelectionViewFactory(WallService wallSystem) {
        this.wallService = wallSystem;
    }

    public Component create() {
        ComboBoxWallTypeSelectionView selectionView = new ComboBoxWallTypeSelectionView();
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        p.add(selectionView.getComponent());

        WallTypeSelectionPresenter presenter = new WallTypeSelectionPresenter(wallService.getTypeSelectionModel(), selectionView);
        presenter.start();
        // A spacer four pixels wide after the combo box, inside the panel's zero-gap flow layout.
        p.add(Box.createRigidArea(new Dimension(4, 0)));

        return p;
    }

}
