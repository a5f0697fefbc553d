/*
 * Hands out consecutive int ids from a counter: create returns the current value and then
 * increments it, so starting at 5 gives 5, then 6; forward skips ahead.
 */
package com.sellenia.sitesurvey.project.modelservice;

public class IdFactory {

    private int nextAvailableId;

    public IdFactory() {
        this(0);
    }

    public IdFactory(int id) {
        this.nextAvailableId = id;
    }

    public int peekNextAvailableId() {
        return nextAvailableId;
    }

    public int create() {
        return this.nextAvailableId++;
    }

    public void forward(int count) {
        this.nextAvailableId += count;
    }
}
