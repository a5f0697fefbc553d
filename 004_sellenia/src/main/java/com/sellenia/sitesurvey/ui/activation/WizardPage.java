/*
 * Base for wizard steps: a title, a component, and defaults that keep both buttons disabled, do
 * nothing on next or back, and count the page as required.
 */
package com.sellenia.sitesurvey.ui.activation;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;

import javax.swing.JComponent;

public abstract class WizardPage {

	/**
	 * Firing this while the page is active reaches the wizard controller's own listeners.
	 */
	protected final UpdateSupport updateSupport = new UpdateSupport();

	private final String title;

	public WizardPage(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}

	public abstract JComponent getPageComponent();

	public void back() {
	}

	public void next() {
	}

	public boolean isBackEnabled() {
		return false;
	}

	public boolean isNextEnabled() {
		return false;
	}

	public void addUpdateListener(UpdateListener listener) {
		updateSupport.addUpdateListener(listener);
	}

	public void removeUpdateListener(UpdateListener listener) {
		updateSupport.removeUpdateListener(listener);
	}

	public boolean isRequired() {
		return true;
	}
}
