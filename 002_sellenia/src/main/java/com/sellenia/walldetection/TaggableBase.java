/*
 * Base for Taggable types that keeps tags in insertion order and allows duplicates. hasTag tests
 * membership with equals, and allTags returns a read-only view that reflects later additions.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.util.Taggable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TaggableBase implements Taggable {

   List<Object> tags = new ArrayList<Object>();

   @Override
   public void addTag(Object t) {
      tags.add(t);
   }

   @Override
   public boolean hasTag(Object t) {
      return tags.contains(t);
   }

   @Override
   public List<Object> allTags() {
      return Collections.unmodifiableList(tags);
   }
}
