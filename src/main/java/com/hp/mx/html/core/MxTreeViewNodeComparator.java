package com.hp.mx.html.core;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Implementation of Comparator to allow sorting the tree node
 * by its label.
 * <pre>
 * return values:
 * bigger         return positive int
 * equal          return 0
 * smaller        return negative int
 * </pre>
 */

public class MxTreeViewNodeComparator implements Comparator
{
	Locale m_locale = Locale.ENGLISH;
	
    /**
     * Both nodes must hold MxTag user objects with a label; a missing label throws
     * NullPointerException. Two empty labels compare equal without a collator.
     */
    public int compare (Object node1, Object node2)
    {

        MxTag tag1 = (MxTag)((DefaultMutableTreeNode)node1).getUserObject();
        MxTag tag2 = (MxTag)((DefaultMutableTreeNode)node2).getUserObject();

        String nodeLabel1 = tag1.getAttr("label");
        String nodeLabel2 = tag2.getAttr("label");

        if (nodeLabel1.length() == 0 && nodeLabel2.length() == 0)
            return 0;
        
        if (m_locale != null)
        {
        	// A collator is fetched per comparison. A null locale falls back to case-insensitive
        	// String order.
        	RuleBasedCollator collator = (RuleBasedCollator)Collator.getInstance(m_locale);
        	return (collator.compare(nodeLabel1,nodeLabel2));
        }
        else
        {
        	return (nodeLabel1.compareToIgnoreCase(nodeLabel2));
        }
    }

    public boolean equals (Object obj)
    {
    	return obj == this;
    }

	public void setLocale(Locale locale) {
		m_locale = locale;
	}

}
