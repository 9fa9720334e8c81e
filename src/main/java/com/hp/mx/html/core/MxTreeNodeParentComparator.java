package com.hp.mx.html.core;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Implementation of Comparator to allow sorting the bottom level of a tree.
 * Sorting the node list based on the parent node label.
 * <p>
 * Nodes on different levels compare as equal.
 * <pre>
 * return values:
 * bigger         return positive int
 * equal          return 0
 * smaller        return negative int
 * </pre>
 */

public class MxTreeNodeParentComparator implements Comparator
{
	Locale m_locale = Locale.ENGLISH;
	
    /**
     * Nodes are ordered by their parents' labels, so both nodes need a parent. Nodes at different
     * depths compare as 0.
     */
    public int compare (Object o1, Object o2)
    {
        DefaultMutableTreeNode dmt1 = (DefaultMutableTreeNode) o1;
        DefaultMutableTreeNode dmt2 = (DefaultMutableTreeNode) o2;
        
        DefaultMutableTreeNode parentNode1 = (DefaultMutableTreeNode) dmt1.getParent();
        DefaultMutableTreeNode parentNode2 = (DefaultMutableTreeNode) dmt2.getParent();
        
        Object userObj1=null;
        Object userObj2=null;
        
        userObj1 = parentNode1.getUserObject();        
        userObj2 = parentNode2.getUserObject();
                
        String parentLabel1  ="";
        String parentLabel2  ="";
                
        // A parent without an MxTag user object sorts as an empty label.
        if (null != userObj1  && userObj1 instanceof MxTag)
        {
            parentLabel1  = ((MxTag)userObj1).getAttr( "label");            
        }
        
        if (null != userObj2  && userObj2 instanceof MxTag)
        {
            parentLabel2  = ((MxTag)userObj2).getAttr( "label" );
        }
        
        if (dmt1.getLevel() == dmt2.getLevel())
        {
        	if (m_locale != null)
        	{
        		// A collator is fetched for every comparison. With a null locale the order falls
        		// back to case-insensitive String comparison.
        		RuleBasedCollator collator = (RuleBasedCollator)Collator.getInstance(m_locale);
        		return (collator.compare(parentLabel1,parentLabel2));
        	}
        	else
        		return (parentLabel1.compareToIgnoreCase (parentLabel2));
        }
        else
            return 0;
    }

    public boolean equals(Object obj)
    {
    	return obj == this;
    }

	public void setLocale(Locale locale) {
		m_locale = locale;
	}
	

}
