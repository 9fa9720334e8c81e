package com.hp.mx.html.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class contains navigational information for an item. Items
 * could be a label or list item depending on nesting.
 */
public class MxDefaultTag implements MxTag,
    java.io.Serializable
{

    // this label is prepened with "_dom_attr_" and the associated value
    // is place in the DIV associated with this tag
    protected final static String DOM_ATTR = "_dom_attr_";

    // a map of strings that correspond to various keys
    protected Map m_attrs = new HashMap();


    /**
     * Empty constructor. Use setter methods to populate this item. 
     */
    public MxDefaultTag
    (
    )
    {
    }


    /**
     * Create a tag with just a label.
     */
    public MxDefaultTag
    (
        String szLabel
    )
    {
        // some useful information
        setAttr("label", szLabel);
    }


    /**
     * "Intermediate" identification.
     */
    public MxDefaultTag
    (
        String szTagId,
        String szLabel,
        String szUrl
    )
    {
        // create a default cell with these three, most used attributes
        setAttr("id", szTagId);
        // Null values are stored as entries too; getAttr returns null for them the same as for
        // absent keys.
        setAttr("label", szLabel);
        setAttr("url", szUrl);
    }


    /**
     * Get information associated with a key. Returns null if the attribute
     * is not in this cell or is not a string.
     */
    public String getAttr
    (
        String key
    )
    {
        // see if this key is in the map
        Object o = m_attrs.get(key);
        // A value stored under this key that is not a String also gives null; use getAttrObject to
        // reach it.
        if (o instanceof String)
            return (String)o;
        return null;
    }


    /**
     * Get arbitrary object information associated with a key. Returns null if the attribute
     * is not in this cell.
     */
    public Object getAttrObject
    (
        String key
    )
    {
        return m_attrs.get(key);
    }


    /**
     * Gets the value of a DOM attribute (a DIV attribute, not a JavaScript
     * DOM object).
     */
    public String getDomAttr
    (
        String key
    )
    {
        // see if this key is stored
        return getAttr(DOM_ATTR + key);
    }


    /**
     * Gets a list of the DOM attributes that were placed in this tag.
     */
    public List getDomAttrs
    (
    )
    {
        // find what has been set
        List list = new Vector();
        // DOM attributes share the map with plain ones and are picked out by prefix; for example
        // "_dom_attr_height" is listed as "height". The order follows HashMap iteration, not
        // insertion.
        Iterator i = m_attrs.keySet().iterator();
        while (i.hasNext())
        {
           // cycle through all attributes, pick out just DOM attributes
           String key = (String)i.next();
           if (key.startsWith(DOM_ATTR))
               list.add(key.substring(DOM_ATTR.length()));
        }
        return list;
    }


    /**
     * Assigns information to be associated with a key.
     */
    public void setAttr
    (
        String key, Object value
    )
    {
        // associate the info
        m_attrs.put(key, value);
    }


    /**
     * Assigns information to be used as a "dom" attribute. For example
     * calling the function
     *<pre>
     *     setDomAttr("height", "10");
     * </pre>
     * will create a div with this tag that looks like
     *<pre>
     *     &lt;div height="10"&gt;
     * </pre><br>
     *
     * This function is designed to add behavior controls that are 
     * going to be parsed by JavaScript.
     */
    public void setDomAttr
    (
        String key, String value
    )
    {
        // The prefix keeps DOM keys apart from plain attributes with the same name, such as "id".
        m_attrs.put(DOM_ATTR + key, value);
    }


    /**
     * Describe this cell, this will be id and label.
     */
    public String toString
    (
    )
    {
        // Either part prints as "null" when its attribute is absent or not a String.
        return "MxDefaultTag:" + getAttr("id") + ":" + getAttr("label");
    }


}
