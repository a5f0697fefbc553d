/*
 * Text report whose package-private constructor takes a marker and stores nothing from it.
 */
package com.sellenia.routing;

import org.apache.log4j.Logger;

public class PostFolderReport extends AbstractTextReport {
  private static Logger LOG = Logger.getLogger("com.sellenia.derivative.report.post.folder");

  PostFolderReport(EmptyMarker marker) {
  }
}
