/*
 * Unchecked exception carrying two lists that are set after construction. It has only the default
 * constructor, so it has no message or cause.
 */
package com.sellenia.routing;

import java.util.List;

/**
 * Runtime exception which carries two lists.
 */
public class ListsException extends RuntimeException {
    protected List listA;
    protected List listB;

    public void setListB(List list2) {
        this.listB = list2;
    }

    public void setListA(List list1) {
        this.listA = list1;
    }

}
