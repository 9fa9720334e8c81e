package com.hp.mx.html.table;

import com.hp.mx.html.core.MxEcsUtil;
import com.hp.mx.html.core.MxHtmlUtil;

import java.io.IOException;
import java.io.Writer;

import org.apache.ecs.StringElement;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Script;

/**
 * A rendering of a MxTableViewModel using HTML/CSS/Javascript.
 *
 * This class is used to generate a Table view calling dumpWholeTable()
 * which includes dumpTableHiddenPart() and dumpTableVisiblePart(). 
 * Calling dumpForPrinting() a flavor with inactive content and
 * sorting is rendered. 
 *
 * Features include
 *  - core table rendering and scrolling,
 *  - paging, if a paging model is set,
 *  - selection, if the table is selectable,
 *  - sorting, if the table model is a sorting model,
 *  - a message for tables without data,
 *  - Javascript auto-updates, loading the update URL periodically,
 *  - grid-views, where more than one row is placed into one view row,
 *  - a caption.
 */
public class MxTableView2 extends MxTableViewBase
{
    public static final boolean SCROLLING_ON = true;


    protected String m_szCaption = null;
    protected String m_szEmptyString = null;	


    /**
     * Copy the MxTableViewModel without some display-relevant attributes.
     *  @param view Prototype of this MxTableView2 instance.
     */
    public MxTableView2(MxTableView2 view)
    {
        // The copy takes over only locale, id, table model, caption and empty-table text; paging,
        // selection, grid width and URL handler keep the constructor defaults, so the copy renders
        // unpaged, unselectable and outside a grid view. The id is copied so element ids and
        // script names match the original's.
        setInactiveContent(true);
        setInactiveSorting(true);
        setLocale(view.getLocale());
        setId(view.getId());
        setTableModel(view.getTableModel());
        m_szCaption = view.m_szCaption;
        m_szEmptyString = view.m_szEmptyString;
    }



    /**
     * Default constructor.
     */
    public MxTableView2()
    {
    }


    /**
     * Dump the whole table of a copy of this view with inactive
     * content and inactive sorting.
     */
    public void dumpForPrinting(Writer out)
        throws IOException
    {
        // With no selection model the copy passes the URL-handler check, but a missing table model
        // still throws IOException.
        MxTableViewModel view = new MxTableView2(this);

        view.dumpWholeTable(out);
    }


    /**
     * Auto-updating of the table makes Javascript functions available.
     * @param out The destination of this HTML code.
     */
    public void dumpHeadContent(Writer out)
        throws IOException
    {
        // The script links are written even when the table does not auto-update.
        dumpStaticHeadContent(out);

        // if auto-update, write JS functions to head
        if (isAutoUpdating())
        {
            // Names carry the table id so several tables on one page get separate functions and
            // timers, e.g. id "T1" gives "MxTableUpdate_T1". The id must therefore be usable
            // inside a JavaScript identifier.
            String szFn = "MxTableUpdate_" + getId();
            String szTimer = "MxTableTimer_" + getId();

            Script script = MxEcsUtil.getScriptBlock();
            script.addElement("var " + szTimer + " = null;");
            script.addElement("function " + szFn + "() {");
            // Clearing a pending timer first keeps at most one timeout per table, even when the
            // function is also called outside the timer.
            script.addElement("  if (" + szTimer + " != null) {");
            script.addElement("    clearTimeout(" + szTimer + ");");
            script.addElement("    " + szTimer + " = null;");
            script.addElement("  }");
            // The update URL is embedded in a single-quoted JavaScript string.
            script.addElement("  MxIframeLoad("
                                  + "'" + getUpdateUrl() + "'"
                                  + ");");
            // schedule next call
            script.addElement("  " + szTimer + " = "
                                  + "setTimeout("
                                  + "'" + szFn + "()', " + getAutoUpdatePeriodMs()
                                  + ");");

            script.addElement("}");

            script.output(out);
        }
    }


    /**
     * Write the initial auto-update timer, if auto-updating.
     * @param out The destination of this HTML code.
     */
    public void dumpOnLoadContent(Writer out)
        throws IOException
    {
        if (isAutoUpdating())
        {
            // These names must be built exactly as in dumpHeadContent, which declares the timer
            // and the function this timer calls.
            String szFn = "MxTableUpdate_" + getId();
            String szTimer = "MxTableTimer_" + getId();

            // set initial timer
            println(out, szTimer + " = "
                        + "setTimeout("
                        + "'" + szFn + "()', " + getAutoUpdatePeriodMs()
                        + ");");
        }
    }


    public void dumpPagingInfo(Writer out)
        throws IOException
    {
        // Throws IOException before anything is written if no table model is set.
        super.dumpPagingInfo(out);

        if (isPagingPossible())
        {
            // create the table into the buffer
            StringElement table = new StringElement();
            // Only the paging feature is applied, so just the paging controls are rendered. Output
            // happens after the feature has finished with the buffer.
            new MxTableFeaturePaging().applyToWhole(this, table);

            // add table to the division
            table.output(out);
        }
    }


    /**
     * Create and output a partial table for the given rows, referring
     * to features advertised by this MxTableView2 instance.
     * @param rows The rows to be rendered.
     * @param out The destination of the table to created.
     */
    public void dumpPartialTable(int[] rows, Writer out)
        throws IOException
    {
        // Only the table model is checked here, not the URL handler.
        super.dumpPartialTable(rows, out);

        // create the table into the buffer
        StringElement table = new StringElement();
        // Features are applied in the same order as in dumpTableVisiblePart; keep both sequences
        // in step.
        new MxTableFeatureCore().applyToPartial(this, rows, table);
        new MxTableFeatureScrolling().applyToPartial(this, rows, table);
        if (isPagingPossible())
        {
            new MxTableFeaturePaging().applyToPartial(this, rows, table);
        }
        if (isSelectable())
        {
            new MxTableFeatureSelection().applyToPartial(this, rows, table);
        }
        if (isSortable())
        {
            new MxTableFeatureSorting().applyToPartial(this, rows, table);
        }
        // Applied unconditionally, also when the table has rows.
        new MxTableFeatureNoData().applyToPartial(this, rows, table);
            

        // add table to the division
        table.output(out);
    }


    /**
     * Write the links to the scripts needed by this table class.
     */
    public static void dumpStaticHeadContent(Writer out)
        throws IOException
    {
        // initialize MxIframeLoad functions
        MxHtmlUtil.dumpLinkToScript(MxHtmlUtil.JS_MxIframes, MxHtmlUtil.INCLUDE_TAGS, out);

        // initialize the table manager JS functions
        MxHtmlUtil.dumpLinkToScript(MxHtmlUtil.JS_tableManager, MxHtmlUtil.INCLUDE_TAGS, out);

        // initialize JavaScripts to work with this table class
        MxHtmlUtil.dumpLinkToScript(MxHtmlUtil.JS_MxTable2, MxHtmlUtil.INCLUDE_TAGS, out);
    }


    /**
     * Writes the visible table plus a script that copies it into the parent document. The output
     * is meant for a child frame whose parent already shows this table under the same ids. No
     * hidden part is written.
     */
    public void dumpTableForCopying(Writer out)
        throws IOException
    {
        dumpTableVisiblePart(out);

        Script script = MxEcsUtil.getScriptBlock();

        // copy the selection flags to the parent
        if (isSelectable())
        {
            // The parent's preselection flags are refreshed, matching the globals
            // dumpTableVisiblePart sets in its own document.
            script.addElement(
                "parent."
                + "PRESELECTED_" + getId()
                + " = " + areAllRowsPreselectedOutsideCurrentPage()
                + ";\n");
            script.addElement(
                "parent."
                + "PRESELECTION_DEFAULT_" + getId()
                + " = " + getPreselectionDefault()
                + ";\n");
        }
        // copy the main table
        script.addElement(
          "  var o1 = parent.document.getElementById('"
          + getId()
          + "');\n");
        script.addElement(
          "  var o2 = document.getElementById('"
          + getId()
          + "');\n");
        // The table's container is replaced as a whole, so both documents must wrap the table the
        // same way. The parent must contain the table id, since o1 is not checked for null.
        script.addElement(
          "  o1.parentNode.innerHTML = o2.parentNode.innerHTML;\n");

        // copy the paging div (does not exist each time)
        script.addElement(
          "  o1 = parent.document.getElementById('"
          + MxTableFeaturePaging.getDivId(this)
          + "');\n");
        // and it may not exist in the current document
        script.addElement(
          "  o2 = document.getElementById('"
          + MxTableFeaturePaging.getDivId(this)
          + "');\n");
        // Either document may lack the paging div, so it is copied only when both have it.
        script.addElement(
          "  if (o1 != null && o2 != null)\n");
        script.addElement(
          "    o1.innerHTML = o2.innerHTML;\n");

        // copy the scrolling header
        script.addElement(
            "  o1 = parent.document.getElementById('"
            + MxTableFeatureScrolling.getHeaderDivId(this)
            + "');\n");
        script.addElement(
            "  o2 = document.getElementById('"
            + MxTableFeatureScrolling.getHeaderDivId(this)
            + "');\n");
        // and it may not exist in the current document
        script.addElement(
          "  if (o1 != null && o2 != null)\n");
        script.addElement(
            "    o1.innerHTML = o2.innerHTML;\n");
        // finally, control whether to hide the header
        script.addElement(
            "  if (o1 != null)\n");
        // The column header is hidden in grid view, where columns are grid cells named "-grid-"
        // rather than model columns.
        if (isGridView())
        {
            script.addElement(
                          "    o1.style.display = 'none';\n");
        }
        else
        {
            script.addElement(
                  "    o1.style.display = 'block';\n");
        }

        // finally, get the parent handler (if it exist)
        // and tell it to reset itself
        script.addElement(
          "  if (parent.ourTableManager) parent.ourTableManager.init();\n");

        script.output(out);
    }


    /**
     * Dump all form elements needed for communication with the server.
     * @param out The destination of this HTML code.
     */
    public void dumpTableHiddenPart(Writer out)
        throws IOException
    {
        // Throws IOException for a missing table model, or for a selection model without a URL
        // handler.
        super.dumpTableHiddenPart(out);

        // BEG add form elements
        if (getUrlHandler() != null)
        {
            Script script = MxEcsUtil.getScriptBlock();
            // The handler URL is embedded in a single-quoted JavaScript string under a per-table
            // global name.
            script.addElement("var FORM_URL_" + getId()
                              + " = '" + getUrlHandler() + "';");
            script.output(out);
        }
        // END


        // if auto-updating, add a hidden division
        if (isAutoUpdating())
        {
            // The hidden division exists only while auto-updating; its id is derived from the
            // table id.
            String szDivId = "UPDATE_DIV_" + getId();

            Div div = new Div();
            div.setID(szDivId);
            div.setStyle("display:none");
            div.output(out);
	    }
    }


    /**
     * Create and output the table. The table must contain the features
     * advertised by this MxTableView2 instance.
     * @param out The destination of this HTML code.
     */
    public void dumpTableVisiblePart(Writer out)
        throws IOException
    {
        // Same checks as the hidden part; nothing is written if they fail.
        super.dumpTableVisiblePart(out);

        // set the flag for selection
     	Script script = MxEcsUtil.getScriptBlock();
        // SELECTABLE_ is always assigned, true or false. The preselection flags are assigned only
        // for selectable tables, under the names dumpTableForCopying writes into the parent.
        script.addElement("SELECTABLE_" + getId()
                          + " = " + isSelectable() + ";");
        if (isSelectable())
        {
            script.addElement("PRESELECTED_" + getId()
                              + " = " + areAllRowsPreselectedOutsideCurrentPage() + ";");
            script.addElement("PRESELECTION_DEFAULT_" + getId()
                              + " = " + getPreselectionDefault() + ";");
        }
		script.output(out);

        // create the table into the buffer
        StringElement table = new StringElement();
        // Keep this feature order in step with dumpPartialTable.
        new MxTableFeatureCore().applyToWhole(this, table);
        new MxTableFeatureScrolling().applyToWhole(this, table);
        if (isPagingPossible())
        {
            new MxTableFeaturePaging().applyToWhole(this, table);
        }
        if (isSelectable())
        {
            new MxTableFeatureSelection().applyToWhole(this, table);
        }
        if (isSortable())
        {
            new MxTableFeatureSorting().applyToWhole(this, table);
        }
        new MxTableFeatureNoData().applyToWhole(this, table);
            
        // add table to the division
        table.output(out);
    }


    /**
     * Get the caption for this table.
     * @return This instances caption string. <code>null</code> if
     *  not set.
     */
    public String getCaption()
    {
        return m_szCaption;
    }


    /**
     * Get a string to be rendered, if the table is empty. If none is
     * set, a default string for the current locale is returned.
     * @return This instances empty string, or the localized default.
     */
    public String getEmptyString()
    {
        if (m_szEmptyString == null)
        {
            // Only null selects the localized default; an explicitly set empty string is returned
            // as is.
            return MxHtmlUtil.getResourceString(getLocale(), "defaultEmpty", "");
        }
        else 
        {
            return m_szEmptyString;
        }
    }


    /**
     * Set the caption.
     * @param sz A string used to as a caption.
     */
    public void setCaption(String sz)
    {
        m_szCaption = sz;
    }


    /**
     * Set the string to be rendered, if the table is empty.
     */
    public void setEmptyString(String sz)
    {
        m_szEmptyString = sz;
    }
}
