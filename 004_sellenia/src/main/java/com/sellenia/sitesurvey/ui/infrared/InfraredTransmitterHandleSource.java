/*
 * Provides infrared transmitter handles through the base handle source, using an
 * InfraredTransmitterHandlePolicy over the given service. It tells listeners to refresh when the
 * repository changes. The constructor registers the repository listener itself, so each instance
 * subscribes exactly once. Removals and updates call fireHandlesUpdated, so listeners can query
 * the policy for current candidates.
 */
package com.sellenia.sitesurvey.ui.infrared;

import com.sellenia.sitesurvey.model.infrared.InfraredTransmitter;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitterRepository;
import com.sellenia.sitesurvey.service.infrared.InfraredTransmitterService;
import com.sellenia.sitesurvey.ui.handle.BaseHandleSource;
import com.sellenia.survey.repository.RepositoryListener;

public class InfraredTransmitterHandleSource
    extends BaseHandleSource
{
    public InfraredTransmitterHandleSource(
        InfraredTransmitterRepository repository,
        InfraredTransmitterService service)
    {
        // The policy and this source's repository listener are both set up here, so no separate
        // start call is needed.
        super(new InfraredTransmitterHandlePolicy(service));
        repository
            .addListener(new RepositoryListener<InfraredTransmitter>()
            {

                public void elementAdded(InfraredTransmitter addedElement)
                {
                }

                public void elementRemoved(
                    InfraredTransmitter removedElement)
                {
                    fireHandlesUpdated();

                }

                public void elementUpdated(
                    InfraredTransmitter updatedElement,
                    String updateInfo)
                {
                    fireHandlesUpdated();
                }

            });
    }
}
