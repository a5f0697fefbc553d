/*
 * Provides zone handles by wrapping a ZoneHandlePolicy over the repository, and listens to that
 * repository so that users of the handles are told to refresh when a zone is updated or removed.
 */
package com.sellenia.sitesurvey.ui.zone.handle;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.ui.handle.BaseHandleSource;
import com.sellenia.survey.repository.RepositoryListener;

public class ZoneHandleSource extends BaseHandleSource {

	private final ZoneRepository repository;

	public ZoneHandleSource(ZoneRepository repository, CommandExecutor commandExecutor) {
		super(new ZoneHandlePolicy(repository, commandExecutor));
		// The policy is built before this check because super must come first; a null repository
		// still fails here, before any listener is added.
		if (repository == null) {
			throw new IllegalArgumentException("repository: null");
		}
		this.repository = repository;
		initRepositoryListener();
	}

	private void initRepositoryListener() {
		repository.addListener(new RepositoryListener<Zone>() {

			// Added zones fire no handle update from this listener.
			@Override
			public void elementAdded(Zone addedElement) {
				// Ignore.
			}

			@Override
			public void elementUpdated(Zone updatedElement, String updateInfo) {
				fireHandlesUpdated();
			}

			@Override
			public void elementRemoved(Zone removedElement) {
				fireHandlesUpdated();
			}
		});
	}

}
