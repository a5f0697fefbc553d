/*
 * Shared static helper that turns an entity's id into a plain long.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.survey.model.entity.Entity;

public abstract class AbstractModelServiceFactory {

    public static long createId(Entity entity) {
        return entity.getId().toLong();
    }
}
