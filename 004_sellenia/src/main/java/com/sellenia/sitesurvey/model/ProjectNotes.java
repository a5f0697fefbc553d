/*
 * Holds four free-text project fields (name, location, responsible person and notes) and notifies
 * registered update listeners after every setter call. setContentFrom and clear both go through
 * the setters, so each fires four notifications. A copy gets the same field values but its own
 * update support, so listeners never carry over.
 */
package com.sellenia.sitesurvey.model;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;

public class ProjectNotes {

    private String name;

    private String location;

    private String responsiblePerson;

    private String notes;

    private final UpdateSupport updateSupport = new UpdateSupport();

    /**
     * All four fields start as empty strings, the same state clear produces.
     */
    public ProjectNotes() {
        this("", "", "", "");
    }

    /**
     * Reads responsiblePerson from the field directly and the other three through getters; the
     * copy starts with no listeners.
     */
    public ProjectNotes(ProjectNotes copy) {
        this(copy.getName(), copy.getLocation(), copy.responsiblePerson, copy.getNotes());
    }

    public ProjectNotes(String name, String location, String responsiblePerson, String notes) {
        this.name = name;
        this.location = location;
        this.responsiblePerson = responsiblePerson;
        this.notes = notes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        broadcastUpdate();
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
        broadcastUpdate();
    }

    public String getResponsiblePerson() {
        return responsiblePerson;
    }

    public void setResponsiblePerson(String responsiblePerson) {
        this.responsiblePerson = responsiblePerson;
        broadcastUpdate();
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
        broadcastUpdate();
    }

    public ProjectNotes copy() {
        return new ProjectNotes(this);
    }

    /**
     * Assigns field by field, so a listener notified after the first setter sees the new name next
     * to the old location, responsible person and notes.
     */
    public void setContentFrom(ProjectNotes notes) {
        setName(notes.getName());
        setLocation(notes.getLocation());
        setResponsiblePerson(notes.getResponsiblePerson());
        setNotes(notes.getNotes());
    }

    public void clear() {
        setName("");
        setLocation("");
        setResponsiblePerson("");
        setNotes("");
    }

    private void broadcastUpdate() {
        updateSupport.stateUpdated();
    }

    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

}
