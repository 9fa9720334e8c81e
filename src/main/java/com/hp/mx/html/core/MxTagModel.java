package com.hp.mx.html.core;

/**
 * An ordered list of tags, read by index from 0 to getMxTagCount()-1, with one selection held by
 * tag ID. Tab renderers loop over this range and compare IDs to find the selected index.
 */
public interface MxTagModel {

  /**
   * Adds a tag to the model.
   * @param tag
   *          the tag to add.
   * @return the tag added.
   */
  public MxTag addMxTag(MxTag tag);

  /**
   * Removes all tags from the model.
   */
  public void clearMxTags();

  /**
   * Gets the tag at an index.
   *
   * @param index
   *          the index.
   * @return the tag.
   */
  public MxTag getMxTag(int index);

  /**
   * Gets the number of tags in the model.
   * @return count.
   */
  public int getMxTagCount();

  /**
   * Gets the selected tag's ID.
   * @return ID.
   */
  public String getMxTagSelectionId();

  /**
   * Gets the index of the selected tag in the model.
   * @param adjustForInvalidSelection if <code>true</code> selection will be adjusted to a valid tag.
   * @return index of selected tag.
   */
  public int getMxTagSelectionIndex(boolean adjustForInvalidSelection);

  /**
   * Sets the selection by tag ID.
   * @param id
   *          tag ID to select.
   */
  public void setMxTagSelectionId(String id);

  /**
   * Sets the source model from where to get the tag info from.
   *
   * @param model
   *          the model source.
   */
  public void setTagModel(MxTagModel model);
}
