/*
 * Empty class passed to wall detection configurations as metric parameters.
 */
package com.sellenia.x;

public class MetricParameters {
}
