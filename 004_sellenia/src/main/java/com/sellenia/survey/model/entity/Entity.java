/*
 * Contract for objects that expose a readable and settable ID.
 */
package com.sellenia.survey.model.entity;

public interface Entity {

	public ID getId();

	public void setId(ID id);
}
