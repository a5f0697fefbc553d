/*
 * Runs a step-by-step wizard over the pages that report themselves required. One page is active at
 * a time, and its component is shown inside a single panel that callers embed once. next and back
 * first let the active page act, then move only if hasNext or hasPrevious allows it, which needs
 * both a neighbouring index and the page's own enabled flag. Update events from the active page
 * are passed on to the controller's listeners, and each page switch fires one too, so listeners
 * can refresh buttons and the steps list.
 */
package com.sellenia.sitesurvey.ui.activation;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.project.writer.ColorUtils;
import com.sellenia.ui.html.HtmlBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class WizardController {

	private final List<WizardPage> pages;
	private WizardPage activePage;
	private JPanel panel;
	private UpdateSupport updateSupport = new UpdateSupport();
	private UpdateListener activePageListener;

	public WizardController(List<WizardPage> pages) {
		// Pages whose isRequired is false are dropped here, so indexes and the steps list count
		// required pages only; if none remain, get(0) below throws IndexOutOfBoundsException.
		this.pages = new ArrayList<WizardPage>();
		for (WizardPage each : pages) {
			if (each.isRequired()) {
				this.pages.add(each);
			}
		}
		panel = new JPanel(new BorderLayout());
		activePageListener = new UpdateListener() {
			@Override
			public void stateUpdated() {
				updateSupport.stateUpdated();
			}
		};
		setActivePage(this.pages.get(0));
	}
	
	public List<WizardPage> getPages() {
		return pages;
	}

	public JComponent getActivePageComponent() {
		return panel;
	}

	/**
	 * The page's own next runs even when no move follows; for example with three pages and the
	 * third active, the next index is 3, hasNext is false and the third page stays active.
	 */
	public void next() {
		activePage.next();
		setActivePage(getNextPage());
	}

	public boolean hasNext() {
		return indexOfNextPage() < pages.size() && activePage.isNextEnabled();
	}

	private WizardPage getNextPage() {
		if (!hasNext()) {
			return activePage;
		}
		return pages.get(indexOfNextPage());
	}

	private int indexOfNextPage() {
		return indexOfActivePage() + 1;
	}

	public void back() {
		activePage.back();
		setActivePage(getPreviousPage());
	}

	public boolean hasPrevious() {
		return indexOfPreviousPage() >= 0 && activePage.isBackEnabled();
	}

	private WizardPage getPreviousPage() {
		if (!hasPrevious()) {
			return activePage;
		}
		return pages.get(indexOfPreviousPage());
	}

	private int indexOfPreviousPage() {
		return indexOfActivePage() - 1;
	}

	private int indexOfActivePage() {
		return pages.indexOf(activePage);
	}

	public String createStepsHtml() {
		HtmlBuilder htmlBuilder = new HtmlBuilder();
		htmlBuilder.setStyle("body", "margin: 10px");
		htmlBuilder.setStyle("ol", "margin-left: 10px");
		htmlBuilder.setStyle("li", "margin-top: 3px; margin-bottom: 3px");
		// Uses the look and feel's list selection colours, so the current step looks like a
		// selected list row.
		Color fontColor = UIManager.getColor("List.selectionForeground");
		Color backgroundColor = UIManager.getColor("List.selectionBackground");
		htmlBuilder.setStyle(".selected", "color: "
				+ ColorUtils.toRGBHexString(fontColor) + "; background-color: "
				+ ColorUtils.toRGBHexString(backgroundColor));
		htmlBuilder.addSpan(Messages.getString("WizardController.StepsTitle"));
		htmlBuilder.addSeparator();
		List<String> titles = new ArrayList<String>(getPages().size());
		for (WizardPage wizardPage : getPages()) {
			titles.add(wizardPage.getTitle());
		}
		htmlBuilder.addOrderedList(indexOfActivePage(), titles
				.toArray(new String[0]));
		return htmlBuilder.getResult();
	}

	private void setActivePage(WizardPage activePage) {
		// The listener is detached from the old page before the swap, so only the active page's
		// events reach listeners; the update fires once the new component is in place.
		if (this.activePage != null) {
			this.activePage.removeUpdateListener(activePageListener);
		}
		this.activePage = activePage;
		panel.removeAll();
		panel.add(activePage.getPageComponent());
		panel.revalidate();
		panel.repaint();
		updateSupport.stateUpdated();
		this.activePage.addUpdateListener(activePageListener);
	}

	public boolean isOnLastPage() {
		return activePage == pages.get(pages.size() - 1);
	}

	public void addUpdateListener(UpdateListener listener) {
		updateSupport.addUpdateListener(listener);
	}

	public void cancel() {
	}
}
