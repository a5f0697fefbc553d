/*
 * Empty package-private class with no fields or methods.
 */
package com.sellenia.coverage;

class CapacityPlaceholder {
}
