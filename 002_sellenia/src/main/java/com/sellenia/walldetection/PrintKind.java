/*
 * Record tags for printWorkspace; each record carries one constant's ordinal.
 */
package com.sellenia.walldetection;

enum PrintKind
{
    FRAGMENT_GROUP, FRAGMENT, EDGE, CYCLE_EDGE;
}
