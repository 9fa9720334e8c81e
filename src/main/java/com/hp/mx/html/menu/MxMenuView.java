/*
 * Renders a Swing TreeModel as a script-built menu bar and writes all markup to a JspWriter, in
 * one of two dialects chosen by m_isIE. dumpHeadContent writes the stylesheet and script links,
 * and dumpMenu writes the script that builds the menu objects. The root's children become bar
 * buttons, and their descendants become submenu items, walked recursively. setTreeModel must be
 * called before dumpMenu, or an IOException is thrown. Script variable names come from m_szId plus
 * a numeric scheme where a child's number is its parent's number times 100 plus its position.
 */
package com.hp.mx.html.menu;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.core.MxTreeUtil;

import java.io.IOException;
import java.io.Serializable;

import javax.servlet.jsp.JspWriter;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Generate DHTML menu for Mozilla and IE.
 * All output is written directly to the given JspWriter.
 */
public class MxMenuView implements Serializable
{
    /**
     * Starts true and is cleared by the first isFirstTime call.
     */
    protected boolean m_bFirstTime;
    protected boolean m_isIE;
    protected int m_nLeftMargin;
    protected String m_szId;
    /**
     * Prefix for every css and js URL written by the head and menu methods.
     */
    protected String m_szUrlBase = MxHtmlUtil.URL_BASE;
    protected TreeModel m_treeModel;

    public MxMenuView ()
    {
        // The id becomes part of the menuBar_ script variable name and is passed to MxMenuSetId,
        // so it must stay a valid identifier fragment if changed through setId.
        m_szId = "ID_MXMENU_" + MxHtmlUtil.getRandom();
        m_treeModel = null;
        m_bFirstTime = true;
        m_isIE = false;
        m_nLeftMargin = 0;
    }

    public void dumpHeadContent(JspWriter out) throws IOException
    {
        // Both this method and dumpMenu branch on m_isIE, so the head content always matches the
        // menu dialect written later.
        if (m_isIE)
            dumpIEHeadContent(out);
        else
            dumpMozillaHeadContent(out);
    }

    protected void dumpIEHeadContent(JspWriter out) throws IOException
    {
        out.println("<link type='text/css' rel='StyleSheet' href='"+m_szUrlBase+"/css/winclassic.css'>");
        out.println("<script type='text/javascript' src='"+m_szUrlBase+"/js/scrollbutton.js'></script>");
        out.println("<script type='text/javascript' src='"+m_szUrlBase+"/js/poslib.js'></script>");
        out.println("<script type='text/javascript' src='"+m_szUrlBase+"/js/menu4.js'></script>");
        out.println("<script type='text/javascript' language='JavaScript'>");
        out.println("    function setFrameName(s) { }");
        out.println("</script>");
    }

    protected void dumpIEMenu(JspWriter out) throws IOException
    {
        // The model is required here, and setTreeModel is the only place it is assigned.
        if (m_treeModel == null)
            throw new IOException("MxTreeView treeModel not set");

        out.println("<script type='text/javascript' language='JavaScript'>");
        out.println("var tmp;");
        out.println("Menu.prototype.cssFile = '"+m_szUrlBase+"/css/winclassic.css';");
        out.println("var menuBar_"+m_szId+" = new MenuBar();");

        // The root itself is never written, only its children and their descendants.
        TreeNode root = (TreeNode) m_treeModel.getRoot();
        for (int i=0; i<root.getChildCount(); i++)
        {
            MxTag tag = MxTreeUtil.convertTreeNode(root.getChildAt(i));

            if (MxHtmlUtil.isTagFlagSet(tag, "separator"))
            {
                // Separator
                out.println("var septButton = new Menu();");
                out.println("var vSeperator = new MenuButton('|', septButton);");
                out.println("menuBar_"+m_szId+".add(vSeperator);");
                continue;
            }
            // The number uses the raw child position, so separators also use up a number. This
            // keeps it equal to the index passed to dumpIESubMenuItem below. Example: with
            // children [A, separator, B], A gets menuButton1 and B gets menuButton3.
            int iButton=i+1;
            // The label is HTML-encoded and then placed in a single-quoted script string,
            // optionally wrapped in <b> when the bold flag is set.
            String szLabel = MxHtmlUtil.encodeHtmlEntities(tag.getAttr("label"));
            out.println("var menuButton"+iButton+" = new Menu();");
            if (MxHtmlUtil.isTagFlagSet(tag, "bold"))
                out.println("var menuButton_"+iButton+" = new MenuButton('<b>"+szLabel+"</b>', menuButton"+iButton+");");
            else
                out.println("var menuButton_"+iButton+" = new MenuButton('"+szLabel+"', menuButton"+iButton+");");

            String szTitle = tag.getAttr("title");
            if (szTitle != null)    out.println("menuButton_"+iButton+".toolTip=\""+MxHtmlUtil.encodeHtmlEntities(szTitle)+"\";");

            out.println("menuBar_"+m_szId+".add( menuButton_"+iButton+");");
        }
        // Runs after every bar button has been declared, so each submenu can add to its
        // menuButtonN. A child without children, such as a separator, writes nothing here.
        for (int i=0; i<root.getChildCount(); i++)
        {
            dumpIESubMenuItem(root.getChildAt(i), i+1, out);
        }
        out.println("menuBar_"+m_szId+".write();");
        out.println("</script>");
    }

    protected void dumpIESubMenuItem(TreeNode node, int index, JspWriter out) throws IOException
    {
        int itemIndex = 0;
        for (int i=0; i<node.getChildCount(); i++)
        {
            TreeNode menuItemNode = node.getChildAt(i);
            MxTag menuItemTag = MxTreeUtil.convertTreeNode(menuItemNode);
            String szLabel = menuItemTag.getAttr("label");
            String szUrl = menuItemTag.getAttr("url");
            String szTarget = menuItemTag.getAttr("target");
            String szTitle = menuItemTag.getAttr("title");

            szLabel = MxHtmlUtil.encodeHtmlEntities(szLabel);
            if (MxHtmlUtil.isTagFlagSet(menuItemTag, "bold"))
                szLabel = "<b>"+szLabel+"</b>";

            // Each submenu is numbered as its parent's index times 100 plus its position. Example:
            // child 2 under button 3 becomes menuButton302.
            itemIndex = index * 100;
            // The child-count test comes before the separator test, so a separator-flagged node
            // that has children is written as a folder.
            if (menuItemNode.getChildCount() > 0)
            {
                // This node is a folder
                int subMenuIndex = itemIndex + i;
                out.println("var menuButton"+subMenuIndex+"=new Menu();");
                    // MenuItem(LABEL, URL, OnClick, MenuButton);
                out.println("menuButton"+index+".add(tmp = new MenuItem(\""+szLabel+"\", null, null,"+"menuButton"+subMenuIndex+") );");
            }
            else if (MxHtmlUtil.isTagFlagSet(menuItemTag, "separator"))
            {
                // Separator
                out.println("menuButton"+index+".add( new MenuSeparator() );");
                // no tooltip
            }
            else
            {
                // This node has a URL
                out.println("menuButton"+index+".add(tmp = new MenuItem(\""+szLabel+"\","+(szUrl == null ? "null" : "\""+escapeJavaScript(szUrl)+"\"")+") );");
                // The target and tooltip are set through tmp, which still points at the MenuItem
                // added just above.
                if (szTarget != null)
                    out.println("tmp.target = '"+escapeJavaScript(szTarget)+"';");
                if (szTitle != null)
                    out.println("tmp.toolTip = \""+MxHtmlUtil.encodeHtmlEntities(szTitle)+"\";");
            }
        }
        // The recursion index itemIndex+i equals the subMenuIndex declared in the first loop, so
        // nested items are added to the menu object that already exists.
        for (int i=0; i<node.getChildCount(); i++)
        {
            TreeNode menuItemNode = node.getChildAt(i);
            if (menuItemNode.getChildCount() > 0)
                dumpIESubMenuItem(menuItemNode, itemIndex+i, out);
        }
    }

    /**
     * Write the menu markup for the selected browser.
     *
     * @param out JspWriter to write response on.
     * @exception IOException
     */
    public void dumpMenu(JspWriter out) throws IOException
    {
        // Generate menu
        out.println("<div class='menuWrapper'><div class='menuDepthDiv'><div class='menuDepthDiv'><div class='menuDepthDiv'>");
        // Writes the script between the wrapper divs that are opened and closed around it.
        if (m_isIE)
            dumpIEMenu(out);
        else
            dumpMozillaMenu(out);
        out.println("</div></div></div></div>");
    }

    protected void dumpMozillaHeadContent(JspWriter out) throws IOException
    {
        out.println("<link type='text/css' rel='StyleSheet' href='"+m_szUrlBase+"/css/MxMenu.css'>");
        out.println("<script type='text/javascript' src='"+m_szUrlBase+"/js/MxMenu.js'></script>");
    }

    protected void dumpMozillaMenu(JspWriter out) throws IOException
    {
        if (m_treeModel == null)
            throw new IOException("MxTreeView treeModel not set");

        out.println("<script type='text/javascript' language='JavaScript'>");
        out.print("var menuBar_");     out.print(m_szId);
        // The root script object is created before any bar item, because every addNode call below
        // refers to it.
        out.println(" = new MxMenuItem('menuRoot',null,null,null,true,MxMenuItem.MENUTYPE_ITEM);");
        out.print("MxMenuSetId('");    out.print(m_szId);  out.println("');");

        TreeNode root = (TreeNode) m_treeModel.getRoot();

        for (int i=0; i<root.getChildCount(); i++)
        {
            MxTag tag = MxTreeUtil.convertTreeNode(root.getChildAt(i));

            // A top-level separator variable is suffixed with its raw position i, while buttons
            // use i+1, so the two names never clash.
            if (MxHtmlUtil.isTagFlagSet(tag, "separator"))
            {
                // Separator
                out.print("var vSeparator_");       out.print(i);
                out.println(" = new MxMenuItem('|',null,null,null,true,MxMenuItem.MENUTYPE_SEPARATOR)");
                out.print("menuBar_");              out.print(m_szId);
                out.print(".addNode(vSeparator_");  out.print(i);
                out.println(");");
            }
            else
            {
                // Title
                out.print("var menuButton_");           out.print(i+1);
                // The button is numbered i+1, matching the index passed to dumpMozillaSubMenuItem
                // in the second loop.
                out.print(" = "); dumpOneMozillaBarItem(tag, out);      out.println(";");

                out.print("menuBar_");                  out.print(m_szId);
                out.print(".addNode(menuButton_");      out.print(i+1);
                out.println(");");
            }
        }
        for (int i=0; i<root.getChildCount(); i++)
        {
            dumpMozillaSubMenuItem(root.getChildAt(i), i+1, out);
        }
        // Sets the left margin before displayNode, so the menu is drawn with the margin already in
        // place.
        out.print("MxMenuSetLeftMargin(");
            out.print(m_nLeftMargin);
            out.println(");");
        out.print("menuBar_");        out.print(m_szId);     out.println(".displayNode(false);");
        out.println("</script>");
    }

    protected void dumpMozillaSubMenuItem(TreeNode node, int index, JspWriter out) throws IOException
    {
        for (int i=0; i<node.getChildCount(); i++)
        {
            TreeNode menuItemNode = node.getChildAt(i);
            MxTag menuItemTag = MxTreeUtil.convertTreeNode(menuItemNode);

            // Unlike the IE version, the separator test comes first here, so a separator-flagged
            // node is never declared as a variable even if it has children.
            if (MxHtmlUtil.isTagFlagSet(menuItemTag, "separator"))
            {
                out.print("menuButton_");                           out.print(index);
                out.print(".addNode(new MxMenuItem('separator', null, null, null, false,MxMenuItem.MENUTYPE_SEPARATOR));");
            }
            else
            {
                // This matches the index*100+i passed to the recursion below. Example: index 2,
                // position 4 gives menuButton_204. Names stay distinct only while each node has
                // fewer than 100 children and the nesting is shallow enough that the product fits
                // in an int.
                int itemIndex = index * 100 + i;
                out.print("var menuButton_");                       out.print(itemIndex);
                out.print(" = "); dumpOneMozillaMenuItem(menuItemTag, out); out.println(";");

                out.print("menuButton_");                           out.print(index);
                out.print(".addNode(menuButton_");                  out.print(itemIndex);
                out.println(");");
            }
        }
        for (int i=0; i<node.getChildCount(); i++)
        {
            TreeNode menuItemNode = node.getChildAt(i);
            if (menuItemNode.getChildCount() > 0)
                dumpMozillaSubMenuItem(menuItemNode, index*100+i, out);
        }
    }

    /**
     * Writes the constructor arguments: encoded label, encoded title or null, null url, null
     * target, bold flag, and item type.
     */
    protected static void dumpOneMozillaBarItem(MxTag tag, JspWriter out) throws IOException
    {
        String  szLabel = tag.getAttr("label");
        String  szTitle = tag.getAttr("title");

        out.print("new MxMenuItem('");  out.print(MxHtmlUtil.encodeHtmlEntities(szLabel)); out.print("',");
        if (szTitle != null)    {out.print("'"); out.print(MxHtmlUtil.encodeHtmlEntities(szTitle));out.print("',");}
        else                    {out.print("null,");}

        out.print("null,null,");
        out.print(MxHtmlUtil.isTagFlagSet(tag, "bold"));
        out.print(",MxMenuItem.MENUTYPE_ITEM)");
    }

    /**
     * The arguments follow the same order as a bar item, but the url and target are filled in and
     * passed through escapeJavaScript instead of HTML encoding.
     */
    protected static void dumpOneMozillaMenuItem(MxTag tag, JspWriter out) throws IOException
    {
        String  szLabel     = tag.getAttr("label");
        String  szUrl       = tag.getAttr("url");
        String  szTarget    = tag.getAttr("target");
        String  szTitle     = tag.getAttr("title");

        out.print("new MxMenuItem('");  out.print(MxHtmlUtil.encodeHtmlEntities(szLabel)); out.print("',");

        if (szTitle != null)    {out.print("'"); out.print(MxHtmlUtil.encodeHtmlEntities(szTitle));out.print("',");}
        else                    {out.print("null,");}

        if (szUrl != null)      {out.print("\"");    out.print(escapeJavaScript(szUrl));       out.print("\",");}
        else                    {out.print("null,");}

        if (szTarget != null)   {out.print("'");     out.print(escapeJavaScript(szTarget));    out.print("',");}
        else                    {out.print("null,");}

        out.print(MxHtmlUtil.isTagFlagSet(tag, "bold"));
        out.print(",MxMenuItem.MENUTYPE_ITEM)");
    }

    private static String escapeJavaScript(String s)
    {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i=0; i<s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                || c < 0x20 || c == '\u2028' || c == '\u2029')
            {
                String hex = Integer.toHexString(c);
                // A char is at most 0xFFFF, so hex has 1 to 4 digits. The substring supplies the
                // missing zeros, for example "3c" gets "00".
                sb.append("\\u").append("0000".substring(hex.length())).append(hex);
            }
            else
                sb.append(c);
        }
        return sb.toString();
    }

    public String getId()
    {
        return m_szId;
    }

    /**
     * Returns true only on the first call for this instance and false on every later call.
     */
    public boolean isFirstTime()
    {
        boolean isFirst = m_bFirstTime;
        m_bFirstTime = false;
        return isFirst;
    }

    public void setBrowserIsIe(boolean browserChoice)
    {
        m_isIE = browserChoice;
    }

    public void setId(String szId)
    {
        m_szId = szId;
    }

    public void setLeftMargin(int nLeftMargin)
    {
        m_nLeftMargin = nLeftMargin;
    }

    public void setTreeModel(TreeModel model)
    {
        m_treeModel = model;
        // Sets the bold attribute on the model's tags in place, so bold flags on inner nodes are
        // already set when the menu is written.
        MxTreeUtil.propagateBoldMenus(model);
    }
}
