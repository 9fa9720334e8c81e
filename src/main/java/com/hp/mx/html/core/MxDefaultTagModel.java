package com.hp.mx.html.core;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * This handles most of the details for constructing a tag model from MxTags.
 */
public class MxDefaultTagModel implements MxTagModel,
    java.io.Serializable
{
    // store the children
    protected List m_tags = new Vector();
    // most recently selected, if set
    protected String m_szTagId;


    /**
    */
    public MxDefaultTagModel
    (
    )
    {
        // No selection at first; getMxTagSelectionId then falls back to the first tag's id.
        m_szTagId = null;
    }


    /**
     * Append objects to the list of tags
     */
    public MxTag addMxTag
    (
        MxTag tag
    )
    {
        // Nothing is checked, so null or repeated tags are appended as given.
        m_tags.add(tag);
        return tag;
    }


    /**
     * Remove all tags
     */
    public void clearMxTags
    (
    )
    {
        m_tags.clear();
        // Clearing also drops the selection id, since it may name a tag that is gone.
        m_szTagId = null;
    }


    /**
     * Get a tag at a particular index
     */
    public MxTag getMxTag
    (
        int i
    )
    {
        return (MxTag)m_tags.get(i);
    }


    /**
     * Get the number of tags in the model
     */
    public int getMxTagCount
    (
    )
    {
        return m_tags.size();
    }


    /**
     * Get a value that indicates which cell is selected in the list.
     *
     * This returns the id that was last set, or the id of the first
     * tag if none was set.
     */
    public String getMxTagSelectionId
    (
    )
    {
        // if it's not set then there is no selection (or just the top)
        if ((m_szTagId == null) && (getMxTagCount() > 0))
        {
            // This may be null when the first tag has no id.
            return getMxTag(0).getAttr("id");
        }

        // try the last case
        return m_szTagId;
    }


    /***
     * Tries to find a tag with the selection id. If nothing is set
     * this gives 0 when force is true and -1 otherwise.
     */
    public int getMxTagSelectionIndex
    (
        boolean bForce
    )
    {
        // check for null
        if (m_szTagId == null)
            return (bForce ? 0 : -1);

        // only check id, tags may have no id
        for (int i=0; i<getMxTagCount(); i++)
            if (getMxTagSelectionId().equals(getMxTag(i).getAttr("id")))
                return i;

        // No tag has the selection id. When several tags share it, the loop above returns the
        // first one.
        return -1;
    }


    /**
     * Given an ID for a tag let the model know which one is 'selected'
     * and we can use that later for rendering and event handling.
     */
    public void setMxTagSelectionId
    (
        String szItem
    )
    {
        // cache this Id
        m_szTagId = szItem;
    }


    /**
     * Traverse all the nodes of some other model and add them to this one.
     * The selection is cleared and the tags themselves are shared, not copied.
     */
    public void setTagModel
    (
        MxTagModel tagModel
    )
    {
        // clear everything from this guy
        clearMxTags();

        // work through the other model and fluff up this one
        for (int i=0; i<tagModel.getMxTagCount(); i++)
        {
            // Tags are shared, not copied, and the selection was already cleared by clearMxTags.
            addMxTag( tagModel.getMxTag(i) );
        }

    }

}
