package com.sellenia.survey.model.entity;

/**
 * Entity that holds its ID in a field. A new entity has a NullID until a repository assigns one.
 */
public abstract class BaseEntity implements Entity {

  private ID id = NullID.INSTANCE;

  @Override
  public ID getId() {
    return id;
  }

  @Override
  public void setId(ID id) {
    if (id == null) {
      throw new IllegalArgumentException("id is null");
    }
    this.id = id;
  }
}
