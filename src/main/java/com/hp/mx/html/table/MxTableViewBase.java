package com.hp.mx.html.table;

import com.hp.mx.html.core.MxHtmlUtil;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * A base class for an HTML rendering of a MxTableViewModel.
 *
 * Vantage DATA is the table model vantage, VIEW the view vantage.
 */
public abstract class MxTableViewBase implements
         MxTableViewModel, 
         Serializable
{
    protected int m_autoUpdatePeriodMs;
    protected boolean m_bAutoUpdating;
    protected boolean m_bInactiveContent;
    protected boolean m_bInactiveSorting;
    protected boolean m_bSelectionDisabled;
    protected int m_gridWidth;

    protected Locale m_locale = Locale.getDefault();

    protected MxTablePagingModel m_pagingModel;
    protected MxTableSelectionModel m_selectionModel;

    protected String m_szHeight;

    protected String m_szIdTable;
    protected final String m_szIntId;
    protected String m_szOnAutoUpdate;
    protected String m_szOnSelectionChange;

    protected String m_szUrlBase;
    protected String m_szUrlHandler;
    protected String m_szWidth;

    protected TableModel m_tableModel = null;

	

    public MxTableViewBase()
    {
        m_selectionModel = null;
        m_pagingModel = null;
        m_bSelectionDisabled = false;
        // -1 means no grid view; see isGridView.
        m_gridWidth = -1;

        m_bInactiveContent = false;
        m_bInactiveSorting = false;

        m_szUrlBase = MxHtmlUtil.URL_BASE;
        // A random default keeps unconfigured tables on one page apart; setId replaces it.
        m_szIdTable = "ID_MXTABLE_" + MxHtmlUtil.getRandom();
        m_szWidth = null;
        m_szHeight = null;

        m_szOnSelectionChange = "";
        m_szUrlHandler = null;
        m_bAutoUpdating = false;
        // The default period is 5000 ms, i.e. 5 seconds.
        m_autoUpdatePeriodMs = 5000;
        m_szOnAutoUpdate = "";

        m_szIntId = MxHtmlUtil.getRandom();
    }



    /**
     * Return true, if all rows are preselected.
     */
    protected boolean areAllRowsPreselected()
    {
        // Table-model vantage. An empty table yields false, because bResult starts as n > 0.
        int n = getRowCount(DATA);
        boolean bResult = (n > 0);
        for (int r = 0; r < n; r++)
        {
            if (! isRowSelected(r))
            {
                return false;
            }
        }

        return bResult;
    }


    /**
     * Return true, if all rows that are not displayed
     * are preselected.
     */
    protected boolean areAllRowsPreselectedOutsideCurrentPage()
    {
        // Without paging every row is on screen, so nothing lies outside the page. With paging an
        // empty table yields false. Example: 25 rows, 10 per page, current page 1 gives range [10,
        // 20); rows 0-9 and 20-24 must all be selected.
        if (! isPaging())
        {
            return true;
        }
        else
        {
            int[] range = getRowRange(DATA);
            int n = getRowCount(DATA);
            boolean bResult = (n > 0);
            for (int r = 0; r < n; r++)
            {
                if (    (  (r < range[0]) 
                        || (r >= range[1])
                        )
                    && (! isRowSelected(r))
                   )
                {
                    return false;
                }
            }

            return bResult;
        }
    }


    /**
     * A hook called in the BODY element to set up initialization.
     *
     * @param out The destination of this HTML code.
     */
    public void dumpOnLoadContent(Writer out)
        throws IOException
    {
    }

    public void dumpPagingInfo(Writer out)
        throws IOException
    {
        // check BeanProperties
        if (getTableModel() == null)
        {
            throw new IOException("MxTableView tableModel not set");
        }
    }



    /**
     * Check the properties needed to output a partial table for the
     * given rows.
     * @param rows The rows to be rendered.
     * @param out The destination of the table to created.
     */
    public void dumpPartialTable(int[] rows, Writer out)
        throws IOException
    {
        // check BeanProperties
        if (getTableModel() == null)
        {
            throw new IOException("MxTableView tableModel not set");
        }
    }
    


    public void dumpTableHiddenPart(Writer out)
        throws IOException
    {
        // check BeanProperties
        if (getTableModel() == null)
        {
            throw new IOException("MxTableView tableModel not set");
        }

        // A selection model needs a URL handler to report selections to.
        if ((getSelectionModel() != null)
            && (getUrlHandler() == null))
        {
            throw new IOException("MxTableView urlHandler not set");
        }
    }

    /**
     * Check the properties needed to output the table.
     * @param out The destination of this HTML code.
     */
    public void dumpTableVisiblePart(Writer out)
        throws IOException
    {
        // check BeanProperties
        if (getTableModel() == null)
        {
            throw new IOException("MxTableView tableModel not set");
        }

        if ((getSelectionModel() != null)
            && (getUrlHandler() == null))
        {
            throw new IOException("MxTableView urlHandler not set");
        }
    }

    /**
     * Dump all parts of the table.
     * @param out The destination of this HTML code.
     */
    public void dumpWholeTable(Writer out)
        throws IOException
    {
        // The hidden part comes first, so its checks throw before any table markup is written.
        dumpTableHiddenPart(out);
        dumpTableVisiblePart(out);
    }



    /**
     * Return the time [ms] between two updates, if auto-update enabled.
     * @see MxTableViewModel.getAutoUpdatePeriodMs()
     */
    public int getAutoUpdatePeriodMs()
    {
        return m_autoUpdatePeriodMs;
    }

    public int getColumnCount(int nVantage)
    {
        // In the view vantage of a grid the columns are grid cells, so the grid width replaces the
        // model's column count. A table model must be set.
        int n = getTableModel().getColumnCount();
        if (    (nVantage == VIEW)
             && (isGridView()))
        {
            n = getGridWidth();
        }

        return n;
    }

    public String getColumnName(int nVantage, int c)
    {
        if (    (nVantage == VIEW)
             && (isGridView()))
        {
            return "-grid-";
        }
        else
        {
            return getTableModel().getColumnName(c);
        }
    }

    /**
     * <em>Table</em> model (not visible) vantage. The index c is 
     * interpreted according to the current table model's API.
     */
    protected boolean getCurrentSortUp(int c)
    {
        // The sorted column reports the table's current direction; other columns report their own
        // default direction.
        boolean bSortedBy = isSortedBy(c);
        if (bSortedBy)
        {
            return getSortingModel().getTableSortUp();
        }
        else
        {
            return getSortingModel().getColumnSortUp(c);
        }
    }


    /**
     * Return the number of columns if in a grid, -1 if not.
     * @see MxTableViewModel.getGridWidth()
     */
    public int getGridWidth()
    {
        return m_gridWidth;
    }

    public String getHeight()
    {
        return m_szHeight;
    }

    public String getId()
    {
        return m_szIdTable;
    }



    public Locale getLocale()
    {
        return m_locale;
    }

    /**
     * Get the JavaScript text to be executed upon auto-updating.
     */
    public String getOnAutoUpdate()
    {
        return m_szOnAutoUpdate;
    }

    public String getOnSelectionChange()
    {
        return m_szOnSelectionChange;
    }



    /**
     * <em>Table</em> model (not visible) vantage. Return the number
     * of pages, 1 if paging is not possible.
     */
    public int getPageCount()
    {
        // Ceiling division: 25 rows at 10 per page gives 25/10 = 2, and 2*10 < 25 raises it to 3.
        // Zero items per page gives 1 page instead of dividing by zero. An empty table with a
        // paging model gives 0 pages.
        int n = 1;
        if (isPagingPossible())
        {
            if (getPagingModel().getItemsPerPage() != 0)
            {
                n = getRowCount(DATA);
                n = n / getPagingModel().getItemsPerPage();
                if (n * getPagingModel().getItemsPerPage()
                    < getRowCount(DATA))
                {
                    n++;
                }
            }
        }

        return n;
    }

    /**
     * @see MxTableViewModel.getPagingModel()
     */
    public MxTablePagingModel getPagingModel()
    {
        return m_pagingModel;
    }


    /**
     * Return the URL for the paging command szCmd on this table.
     */
    protected String getPagingUrl(String szCmd)
    {
        String szParams = ("MxTablePage=" + szCmd + "&"
                           + MxTableController.URL_PARAM_TABLE + "=" + getId());
        return MxHtmlUtil.addUrlParam(getUrlHandler(),
                                      szParams);
    }


    /**
     * Return the URL referring to paging the table to a particular
     * page.
     * <em>Table</em> vantage. The index iPage is zero-based.
     */
    protected String getPagingUrlForPage(int iPage)
    {
        String szUrl = getPagingUrl("true");
        // Pages are one-based in the URL, so iPage 0 becomes page=1. The URL sits inside double
        // quotes of a javascript: link.
        szUrl = MxHtmlUtil.addUrlParam(szUrl, "page=" + (iPage + 1));
        return "javascript:MxIframeLoad(\"" + szUrl + "\")";
    }


    /**
     * Return true, if there is no paging or only a single page.
     */
    protected boolean getPreselectionDefault()
    {
        // is there paging
        if (! isPaging())
        {
            // Without paging all rows are visible, so preselection defaults to true. With paging
            // it is true only when everything fits on one page.
            return true;
        }

        // yes, are we on a single page
        return getPageCount() == 1;
    }


    /**
     * @see MxTableViewModel.getRowCount()
     */
    public int getRowCount(int nVantage)
    {
        int n = getTableModel().getRowCount();
        if (nVantage == VIEW)
        {
            // The view vantage counts grid rows; see xlatRowCount.
            n = xlatRowCount(n);
        }

        return n;
    }



    /**
     * Return the range of rows currently shown: from, to (exclusive)
     * and the last row, translated to the view vantage if requested.
     */
    public int[] getRowRange(int nVantage)
    {
        int rFrom = 0;
        int rTo = getRowCount(DATA);

        if (isPaging())
        {
            // The current page is zero-based here. Example: page 2 at 10 per page with 25 rows
            // gives from 20, to 30 clipped to 25, last 24. A page beyond the end gives {0, 0, 0}.
            rFrom = (getPagingModel().getCurrentPage()
                     * getPagingModel().getItemsPerPage());
            if (rFrom < getRowCount(DATA))
            {
                // if there are more rows in the table that fit on a page
                rTo = rFrom + getPagingModel().getItemsPerPage();
                if (rTo > getRowCount(DATA))
                {
                    rTo = getRowCount(DATA);
                }
            }
            else
            {
                rFrom = 0;
                rTo = 0;
            }
        }

        if (nVantage == DATA)
        {
            // The last index is clamped to 0, so an empty range never yields -1.
            return new int[] {rFrom, rTo, Math.max(0, rTo - 1)};
        }
        else
        {
            // Each bound goes through xlatRowCount and the last row through xlatRow. Example with
            // grid width 3: from 20 becomes 19/3+1 = 7, to 25 becomes 24/3+1 = 9, and last 24
            // becomes 24/3 = 8.
            return new int[] {xlatRowCount(rFrom), 
                              xlatRowCount(rTo), 
                              xlatRow(DATA, Math.max(0, rTo - 1))};
        }
    }



    /**
     * Return the model that stores the selected rows.
     */
    public MxTableSelectionModel getSelectionModel()
    {
        return m_selectionModel;
    }

    /**
     * Return the direction of the next sorting for column c.
     * <em>Table</em> (not visible) vantage.
     */
    protected boolean getShouldSortUp(int c)
    {
        // Clicking the sorted column flips its direction; any other column starts in its own
        // default direction.
        boolean bSortedBy = isSortedBy(c);
        if (bSortedBy)
        {
            // click just toggles the current sorting
            return ! getSortingModel().getTableSortUp();
        }
        else
        {
            return getSortingModel().getColumnSortUp(c);
        }
    }


    /**
     * Return the URL referring to sorting the table by column c.
     * <em>Table</em> vantage. The column index c is interpreted 
     * according to the current table model's API.
     */
    public String getSortUrl(int c)
    {
        // sortUp carries the direction for the next sort, not the current one.
        String szParams = ("MxTableSort=true"
                           + "&" + MxTableController.URL_PARAM_TABLE + "=" + getId()
                           + "&" + MxTableController.URL_PARAM_SORT_COL + "=" + c
                           + "&" + MxTableController.URL_PARAM_SORT_UP + "=" + getShouldSortUp(c));
        return MxHtmlUtil.addUrlParam(getUrlHandler(),
                                      szParams);
    }

    /**
     * @see MxTableViewModel.getSortingModel()
     */
    public MxTableSortingModel getSortingModel()
    {
        // Sorting is available only when the table model itself implements MxTableSortingModel;
        // otherwise this returns null.
        MxTableSortingModel sortingModel = null;
        if ((getTableModel() != null)
            && (getTableModel() instanceof MxTableSortingModel))
        {
            sortingModel = (MxTableSortingModel)getTableModel();
        }
        return sortingModel;
    }

    /**
     * @see MxTableViewModel.getTableModel()
     */
    public TableModel getTableModel()
    {
        return m_tableModel;
    }



    /**
     * Return the URL referring to auto-update the table.
     */
    protected String getUpdateUrl()
    {
        String szParams = (    "MxTableUpdate=true"
                           + "&" + MxTableController.URL_PARAM_TABLE + "=" + getId());
        return MxHtmlUtil.addUrlParam(getUrlHandler(),
                                      szParams);
    }

    public String getUrlBase()
    {
        return m_szUrlBase;
    }


    public String getUrlHandler()
    {
        return m_szUrlHandler;
    }

    /**
     * Return a particular value. In the view vantage of a grid, the
     * row and column are translated to a table model row.
     */
    public Object getValueAt(int nVantage, int r, int c)
    {
        // In the view vantage of a grid, the model row is r * width + c. Example: width 3, r 2, c
        // 1 gives row 7. A row -1, or a cell past the last model row in a partly filled grid row,
        // yields null.
        if (    (nVantage == VIEW)
             && (isGridView()))
        {
            if (r == -1)
            {
                return null;
            }

            r = (r * getGridWidth()) + c;
            if (r >= getRowCount(DATA))
            {
                return null;
            }

            // without a grid renderer, the value of the sort column
            // is shown, unless one of the special sort columns is set
            c = -1;
            // The column becomes -1 unless a sorting model without a grid renderer is set. In that
            // case its sort column is used, except for the two listed values, which also give -1.
            MxTableSortingModel sortingModel = getSortingModel();
            if (    (sortingModel != null)
                 && (sortingModel.getGridRenderer() == null))
            {
                c = sortingModel.getTableSortCol();
                if (    (c == MxTableSortingModel.ID_NONE)
                     || (c == MxTableSortingModel.ID_SELECTOR))
                {
                    c = -1;
                }
            }
        }

        return MxTableUtil.getValueAt(getTableModel(), r, c, isInactiveContent());
    }


    public String getWidth()
    {
        return m_szWidth;
    }


    public boolean hasOnAutoUpdate()
    {
        // Null and empty both count as no handler.
        return (    (getOnAutoUpdate() != null)
                 && (getOnAutoUpdate().length() > 0));
    }

    public boolean hasOnSelectionChange()
    {
        return (    (getOnSelectionChange() != null)
                 && (getOnSelectionChange().length() > 0));
    }


    public boolean isAutoUpdating()
    {
        return m_bAutoUpdating;
    }


    public boolean isEmpty()
    {
        // A missing table model counts as empty.
        if (getTableModel() == null)
        {
            return true;
        }
        else
        {
            return getTableModel().getRowCount() == 0;
        }
    }


    /**
     * Tell, if a grid width other than -1 has been set.
     * @see MxTableViewModel.isGridView()
     */
    public boolean isGridView()
    {
        // Any value other than -1 counts as a grid. It must then be positive, since xlatRow
        // divides by it.
        return getGridWidth() != -1;
    }


    public boolean isInactiveContent()
    {
        return m_bInactiveContent;
    }


    public boolean isInactiveSorting()
    {
        return m_bInactiveSorting;
    }


    /**
     * Return true, if multi select is supported.
     */
    public boolean isMultiSelectable()
    {
        boolean bResult = false;
        if (getSelectionModel() != null)
        {
            bResult = (getSelectionModel().getSelectionMode()
                       ==
                       MxTableSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        }

        return bResult;
    }

    /**
     * Return true, if paging is possible and the number of rows
     * reaches the paging threshold.
     * <em>Table</em> vantage.
     */
    public boolean isPaging()
    {
        boolean bResult = false;
        if (isPagingPossible())
        {
            // Paging starts at the threshold: with a threshold of 50, 49 rows are unpaged and 50
            // rows are paged.
            bResult
            = (getRowCount(DATA)
               >=
               getPagingModel().getThreshold());
        }
        
        return bResult;
    }



    /**
     * Return true, if a paging model is set.
     * @see MxTableViewModel.isPagingPossible()
     */
    public boolean isPagingPossible()
    {
        return getPagingModel() != null;
    }


    /**
     * Return true, if the row r is preselected.
     * <em>Table</em> vantage. The  index r is interpreted according 
     * to the current table model's API.
     */
    protected boolean isRowSelected(int r)
    {
        boolean bResult = false;

        // Row -1 and a missing selection model both yield false.
        if (    (r != -1)
             && (getSelectionModel() != null))
        {

            bResult
            = getSelectionModel()
            .isSelectedIndexShim(r);
        }

        return bResult;
    }

    /**
     * Return true, if the table can be selected.
     */
    public boolean isSelectable()
    {
        boolean bResult = false;
        if (getSelectionModel() != null)
        {
            bResult = getSelectionModel().getSelectionMode()
                != MxTableSelectionModel.NO_SELECTION;
        }

        return bResult;
    }

    public boolean isSelectionDisabled()
    {
        return m_bSelectionDisabled;
    }


    /**
     * Return true, if the sorting model is set (and hence the
     * capability of the table to be sorted is supported).
     * @see MxTableViewModel.isSortable()
     */
    public boolean isSortable()
    {
        return getSortingModel() != null;
    }


    /**
     * <em>Table</em> (not visible) vantage. The index c is interpreted
     * according to the current table model's API.
     */
    protected boolean isSortedBy(int c)
    {
        boolean bSortedBy = false;
        if (isSortable())
        {
            // Only one column, the table's sort column, counts as sorted at a time.
            bSortedBy = c == getSortingModel().getTableSortCol();
        }

        return bSortedBy;
    }





    protected static void println(Writer out, String sz)
        throws IOException
    {
        out.write(sz);
        // A bare "\n" is written regardless of platform.
        out.write("\n");
    }



    public void setAutoUpdatePeriodMs(int ms)
    {
        m_autoUpdatePeriodMs = ms;
    }


    public void setAutoUpdating(boolean b)
    {
        m_bAutoUpdating = b;
    }


    /**
     * Set the number of columns for a grid. Calling this method with
     * nWidth == -1 turns off the grid capability. If paging is
     * possible, the paging multiplier is updated and the current page
     * reset when the width changed.
     * @see MxTableViewModel.setGridWidth()
     */
    public void setGridWidth(int nWidth)
    {
        // Computed before assignment, so the current page is reset only when the width really
        // changes. setPagingModel re-passes the same width and keeps the page.
        boolean bChanged = (m_gridWidth != nWidth);

        m_gridWidth = nWidth;

        if (isPagingPossible())
        {
            if (isGridView())
            {
                // The paging multiplier is the grid width in grid view and 1 otherwise.
                m_pagingModel.setMultiplier(nWidth);
            }
            else
            {
                m_pagingModel.setMultiplier(1);
            }

            if (bChanged)
            {
                m_pagingModel.setCurrentPage(0);
            }
        }
    }


    public void setHeight(String szHeight)
    {
        m_szHeight = szHeight;
    }

    /**
     * @param szId should probably conform to EcmaScript grammar
     * for identifiers.
     * @see MxTableViewModel.setId()
     */
    public void setId(String szId)
    {
        m_szIdTable = szId;
    }

    /**
     * Set to <code>true</code> to disable rendering cells' HTML 
     * contents (like links, tags etc.).
     */
    public void setInactiveContent(boolean b)
    {
        m_bInactiveContent = b;
    }

    /**
     * Set to <code>true</code> to disable rendering sorting buttons 
     * in the title.
     */
    public void setInactiveSorting(boolean b)
    {
        m_bInactiveSorting = b;
    }


    public synchronized void setLocale(Locale locale)
    {
        m_locale = locale;
    }


    public void setOnAutoUpdate(String sz)
    {
        m_szOnAutoUpdate = sz;
    }

    public void setOnSelectionChange(String sz)
    {
        m_szOnSelectionChange = sz;
    }


    /**
     * Updates the paging model used for this view.
     * @param model A paging model (null is valid to switch paging off).
     * @see MxTableViewModel.setPagingModel()
     */
    public void setPagingModel(MxTablePagingModel model)
    {
        // Must be assigned before setGridWidth, which reads it. A null model leaves setGridWidth's
        // paging part skipped.
        m_pagingModel = model;

        // sets the multiplier up with the right value
        setGridWidth(getGridWidth());
    }


    public void setSelectionDisabled(boolean bSelectionDisabled)
    {
        m_bSelectionDisabled = bSelectionDisabled;
    }

    /**
     * Sets the selection model.
     */
    public void setSelectionModel(MxTableSelectionModel model)
    {
        m_selectionModel = model;
    }

    /**
     * @see MxTableViewModel.setTableModel()
     */
    public void setTableModel(TableModel model)
    {
        m_tableModel = model;
    }


    /**
     * @see MxTableViewModel.setUrlBase()
     */
    public void setUrlBase(String szUrlBase)
    {
        m_szUrlBase = szUrlBase;
    }


    /**
     * @see MxTableViewModel.setUrlHandler()
     */
    public void setUrlHandler(String sz)
    {
        m_szUrlHandler = sz;
    }

    public void setWidth(String szWidth)
    {
        m_szWidth = szWidth;
    }



    /**
     * Translate the row index r in a grid: vantage DATA divides by the
     * grid width, VIEW multiplies by it.
     */
    public int xlatRow(int nVantage, int r)
    {
        if (isGridView())
        {
            if (nVantage == DATA)
            {
                // Model row to grid row by integer division: width 3, row 7 gives 2.
                r = r / getGridWidth();
            }
            else if (nVantage == VIEW)
            {
                // Grid row to the first model row in it: width 3, row 2 gives 6. Other vantages
                // leave r unchanged.
                r = r * getGridWidth();
            }
        }

        // return the new row index
        return r;
    }


    /**
     * Return the row count translated for a grid.
     *
     * If the rows will be rendered in a grid, the number of rows set 
     * differs from the number of rows in each column.
     */
    public int xlatRowCount(int n)
    {
        if (    (isGridView())
             && (n > 0))
        {
            // The last row's grid index plus one is the ceiling of n / width: 7 rows at width 3
            // give 6/3+1 = 3. Zero stays zero.
            n = xlatRow(DATA, n - 1) + 1;
        }

        // return the new number of rows
        return n;
    }


    /**
     * Translate the row indices for a grid, dropping duplicates.
     */
    public int[] xlatRows(int[] rows)
    {
        if (    (! isGridView()))
        {
            // Without a grid the argument array itself is returned.
            return rows;
        }

        int R;
        List list = new Vector();
        for (int i = 0; i < rows.length; i++)
        {
            // Grid rows are kept in first-occurrence order without duplicates: rows {0, 1, 4, 5}
            // at width 3 give {0, 1}.
            R = xlatRow(DATA, rows[i]);
            if (! list.contains(R))
            {
                list.add(R);
            }
        }
            
        int xrows[] = new int[list.size()];
        for (int i = 0; i < list.size(); i++)
        {
            xrows[i] = (Integer)list.get(i);
        }

        // return the new list of rows
        return xrows;
    }
}
