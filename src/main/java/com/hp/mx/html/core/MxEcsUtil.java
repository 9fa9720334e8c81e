package com.hp.mx.html.core;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.Element;
import org.apache.ecs.ElementAttributes;
import org.apache.ecs.GenericElement;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Script;
import org.apache.ecs.html.TBody;
import org.apache.ecs.html.THead;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 *
 * Useful routines for use with the ECS model.
 */
public class MxEcsUtil
{


    /**
     * Add an element, keeping its filter state.
     */
    public static void addElement
    (
        Element cell,
        Element add
    )
    {
        // do the ECS method and preserve anything that 
        // might have been set
        boolean bFilter = add.getFilterState();
        // The filter state read before the add is written back afterwards, so the added element
        // keeps the setting it had.
        cell.addElementToRegistry(add);
        add.setFilterState(bFilter);
    }


    /**
     * Add an extra cell attribute. 
     */
    public static void addStyle
    (
        ElementAttributes cell,
        String szStyle
    )
    {
        String szCurrent = cell.getAttribute("style");
        if (szCurrent == null)
        {
            // there was no style there previously, adds this set
            cell.setStyle(szStyle);
            return;
        }

        // make sure it ends in a semicolon
        szCurrent = szCurrent.trim();
        // A missing separator is added before appending; for example "color:red" plus "margin:0"
        // gives "color:red;margin:0".
        if (!szCurrent.endsWith(";"))
            szCurrent = szCurrent.concat(";");

        // append this style
        cell.setStyle(szCurrent.concat(szStyle));
    }


    /**
     * Add an extra cell attribute. 
     */
    public static void appendClass
    (
        ElementAttributes cell,
        String szClass
    )
    {
        // add an extra class from the right
        String szCurrent = cell.getAttribute("class");
        if (szCurrent == null)
        {
            // there was no class there previously, set this class
            cell.setClass(szClass);
            return;
        }

        // make sure it ends in a space, then add this set (of styles)
        szCurrent = szCurrent.trim().concat(" ");
        // Classes are space-separated; for example "a" plus "b" gives "a b".
        cell.setClass(szCurrent.concat(szClass));
    }


    /**
     * Allow HTML
     */
    public static void applyHtmlSpecialCase
    (
        GenericElement cell
    )
    {
        // do the ECS method, in the tag text field, turn it off by default
        if ((cell == null) || (cell.getTagText() == null))
            return;

        // Filtering is always turned off here, because any escaping is done below on the text
        // itself.
        cell.setFilterState(false);
        String szCell = cell.getTagText();
        // Only text wrapped exactly in <html>...</html> passes unencoded; for example
        // "<html><b>x</b></html>" becomes "<b>x</b>". All other text is entity-encoded. The
        // patterns hold no regex metacharacters, so replaceFirst matches them literally.
        if (szCell.startsWith("<html>") && szCell.endsWith("</html>"))
        {
            szCell = szCell.replaceFirst("<html>", "");
            szCell = szCell.replaceFirst("</html>", "");
        }
        else
        {
            szCell = MxHtmlUtil.encodeHtmlEntities(cell.getTagText());
        }

        cell.setTagText(szCell);
    }


    /**
     * Try to use a tag definition to fill in a set of basic cell attributes,
     * currently this is the id and all attributes set with the DOM_ATTR flag.
     */
     public static boolean copyDomAttrs
     (
        // the cell receiving the attributes
        ElementAttributes cell,
        // the tag to search for the element
        MxTag tag
     )
     {
        // grab the ID for this tag
        boolean bAnySet = false;
        // Returns true if an id or at least one DOM attribute was copied, and false if the cell is
        // unchanged.
        String id = tag.getAttr("id");
        if (id != null)
        {
            // render the ID, if it exists
            cell.setID(id);
            bAnySet=true;
        }

        // now go through and systematically assign these attributes
        List list = tag.getDomAttrs();
        for (int i=0; i<list.size(); i++)
        {
            // found something, make use of them
            String key = (String)list.get(i);
            cell.addAttribute( key, MxHtmlUtil.encodeHtmlEntities(tag.getDomAttr(key)) );
            bAnySet = true;
        }

        // true if any attribute was set
        return bAnySet;
     }


    /**
     * Search all elements for a tag with this ID
     */
    public static ConcreteElement findById
    (
        // whatever element has a subtree you want searched
        ConcreteElement cell, 
        // search this id in the subtree
        String szId
    )
    {

        // depth-first search of the subtree
        for
        (
            Enumeration e = cell.keys(); 
            e.hasMoreElements();
        )
        {
            // check THIS element against the ID
            ConcreteElement concreteChild = cell.getElement((String)e.nextElement());
            // Depth-first: each child is checked before its own subtree, and the first match in
            // key order wins. The starting element itself is never compared.
            if
            (
                (concreteChild.getAttribute("id") != null)
                &&
                (concreteChild.getAttribute("id").equals(szId))
            )
                return concreteChild;

            // it isn't this element, try it's children using this method
            ConcreteElement found = findById(concreteChild, szId);
            if (found != null)
                return found;
        }

        // couldn't find it
        return null;
    }


    /**
     * Get a particular div with this tag
     */
    public static org.apache.ecs.html.Div findDivById
    (
        // whatever element has a subtree you want searched
        ConcreteElement cell, 
        // search this id in the subtree
        String szId
    )
    {
        // Gives null both when no element has the id and when the match is not a Div, so callers
        // cannot tell the two apart.
        GenericElement found = findById(cell, szId);
        if (found instanceof org.apache.ecs.html.Div)
            return (org.apache.ecs.html.Div)found;
        return null;
    }


    /**
     * Get a particular table with this tag
     */
    public static org.apache.ecs.html.Table findTableById
    (
        // whatever element has a subtree you want searched
        ConcreteElement cell, 
        // search this id in the subtree
        String szId
    )
    {
        GenericElement found = findById(cell, szId);
        if (found instanceof org.apache.ecs.html.Table)
            return (org.apache.ecs.html.Table)found;
        return null;
    }


    /**
     * Get the child associated with this index
     */
    public static ConcreteElement getChild
    (
        ConcreteElement cell,
        int i
    )
    {
        // search the children, stop when we've run out
        for
        (
            Enumeration e = cell.keys(); 
            e.hasMoreElements();
        )
        {
            ConcreteElement concreteChild = cell.getElement((String)e.nextElement());
            // Counts down to the wanted position in key order; index 0 is the first child. An
            // out-of-range index, including a negative one, gives null.
            if (i-- == 0)
                return concreteChild;
        }

        // couldn't find that child
        return null;
    }


    /**
     * Initialize a script block
     */
    public static org.apache.ecs.html.Script getScriptBlock
    (
    )
    {
        org.apache.ecs.html.Script script = new org.apache.ecs.html.Script();
        // The language attribute is written in addition to type.
        script.setLanguage("JavaScript");   /* compatability */
        script.setType("text/javascript");  /* recommended by W3C */

        return script;
    }


    /**
     * Find the body of a table.
     */
    public static org.apache.ecs.html.TBody getTableBody
    (
        org.apache.ecs.html.Table table
    )
    {
        // search the children looking for a TBody object
        for
        (
            Enumeration e = table.keys(); 
            e.hasMoreElements();
        )
        {
            GenericElement child = table.getElement((String)e.nextElement());
            if (child instanceof org.apache.ecs.html.TBody)
                return (org.apache.ecs.html.TBody)child;
        }

        // couldn't find that child
        return null;
    }


    /**
     * Find the head of a table.
     */
    public static org.apache.ecs.html.THead getTableHead
    (
        org.apache.ecs.html.Table table
    )
    {
        // search the children looking for a THead object
        for
        (
            Enumeration e = table.keys(); 
            e.hasMoreElements();
        )
        {
            GenericElement child = table.getElement((String)e.nextElement());
            if (child instanceof org.apache.ecs.html.THead)
                return (org.apache.ecs.html.THead)child;
        }

        // couldn't find that child
        return null;
    }


    /**
     * Get the row associated with this index
     */
    public static org.apache.ecs.html.TR getTableRow
    (
        ConcreteElement cell,
        int i
    )
    {
        // search the children looking for a TR object
        for
        (
            Enumeration e = cell.keys(); 
            e.hasMoreElements();
        )
        {
            // count only the rows
            GenericElement child = cell.getElement((String)e.nextElement());
            // Only TR children are counted, so i is the position among rows, not among all
            // children.
            if (child instanceof org.apache.ecs.html.TR)
                if (i-- == 0)
                    return (org.apache.ecs.html.TR)child;
        }

        // couldn't find that child
        return null;
    }


    /***
     * Handles inserting elements when the inserted is going to be BEFORE
     * any previous cells.
     */
    public static void insertElement
    (
        ConcreteElement into,
        Element add
    )
    {
        // grab the first child
        Element existing = getChild(into, 0);
        // With no existing child there is nothing to insert before, so the element is simply
        // appended.
        if (existing != null)
            insertElement(into, add, existing, true);
        else
            addElement(into, add); 
    }


    /***
     * Handles inserting elements before or after a given cell.
     * Returns true if that cell was found.
     */
    public static boolean insertElement
    (
        ConcreteElement into,
        Element add,
        Element nextTo,
        boolean bBeforeNextTo
    )
    {
        // The children are rebuilt in order because the registry offers no positional insert. If
        // nextTo is not a direct child, the new element is left out, the old children are still
        // removed and re-added, and false is returned.
        boolean bFound = false;

        // build a list that is in the correct order
        List list = new Vector();
        for
        (
            Enumeration e=into.keys(); 
            e.hasMoreElements();
        )
        {
            // did we just hit the element we're supposed to be next to,
            // if so, now is the time to add the new element
            GenericElement ge = into.getElement((String)e.nextElement());
            // Matched by identity, not equality.
            if (ge == nextTo)
            {
                bFound = true;

                if (bBeforeNextTo)
                {
                    // before case
                    list.add(add);
                    list.add(ge);
                }
                else
                {
                    // after case
                    list.add(ge);
                    list.add(add);
                }

            }
            else
            {
                list.add(ge);
            }
        }

        // now re-add 
        removeAllElements(into);
        for (int i=0; i<list.size(); i++)
            addElement(into, (Element)list.get(i));

        return bFound;
    }


    /**
     * Add an extra cell attribute. 
     */
    public static void prependClass
    (
        ElementAttributes cell,
        String szClass
    )
    {
        // add an extra class from the left
        String szCurrent = cell.getAttribute("class");
        if (szCurrent == null)
        {
            // there was no class there previously, set this class
            cell.setClass(szClass);
            return;
        }

        // put a space before, then add
        szCurrent = " ".concat(szCurrent.trim());
        // The new class goes first; for example "b" before "a" gives "b a".
        cell.setClass(szClass.concat(szCurrent));
    }


    /**
     * Remove all the elements from this cell.
     */
    public static void removeAllElements
    (
        ConcreteElement cell
    )
    {
        // remove all elements at the top level, CAN NOT work recursively!
        for (Enumeration e = cell.keys(); e.hasMoreElements();)
        {
            String key = (String)e.nextElement();
            // Keys are fetched again after each removal so the loop does not keep reading an
            // enumeration over the changed registry. It ends once no keys remain, and children of
            // children are left as they are.
            cell.removeElementFromRegistry(key);

            // redo keys
            e = cell.keys();
        }
    }


    /***
     * Sets pretty print for this, and all its children.
     */
    public static void setPrettyPrint
    (
        Element cell,
        boolean bValue
    )
    {
        // set this
        cell.setPrettyPrint(bValue);

        // set the children
        if (cell instanceof ConcreteElement)
        {
            // iterator over the children
            ConcreteElement mpe = (ConcreteElement)cell;
            for
            (
                Enumeration e = mpe.keys(); 
                e.hasMoreElements();
            )
            {
                // set this guys pretty print 
                Object o = mpe.getElement((String)e.nextElement());
                if (o instanceof Element)
                {
                    Element ece = (Element)o;
                    // Applied recursively, so every descendant element gets the same setting.
                    setPrettyPrint(ece, bValue);
                }
            }
        }

    }


}
