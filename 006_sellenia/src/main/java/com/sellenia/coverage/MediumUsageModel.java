/*
 * Final class adding nothing to NullRangeListener and inheriting all its behaviour.
 */
package com.sellenia.coverage;

public final class MediumUsageModel extends NullRangeListener {
}
