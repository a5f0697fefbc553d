/*
 * Package-private class with no fields, methods or behaviour.
 */
package com.sellenia.coverage;

class Placeholder {
}
