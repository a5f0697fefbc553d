package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.survey.repository.RepositoryListener;

/**
 * Radio group over the radios of an access point repository: when an access point is removed from
 * the repository, its radios leave the group too.
 */
public abstract class AbstractAccessPointBasedRadioGroup extends AbstractRadioGroup {

  protected AbstractAccessPointBasedRadioGroup(CompositeAccessPointRepository accessPointRepository) {
    accessPointRepository.addListener(new RepositoryListener<CompositeAccessPoint>() {
      @Override
      public void elementAdded(CompositeAccessPoint addedElement) {
      }

      @Override
      public void elementRemoved(CompositeAccessPoint removedElement) {
        for (AccessPoint radio : removedElement.getAccessPoints()) {
          if (contains(radio)) {
            remove(radio);
          }
        }
      }

      @Override
      public void elementUpdated(CompositeAccessPoint updatedElement, String updateInfo) {
      }
    });
  }
}
