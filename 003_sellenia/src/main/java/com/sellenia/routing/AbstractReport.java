/*
 * Abstract report type that adds no members to AbstractTextReport.
 */
package com.sellenia.routing;

public abstract class AbstractReport extends AbstractTextReport {

}
