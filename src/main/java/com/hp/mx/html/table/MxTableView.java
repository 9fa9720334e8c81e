/*
 * Renders a table model as HTML with an optional selection column, sortable column headers and
 * paging controls, along with the JavaScript glue they call. The visible part goes through
 * dumpInnerTable: the paging bar, then the header row (row index -1 throughout), then the data
 * rows of the current page range. Each row is built by dumpRowBegin, an optional selection cell,
 * and one dumpCell per column whose text comes from encodeCell. The hidden part writes a script
 * that defines functions whose names end in m_szIntId, matching the onclick, href and onkeypress
 * attributes written into rows, the select-all link and the page input. Sort and paging links load
 * URLs through MxIframeLoad, and dumpTableForCopying writes the table with a script that copies it
 * into the parent document's elements carrying the same ids.
 */
package com.hp.mx.html.table;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxTag;

import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;

import javax.swing.table.TableModel;

public class MxTableView extends MxTableViewBase {
    /**
     * Image file names, resolved against getUrlBase() + "/images/"; the check images are used when
     * multi-selection is on, and the radio images otherwise.
     */
    static public final String 	IMG_RADIO_0 = "radio_0.gif";
    static public final String 	IMG_RADIO_1 = "radio_1.gif";
    static public final String 	IMG_CHECK_0 = "check_0.gif";
    static public final String 	IMG_CHECK_1 = "check_1.gif";

    /**
     * Sort indicator images; IMG_SORT_BY_SEL marks the selector column as a sort target when
     * nothing is sorted by it.
     */
    static public final String 	IMG_SORT_DOWN = "table_down.gif";
    static public final String 	IMG_SORT_UP = "table_up.gif";
    static public final String 	IMG_SORT_BY_SEL = "table_sortbysel.gif";

    static public final String 	IMG_PAGE_FIRST = "page_first.gif";
    static public final String 	IMG_PAGE_LAST = "page_last.gif";
    static public final String 	IMG_PAGE_PREV = "page_prev.gif";
    static public final String 	IMG_PAGE_NEXT = "page_next.gif";

    /**
     * CSS classes for cells; the _LAST variants are given to the rightmost cell of each row.
     */
    static public final String  CSS_HEADER = "mxtable-header";
    static public final String  CSS_HEADER_LAST = "mxtable-header-last";
    static public final String  CSS_CONTENT = "mxtable-content";
    static public final String  CSS_CONTENT_LAST = "mxtable-content";

    /**
     * Row classes that dumpRowBegin chooses from isRowSelected.
     */
    static public final String  CSS_SELECTED_0 = "mxtable-sel-0";
    static public final String  CSS_SELECTED_1 = "mxtable-sel-1";
    static public final String  CSS_ANCHOR = "mxtable-anchor";

//
//  Data
//

    protected MxTableSortingModel m_sortingModel = null;

//
//  Methods
//

	protected String buildTableDivStyle() {
        // Builds an inline style attribute from the width and height. With width "300px" and no
        // height the result is " style='overflow:auto;width:300px'"; with both set it is
        // "...width:300px;height:200px'".
        String szDiv = "";
        if (getWidth() != null)
            szDiv = "width:" + getWidth();

        if (getHeight() != null) {
            if (!szDiv.equals(""))
                szDiv += ";";
            szDiv += "height:" + getHeight();
        }
        // When neither dimension is set, an empty string is returned, so the outer div gets no
        // style attribute.
        if (!szDiv.equals(""))
            szDiv = " style='overflow:auto;" + szDiv + "'";

        return szDiv;
    }

    protected void dumpCell(int iRow, int iCol, String szClass, String szData, Writer out) throws IOException {
        // Alignment comes from getCellAlignment, which returns an empty string for the header and
        // selector cells.
        out.write("<td class='" +szClass+ "' " + getCellAlignment(iRow, iCol) + ">");

        // Empty or null data falls through to a non-breaking space, so the cell keeps its height.
        // Sort decorations are also skipped in that case.
        if (szData != null && szData.length() > 0) {
            // On a sortable header, every column except the selector column has its label wrapped
            // in a sort link. Every column, the selector included, then gets the sort indicator
            // after the label.
            boolean bSortingHeader = iRow == -1 && isSortable();
            boolean bUseSortAnchor = bSortingHeader && iCol != MxTableSortingModel.ID_SELECTOR;
            if (bUseSortAnchor)
                out.write(getSortAnchor(iCol, true));

            out.write(szData);

            if (bSortingHeader) {
                if (bUseSortAnchor)
                    out.write("</a>");
                out.write(getSortIndicator(iCol));
            }
        }
        else
            out.write("&nbsp;");

        println(out, "</td>");
    }

    protected void dumpContentRows(Writer out) throws IOException {
        // The range is half-open: range[0] is the first row shown, and range[1] is one past the
        // last.
        int range[] = getRowRange(DATA);
        for (int iRow = range[0]; iRow < range[1]; iRow++)
            dumpRow(iRow, out);
    }

    public void dumpHeadContent(Writer out) throws IOException {
        // Adds the table, iframe and browser scripts that the generated handlers and MxIframeLoad
        // links call, plus the table stylesheet.
        MxHtmlUtil.dumpLinkToScript(MxHtmlUtil.JS_MxTable, MxHtmlUtil.INCLUDE_TAGS, out);
        MxHtmlUtil.dumpLinkToScript(MxHtmlUtil.JS_MxIframes, MxHtmlUtil.INCLUDE_TAGS, out);
        MxHtmlUtil.dumpLinkToScript(MxHtmlUtil.JS_MxBrowser, MxHtmlUtil.INCLUDE_TAGS, out);
        MxHtmlUtil.dumpLinkToStyle(getUrlBase() + "/css/MxTable.css", out);
    }

    protected void dumpHiddenContent(Writer out) throws IOException {
        println(out, "<script>");
        // Exposes the handler URL as a page variable named after the table id.
        println(out, "var FORM_URL_" + getId() + " = '" + getUrlHandler() + "';");
        println(out, "</script>");
    }

    protected void dumpImgTag(String szName, String szTitle, Writer out) throws IOException
    {
        out.write("<img align='absbottom' border='0' src='" + getUrlBase() +
                    "/images/" + szName + "' title='" + szTitle + "'>");
    }

    protected void dumpInnerTable(Writer out) throws IOException {

        // The paging bar goes first and is placed outside the scrolling div.
        dumpPagingDiv(out);

        println(out, "<div class='mxtable-outer' " + buildTableDivStyle() + ">");
        println(out, "<table id='" +getId() + "' " +
            "border=0 cellpadding=0 cellspacing=0>");

		// Row -1 is the header row; dumpRow and its helpers treat it specially.
		dumpRow(-1, out);
        dumpContentRows(out);
        println(out, "</table>");
        println(out, "</div>");
    }

    protected void dumpPagingAnchor(String szCmd, Writer out) throws IOException {
        // Paging links go through MxIframeLoad with a command of "first", "prev", "next" or
        // "last".
        out.write("<a style='text-decoration: none' " +
                "href='javascript:MxIframeLoad(\"" + getPagingUrl(szCmd) + "\")'>");

    }

    protected void dumpPagingDiv(Writer out) throws IOException {
        if (!isPaging())
            return;
        println(out, "<div class='mxtable-paging-form' " +
            "id='ID_SUMMARY_" + getId() + "'>");

        // The input shows the page 1-based, because getCurrentPage() is 0-based. Pressing Enter
        // (key code 13) calls the goToPage function written by dumpSelectionShims.
        String szPageCurrent = "<input onkeypress='if (event.keyCode == 13) " +
                       "goToPage" + m_szIntId + "()'" +
                       " id='ID_PAGE_" + getId() + "' type='text' style='width: 3em' value='" +
                      (getPagingModel().getCurrentPage() + 1) + "'>";
        String szPageCount = "" + getPageCount();

        // MessageFormat arguments for the "page-nav" resource: {0} is the go link, {1} the page
        // input HTML and {2} the page count. Its default is "", so nothing is written if the
        // resource is missing.
        Object[] args = {
                "javascript:goToPage" + m_szIntId + "()",
                szPageCurrent,
                szPageCount};
        println(out, new MessageFormat(
                MxHtmlUtil.getResourceString(getLocale(), "page-nav", "")).format(args));

        out.write("&nbsp;");

        dumpPagingAnchor("first", out);
        dumpImgTag(IMG_PAGE_FIRST,
            MxHtmlUtil.getResourceString(getLocale(), "page-first", "Go To First Page"), out);
        out.write("</a>");

        dumpPagingAnchor("prev", out);
        dumpImgTag(IMG_PAGE_PREV,
            MxHtmlUtil.getResourceString(getLocale(), "page-prev", "Go To Previous Page"), out);
        out.write("</a>");

        dumpPagingAnchor("next", out);
        dumpImgTag(IMG_PAGE_NEXT,
            MxHtmlUtil.getResourceString(getLocale(), "page-next", "Go To Next Page"), out);
        out.write("</a>");


        dumpPagingAnchor("last", out);
        dumpImgTag(IMG_PAGE_LAST,
            MxHtmlUtil.getResourceString(getLocale(), "page-last", "Go To Last Page"), out);
        out.write("</a>");

        println(out, "&nbsp;");

        // Arguments for "page-range", shown 1-based. For a range of [20, 30) over 95 rows they are
        // "21", "30" and "95".
        int range[] = getRowRange(DATA);
        args = new Object[] {
                range[0] + 1 + "",
                range[1] + "",
                getRowCount(DATA) + "",
                };
        println(out, new MessageFormat(MxHtmlUtil.getResourceString(
                getLocale(), "page-range", "")).format(args));

        println(out, "</div>");
    }

    public void dumpPartialTable(int iRows[], Writer out) throws IOException {
        // Only rows below getRowCount(DATA) are written. Higher indexes are skipped with a console
        // message instead of being rendered.
        super.dumpPartialTable(iRows, out);
        for (int i = 0; i < iRows.length; i++) {
            if (iRows[i] < getRowCount(DATA))
                dumpRow(iRows[i], out);
            else
                System.out.println("MxTableView : row " +iRows[i]+ " out of bounds");
        }
    }

    protected void dumpRow(int iRow, Writer out) throws IOException {
        // The header row and data rows use different class pairs.
        String szClass  = iRow == -1 ? CSS_HEADER : CSS_CONTENT;
        String szClassLast = iRow == -1 ? CSS_HEADER_LAST : CSS_CONTENT_LAST;

		dumpRowBegin(iRow, out);

        int iColCount = getColumnCount(DATA);
        // When there are no data columns, the selection cell is the last cell in the row and gets
        // the _LAST class.
        dumpSelectionBoxIfNeeded(iRow, iColCount > 0 ? szClass : szClassLast, out);

		for (int iCol = 0; iCol < iColCount; iCol++) {
            // Only the final column gets the _LAST class.
            boolean bNotLast = iCol < (iColCount - 1);
            dumpCell(iRow, iCol, bNotLast ? szClass : szClassLast, encodeCell(iRow, iCol), out);
        }

        dumpRowEnd(out);
    }

	protected void dumpRowBegin(int iRow, Writer out) throws IOException {
        String szClick = "";
        // Only data rows get the click handler, so clicking the header row does not toggle
        // selection.
        if (iRow != -1 && isSelectable())
            szClick = " onclick='selectionShim" + m_szIntId +
                       "(this)'";

        // The header row's class also comes from isRowSelected(-1).
        String szClass = isRowSelected(iRow) ? CSS_SELECTED_1 : CSS_SELECTED_0;

        String szClassAttr = " class='" + szClass + "'";
        println(out, "<tr" + szClassAttr + szClick + ">");
    }

    protected void dumpRowEnd(Writer out) throws IOException {
        println(out, "</tr>");
    }

    protected void dumpSelectionBoxIfNeeded(int iRow, String szClass, Writer out) throws IOException {
        if (!isSelectable())
            return;

        // Check images are used for multi-selection and radio images for single selection.
        String szImg0 = isMultiSelectable() ? MxTableView.IMG_CHECK_0 : MxTableView.IMG_RADIO_0;
        String szImg1 = isMultiSelectable() ? MxTableView.IMG_CHECK_1 : MxTableView.IMG_RADIO_1;

		String szImg = "<img border='0' src='" + getUrlBase() +
                    "/images/" + szImg0 + "'>";

        // The header box shows as checked in multi-select mode when every row is preselected.
        if (isRowSelected(iRow) ||
                (isMultiSelectable() && iRow == -1 && areAllRowsPreselected()))
            szImg = "<img border='0' src='" + getUrlBase() +
                    "/images/" + szImg1 + "'>";

        String szCell = szImg;
        // In the header, the box is a select-all link in multi-select mode; in single-select mode
        // the cell is empty and renders as a non-breaking space.
        if (iRow == -1) {
            szCell = "";
            if (isMultiSelectable()) {
                String szClick = "selectAllShim" + m_szIntId +
                       "()";
                szCell = "<a href='javascript:" + szClick + "'>" + szImg + "</a>";
            }
        }
        // ID_SELECTOR is passed as the column so that dumpCell and getCellAlignment recognize the
        // selector cell.
        dumpCell(iRow, MxTableSortingModel.ID_SELECTOR, szClass, szCell, out);
    }

    protected void dumpSelectionShims(Writer out) throws IOException {
        println(out, "<script language='JavaScript' type='text/javascript'>");
        println(out, "    function selectionShim" + m_szIntId + "(obj) {");
        // The handler depends on the selection mode. The trailing boolean tells the script whether
        // a selection model is present.
        String szFn = isMultiSelectable() ? "p_MxTableOnClickMulti" : "p_MxTableOnClickSingle";
        println(out, "        " + szFn + "(obj, " +
                "'" + m_szOnSelectionChange + "'," +
                "'" + getId() + "'," +
                (getSelectionModel() != null) + ");");
        println(out, "    }");
        println(out, "    function selectAllShim" + m_szIntId + "() {");
        println(out, "        p_MxTableClickAll('" + m_szOnSelectionChange + "',"
                                        + "'" + getId() + "',"
                                        + (getSelectionModel() != null) + ");"  );
        println(out, "    }");
        // paging
        String szUrl = getPagingUrl("true");
        szUrl = MxHtmlUtil.addUrlParam(szUrl, "page=");
        println(out, "    function goToPage" + m_szIntId + "() {");
        println(out, "        var szPage = document.getElementById('ID_PAGE_" + getId() + "').value;");
        println(out, "        var szUrl = '" + szUrl + "' + szPage;");
        println(out, "        MxIframeLoad(szUrl);");
        println(out, "    }");
        println(out, "</script>");
    }

    public void dumpTableForCopying(Writer out) throws IOException {
        // Meant to be loaded inside an iframe. The script replaces the parent's table container
        // and paging summary with this freshly rendered copy, matched by the ids that
        // dumpInnerTable and dumpPagingDiv write.
        dumpInnerTable(out);
        println(out, "<script language='JavaScript' type='text/javascript'>");
        println(out, "  var o1 = parent.document.getElementById('" + getId() + "');");
        println(out, "  var o2 = document.getElementById('" + getId() + "');");
        println(out, "  o1.parentNode.innerHTML = o2.parentNode.innerHTML");
        println(out, "  o1 = parent.document.getElementById('ID_SUMMARY_" + getId() + "');");
        println(out, "  o2 = document.getElementById('ID_SUMMARY_" + getId() + "');");
        // The summary div only exists when paging is on, so it is copied only if both documents
        // have it.
        println(out, "  if (o1 != null && o2 != null)");
        println(out, "    o1.innerHTML = o2.innerHTML");
        println(out, "</script>");
    }

    public void dumpTableHiddenPart(Writer out) throws IOException {
        super.dumpTableHiddenPart(out);

        // The FORM_URL variable is written only when a handler URL is set. The shim functions are
        // always written.
        if (getUrlHandler() != null)
            dumpHiddenContent(out);

        dumpSelectionShims(out);
    }
		
    public void dumpTableVisiblePart(Writer out) throws IOException {
        super.dumpTableVisiblePart(out);
    	// A one-cell wrapper table holds the inner table.
    	println(out, "<table border=0 cellpadding=0 cellspacing=0><tr><td>");
        dumpInnerTable(out);
        println(out, "</td></tr></table>");
    }

//
//  Helpers
//

    protected String encodeCell(int r, int c) {
        // Header cells take the column name; data cells take the model value.
        String szData = "";
        if (r == -1)
            szData = getColumnName(DATA, c);
        else {
            Object o = getValueAt(DATA, r, c);

            // MxTag values are rendered by getMxTag and return early, so they bypass the
            // html-marker check below.
            if (o instanceof MxTag) {
                return getMxTag((MxTag)o);
            }

            if (o != null)
                szData = o.toString();
        }

        // Text wrapped in "<html>...</html>" is written raw with the markers removed, so
        // "<html><b>x</b></html>" becomes "<b>x</b>". Any other text is entity-encoded.
        if (szData.startsWith("<html>") && szData.endsWith("</html>")) {
            szData = szData.replaceFirst("<html>", "");
            szData = szData.replaceFirst("</html>", "");
            return szData;

        }
        else
            return MxHtmlUtil.encodeHtmlEntities(szData);
    }

    protected String getCellAlignment(int r, int c) {
        String szResult = "";
        // Header and selector cells get no alignment.
        if (r == -1 || c == MxTableSortingModel.ID_SELECTOR)
            return szResult;

        Object o = getValueAt(DATA, r, c);
        String szAlign;
        // An MxTag's align and valign become CSS. With align=center and valign=top, the first step
        // gives " style='text-align:center'". The second step drops the closing quote and appends
        // ";vertical-align:top'".
        if (o instanceof MxTag) {
            MxTag tag = (MxTag)o;
            szAlign = tag.getAttr("align");
            if (szAlign != null)
                szResult = " style='text-align:" +szAlign+ "'";
            szAlign = tag.getAttr("valign");
            if (szAlign != null)
                szResult = ((szResult.length() == 0) ? " style='" : szResult.substring(0, szResult.length() - 1) + ";") + "vertical-align:" +szAlign+ "'";
        }
        else if (o instanceof Integer) {
            szResult = " style='text-align:right'";
        }
        return szResult;
    }

    protected String getMxTag(MxTag tag) {

    	String szId = "";
        // Id, url, target, title and img attribute values are entity-encoded before going into the
        // markup.
        if (tag.getAttr("id") != null)
            szId = " id='" + MxHtmlUtil.encodeHtmlEntities(tag.getAttr("id")) + "'";

    	String szTag = null;
    	String szHref = "";
    	String szTitle = null;
    	String szTarget = "";
    	String szUrl = tag.getAttr("url");

        szTag = "a";
        // A tag with a url becomes a link, with an optional target; without one it becomes a plain
        // span.
        if (szUrl == null) {
            szTag = "span";
            szUrl = "";
        }
        else {
            szHref = " href=\"" + MxHtmlUtil.encodeHtmlEntities(szUrl) + "\"";
            String szFrame = tag.getAttr("target");
            if (szFrame != null)
                szTarget  = "target='" + MxHtmlUtil.encodeHtmlEntities(szFrame) + "'";
        }

        szTitle = tag.getAttr("title");
        if (szTitle != null)
        	szTitle = " title='" + MxHtmlUtil.encodeHtmlEntities(szTitle) + "'";
        else
            szTitle = "";

        StringBuffer sb = new StringBuffer("<" + szTag + szId + szHref + szTitle + szTarget + ">");

        String szImgLabel = tag.getAttr("img");

        // An optional image goes before the label.
        if (szImgLabel != null) {
            sb.append("<img align='absbottom' border='0' src='" + MxHtmlUtil.encodeHtmlEntities(szImgLabel) + "'>&nbsp;");
        }

        // The label is written raw only when the tag's "html" flag is set.
        if (MxHtmlUtil.isTagFlagSet(tag, "html"))
            sb.append(tag.getAttr("label"));
        else
            sb.append(MxHtmlUtil.encodeHtmlEntities(tag.getAttr("label")));

        sb.append("</"  +szTag+  ">");
        return sb.toString();
	}

    /**
     * The CSS class is left off when the anchor wraps the sort indicator image rather than the
     * header text.
     */
    protected String getSortAnchor(int iCol, boolean bNeedCss) {
        String szAnchor = "<a";
        if (bNeedCss)
            szAnchor += " class='" +CSS_ANCHOR+ "'";
        szAnchor += " href='javascript:MxIframeLoad(\"" +
            getSortUrl(iCol) + "\")'>";
        return szAnchor;
    }
    
    protected String getSortIndicator(int iCol) {
        String szImgSort = "";
        boolean bSortUp = true;
        boolean bUseHref = false;

        // For the sorted column, the up or down image follows the current direction.
        if (isSortedBy(iCol)) {
            bSortUp = getCurrentSortUp(iCol);
            if (bSortUp)
                szImgSort = "<img border='0' src='" + getUrlBase() +
                            "/images/" + IMG_SORT_UP + "'>";
            else
                szImgSort = "<img border='0' src='" + getUrlBase() +
                            "/images/" + IMG_SORT_DOWN + "'>";

            // When the table is sorted by the selector column, the indicator is itself a sort
            // link. Otherwise a space is added before the image.
            if (isSortedBy(MxTableSortingModel.ID_SELECTOR))
                bUseHref = true;
            else if (isSortedBy(iCol))
                szImgSort = "&nbsp;" + szImgSort;
        }
        else if (isMultiSelectable() && iCol == MxTableSortingModel.ID_SELECTOR) {
            szImgSort = "<img border='0' src='" + getUrlBase() +
                                    "/images/" + IMG_SORT_BY_SEL + "'>";
            bUseHref = true;
        }

        if (bUseHref)
            szImgSort = "<span style='width:2'></span>" +
                    getSortAnchor(iCol, false) + szImgSort + "</a>";

        return szImgSort;
    }

    public void setTableModel(TableModel model) {
        super.setTableModel(model);
        // The sorting model is cached after the base class sets the new model, so it matches that
        // model.
        m_sortingModel = getSortingModel();
    }
}
