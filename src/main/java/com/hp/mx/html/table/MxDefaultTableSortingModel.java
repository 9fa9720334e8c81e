package com.hp.mx.html.table;

import com.hp.mx.html.core.MxHtmlUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class MxDefaultTableSortingModel
    extends AbstractTableModel
          implements MxTableSortingModel, TableModelListener, Comparator, Serializable {

  protected static final int GRID_INDEX = Integer.MAX_VALUE;
  public static final boolean WHITE_SPACE_AT_BOTTOM = false;

  /** The underlying table model. */
  protected TableModel m_tableModel;
  protected Map m_renderers;

  /** The array of mapping Integers. */
  protected Integer[] m_rowMap;

  /** Used to support sorting by selected/unselected. */
  protected MxTableSelectionModel m_selectionModel;

  /** The index of the column by which the table is sorted, or ID_NONE to
      make it order based on the table model, or ID_SELECTOR to
      order by whether each row is selected. */
  protected int m_iSortCol;

  /** Indicates whether the table's rows are sorted from the lowest value to
      the highest, or the other way around. */
  protected boolean m_bSortUp;

  /** The set of columns whose default sort order is flipped. */
  protected Set m_flippedColumns;

  /** The order that the columns are displayed in. If this is null then all
      the columns show up in the order specified by the underlying table model. */
  protected int[] m_colOrder;

  /** Sorted version of m_colOrder. */
  protected int[] m_colLookup;
  
  /** Reverse-mapping cache. */
  protected int[] m_colMapLookup;
  
  /** The Locale used for sorting. */
  protected Locale m_locale = Locale.getDefault();

  public MxDefaultTableSortingModel() {
    m_tableModel = null;
    m_rowMap = new Integer[0];
    m_selectionModel = null;
    m_iSortCol = ID_NONE;
    m_bSortUp = true;
    m_flippedColumns = new HashSet();
    m_colOrder = null;
    m_colLookup = null;
    m_colMapLookup = null;
    m_renderers = new Hashtable();
  }

  /**
   * Both arguments are Integer base row indices taken from m_rowMap.
   */
  public synchronized int compare(Object o1, Object o2) {  // Just for sorting.
    // The sort column is held as a visible column and must be mapped to the base model before cell
    // values are read.
    int c = mapToBaseColumn(getTableSortCol());
    if (c == ID_NONE) {
      return 0;
    }
    int row1 = ((Integer) o1).intValue();
    int row2 = ((Integer) o2).intValue();
    int nResult = 0;
    if (c == ID_SELECTOR) {

      // Order by selection.
      if (m_selectionModel != null) {
        boolean b1 = m_selectionModel.isSelectedIndex(row1);
        boolean b2 = m_selectionModel.isSelectedIndex(row2);
        // In ascending order selected rows come first; all rows compare equal when there is no
        // selection model.
        if (b1 && !b2) {
          nResult = -1;
        }
        if (!b1 && b2) {
          nResult = 1;
        }
      }
    }
    else {

      // Order by object column, using the sort values.
      Object oo1 = getSortValueAt(row1, c);
      Object oo2 = getSortValueAt(row2, c);
      nResult = MxTableUtil.compareAnyObjects(getLocale(), oo1, oo2, true);
    }

    // Reverse the sort.
    if (!getTableSortUp()) {
      nResult *= -1;
    }
    return nResult;
  }
  
  protected synchronized void deleteIndices(TableModelEvent e) {
    // Deleting base rows 2..4 gives nLessRows 3: entry 1 stays 1, entries 2 to 4 are dropped and 5
    // becomes 2. The range must lie within the old map for newRowCount to match.
    int nLessRows = e.getLastRow() - e.getFirstRow() + 1;
    int oldRowCount = m_rowMap.length;
    int newRowCount = oldRowCount - nLessRows;
    Integer[] oldMap = m_rowMap;
    m_rowMap = new Integer[newRowCount];
    int i = 0;
    for (int row = 0; row < oldRowCount; row++) {
      int iMapped = oldMap[row].intValue();
      if (iMapped >= e.getFirstRow()) {
        if (iMapped <= e.getLastRow()) {
          continue;
        }
        iMapped -= nLessRows;
      }
      m_rowMap[i++] = new Integer(iMapped);
    }
  }
  
  public synchronized boolean equals(Object obj) {
    return false;
  }
  
  public synchronized void flipSortOrder(int c) {
    c = mapToBaseColumn(c);
    m_flippedColumns.add(new Integer(c));
  }
  
  public synchronized Class getColumnClass(int columnIndex) {
    return m_tableModel.getColumnClass(mapToBaseColumn(columnIndex));
  }
  
  public synchronized int getColumnCount() {
    // A null order means every base column is visible in model order.
    if (m_colOrder == null) {
      return m_tableModel.getColumnCount();
    }
    return m_colOrder.length;
  }
  
  public synchronized MxTableCellRenderer getColumnHeaderRenderer(int c) {
    c = mapToBaseColumn(c);
    // Header renderers are stored under -(c + 1) and cell renderers under c + 1 in the same map,
    // so base column 0 uses keys -1 and 1 and the two never collide.
    return (MxTableCellRenderer) m_renderers.get(new Integer(-(c + 1)));
  }
  
  public synchronized String getColumnName(int columnIndex) {
    return m_tableModel.getColumnName(mapToBaseColumn(columnIndex));
  }
  
  public synchronized int[] getColumnOrder() {
    return m_colOrder;
  }
  
  public synchronized MxTableCellRenderer getColumnRenderer(boolean bTransform, int c) {
    if (bTransform) {
      c = mapToBaseColumn(c);
    }
    return (MxTableCellRenderer) m_renderers.get(new Integer(c + 1));
  }
  
  public synchronized boolean getColumnSortUp(int c) {
    if (c == getTableSortCol()) {
      return getTableSortUp();
    }
    c = mapToBaseColumn(c);
    return !m_flippedColumns.contains(new Integer(c));
  }
  
  public synchronized MxTableCellRenderer getGridRenderer() {
    // GRID_INDEX + 1 wraps to Integer.MIN_VALUE, a key that no column renderer for c >= 0
    // produces.
    return getColumnRenderer(false, GRID_INDEX);
  }

  public synchronized Locale getLocale() {
    return m_locale;
  }
  
  public synchronized int getRowCount() {
    return m_tableModel.getRowCount();
  }
  
  /**
   * Order of preference: the renderer's sort value, then its formatted tag, then the raw model
   * value. Anything a renderer throws falls back to the raw value. Both r and c are base indices
   * here.
   */
  protected Object getSortValueAt(int r, int c) {
    MxTableCellRenderer renderer = getColumnRenderer(false, c);
    if (renderer != null) {
      try {
        if (renderer instanceof MxTableCellSorter) {
          return ((MxTableCellSorter) renderer).getSortValue(m_tableModel, r, c);
        }
        return renderer.getAsMxTag(m_tableModel, r, c, false);
      }
      catch (Throwable e) {
      }
    }
    return m_tableModel.getValueAt(r, c);
  }
  
  public synchronized TableModel getTableModel() {
    return m_tableModel;
  }
  
  public synchronized int getTableSortCol() {
    return m_iSortCol;
  }

  public synchronized boolean getTableSortUp() {
    return m_bSortUp;
  }
  
  public synchronized Object getValueAt(int r, int c) {
    int[] rc = transformRowColumn(r, c);
    return m_tableModel.getValueAt(rc[0], rc[1]);
  }
  
  protected synchronized void insertIndices(TableModelEvent e) {
    int nNewRows = e.getLastRow() - e.getFirstRow() + 1;
    int oldRowCount = m_rowMap.length;
    int newRowCount = oldRowCount + nNewRows;
    Integer[] oldMap = m_rowMap;
    m_rowMap = new Integer[newRowCount];
    for (int row = 0; row < oldRowCount; row++) {
      int iMapped = oldMap[row].intValue();
      // Inserting base rows 2..3 shifts every existing entry >= 2 up by 2. The new rows are
      // appended at the end of the map, so they show at the bottom until resorted.
      if (iMapped >= e.getFirstRow()) {
        iMapped += nNewRows;
      }
      m_rowMap[row] = new Integer(iMapped);
    }
    for (int i = 0; i < nNewRows; i++) {
      m_rowMap[oldRowCount + i] = new Integer(e.getFirstRow() + i);
    }
  }

  public synchronized boolean isCellEditable(int r, int c) {
    int[] rc = transformRowColumn(r, c);
    return m_tableModel.isCellEditable(rc[0], rc[1]);
  }

  public synchronized int mapFromBaseColumn(int c) {
    if (m_colOrder == null) {
      return c;
    }
    // The visible column is the base column's position in the column order, and a base column
    // that is not visible comes back unchanged.
    for (int visibleColumn = 0; visibleColumn < m_colOrder.length; visibleColumn++) {
      if (m_colOrder[visibleColumn] == c) {
        return visibleColumn;
      }
    }
    return c;
  }

  public synchronized int mapFromBaseRow(int r) {
    return MxHtmlUtil.mapInteger(r, m_rowMap); //TODO: Use reverse table.
  }
  
  public synchronized int mapToBaseColumn(int c) {
    if (m_colOrder == null) {
      return c;
    }
    if (c == ID_NONE) {
      return c;
    }
    if (c == ID_SELECTOR) {
      return c;
    }
   
    // Look up from mapping cache..
    if (m_colMapLookup == null) {
      // The cache is sized to the base column count and every slot starts at the "not computed"
      // value.
      resetColMapLookup();
    }
    else if (c < m_colMapLookup.length) {
      if (m_colMapLookup[c] != ID_NONE) {
        return m_colMapLookup[c];
      }
    }
    
    // ..or build from scratch.
    int iVis = 0;
    // This counts visible base columns until c of them have passed. With m_colOrder {3, 0},
    // visible column 0 maps to base 3.
    for (int i = 0; i < m_tableModel.getColumnCount(); i++) {   
      boolean isVisible = Arrays.binarySearch(m_colLookup, i) >= 0;
      if (isVisible) {
        if (c == iVis) {
          m_colMapLookup[c] = m_colOrder[iVis];
          return m_colOrder[iVis];
        }
        iVis++; 
      }  
    }
    return c;  // Out of range.
  }
  
  public synchronized int mapToBaseRow(int r) {
    // A view row outside 0..getRowCount()-1 maps to -1.
    if (r >= 0 && r < getRowCount()) {
      return m_rowMap[r].intValue();
    }
    return -1;
  }

  protected void resetColMapLookup() {
    m_colMapLookup = new int[m_tableModel.getColumnCount()];
    for (int i = 0; i < m_colMapLookup.length; i++) {
      m_colMapLookup[i] = ID_NONE;
    }
  }
  
  /** Kill old renderers. */
  public synchronized void resetColumnRenderers() {
    m_renderers.clear();
  }

  protected synchronized void resetSortOrder() {
    int rowCount = getRowCount();
    m_rowMap = new Integer[rowCount];
    for (int row = 0; row < rowCount; row++) {
      m_rowMap[row] = new Integer(row);
    }
    m_iSortCol = ID_NONE;
    m_bSortUp = true;
  }
  
  protected void sendSortedDeletionEvents(TableModelEvent e, Integer[] oldMap) {
    Integer[] rows = new Integer[e.getLastRow() - e.getFirstRow() + 1];
    int i = 0;
    // View positions are taken from the map as it was before the deletion and are fired in
    // descending order, one row per event, so each one still names its row when it is applied.
    for (int r = e.getFirstRow(); r <= e.getLastRow(); r++) {
      rows[i++] = new Integer(MxHtmlUtil.mapInteger(r, oldMap));
    }
    Arrays.sort(rows);
    for (int j = rows.length - 1; j >= 0; j--) {
      fireTableRowsDeleted(rows[j].intValue(), rows[j].intValue());
    }
  }

  protected void sendSortedInsertionEvents(TableModelEvent e) {
    Integer[] rows = new Integer[e.getLastRow() - e.getFirstRow() + 1];
    int i = 0;
    for (int r = e.getFirstRow(); r <= e.getLastRow(); r++) {
      // This uses the map after the insert and resort, so the events name the rows' new view
      // positions.
      rows[i++] = new Integer(MxHtmlUtil.mapInteger(r, m_rowMap));
    }
    Arrays.sort(rows);
    for (int j = 0; j < rows.length; j++) {
      fireTableRowsInserted(rows[j].intValue(), rows[j].intValue());
    }
  }

  protected void sendUpdateEvents(TableModelEvent e, Integer[] oldMap) {
    for (int r = e.getFirstRow(); r <= e.getLastRow(); r++) {
      int rOld = MxHtmlUtil.mapInteger(r, oldMap);
      int rNew = MxHtmlUtil.mapInteger(r, m_rowMap);
      // A row whose view position moved is reported as a deletion at the old position plus an
      // insertion at the new one.
      if (rOld == rNew) {
        fireTableRowsUpdated(rOld, rOld);
      }
      else {
        fireTableRowsDeleted(rOld, rOld);
        fireTableRowsInserted(rNew, rNew);
      }
    }
  }
  
  public synchronized void setColumnHeaderRenderer(int c, MxTableCellRenderer renderer) {
    m_renderers.put(new Integer(-(c + 1)), renderer);
  }
  
  public synchronized void setColumnOrder(int[] cols) {
    // The caller's array is kept as given. The lookup is a sorted clone, and clearing the cache
    // forces it to be rebuilt on the next mapping.
    m_colOrder = cols;
    m_colLookup = null;
    m_colMapLookup = null;
    if (cols != null) {
      m_colLookup = (int[]) m_colOrder.clone();
      Arrays.sort(m_colLookup);
    }
  }
  
  public synchronized void setColumnRenderer(int c, MxTableCellRenderer renderer) {
    m_renderers.put(new Integer(c + 1), renderer);
  }

  public synchronized void setGridRenderer(MxTableCellRenderer renderer) {
    setColumnRenderer(GRID_INDEX, renderer);
  }

  public synchronized void setHiddenColumn(int c) {
    // c is a base column. The identity order is built first so that a column can be removed from
    // it. Hiding the only remaining column sets the order to null, which shows every base column
    // again.
    if (m_colOrder == null && m_tableModel != null) {
      int[] colOrder = new int[m_tableModel.getColumnCount()];
      for (int i = 0; i < m_tableModel.getColumnCount(); i++) {
        colOrder[i] = i;
      }
      setColumnOrder(colOrder);
    }

    // If not hidden already..
    if (m_colLookup != null && Arrays.binarySearch(m_colLookup, c) >= 0) { // Assume base.
      if (m_colOrder.length != 1) {
        int[] colOrder = new int[m_colOrder.length - 1];
        int j = 0;
        for (int i = 0; i < m_colOrder.length; i++) {
          if (m_colOrder[i] != c) {
            colOrder[j++] = m_colOrder[i];
          }
        }
        setColumnOrder(colOrder);
      }
      else {
        setColumnOrder(null);
      }
    }
  }
  
  public synchronized void setLocale(Locale locale) {
    m_locale = locale;
  }
  
  public synchronized void setTableModel(TableModel model) {
    // Passing the same model does nothing. Passing null only detaches the listener and keeps the
    // old row mapping.
    if (m_tableModel != model) {
      if (m_tableModel != null) {   
        m_tableModel.removeTableModelListener(this);
      }
      m_tableModel = model;
      if (m_tableModel != null) {
        resetSortOrder();
        setColumnOrder(null);
        m_tableModel.addTableModelListener(this);
      }
    }
  }
  
  public synchronized void setTableSelectionModel(MxTableSelectionModel model) {
    m_selectionModel = model;
  }
  
  public synchronized void setValueAt(Object aValue, int r, int c) {
    int[] rc = transformRowColumn(r, c);
    m_tableModel.setValueAt(aValue ,rc[0], rc[1]);
  }
  
  /** Sort the whole table by the given column and direction.
      This does not actually affect the cell values themselves, just the
      mapping that is used when viewing the table. */
  public synchronized void sortTable(int iSortCol, boolean bSortUp) {
    m_iSortCol = iSortCol;
    m_bSortUp = bSortUp;
    // The "model order" value leaves the current mapping as it is instead of restoring identity
    // order. Sorting a clone means a map saved by a caller is never reordered underneath it.
    if (getTableSortCol() != ID_NONE) {
      Integer[] temp = (Integer[]) m_rowMap.clone();
      Arrays.sort(temp, this);
      m_rowMap = temp;
    }
  }
  
  public synchronized void sortTableAgain() {
    if (getTableSortCol() != ID_NONE) {
      sortTable(getTableSortCol(), getTableSortUp());
    }
  }
  
  /** Keeps the row mapping in step with the underlying model and passes
      the changes on as events in mapped row order. */
  public synchronized void tableChanged(TableModelEvent e) {
    if (MxHtmlUtil.isWholeTableInvalid(e)) {
      // resetSortOrder clears the sort column and direction, so they are saved here and reapplied.
      int iSortCol = m_iSortCol;  // Save.
      boolean bSortUp = m_bSortUp;  // Save.
      resetSortOrder();
      sortTable(iSortCol, bSortUp);
      // Listeners are told once the row map fits the model again.
      fireTableDataChanged();
      return;
    }
    switch (e.getType()) {
      case TableModelEvent.UPDATE :
      {
        // sortTableAgain installs a new array, so oldMap keeps the view positions from before the
        // update.
        Integer[] oldMap = m_rowMap;  // Save.
        sortTableAgain();  // Still update ordering - may have changed.
        sendUpdateEvents(e, oldMap);
        break;
      }
      case TableModelEvent.INSERT :
      {
        // The indices are shifted first, then the rows are resorted, and only then are events sent
        // from the new map.
        insertIndices(e);
        sortTableAgain();
        sendSortedInsertionEvents(e);
        break;
      }
      case TableModelEvent.DELETE :
      {
        // No resort is needed because removing rows keeps the remaining rows in their relative
        // order.
        Integer[] oldMap = m_rowMap;  // Save.
        deleteIndices(e);
        sendSortedDeletionEvents(e, oldMap);
        break;
      }
    }
  }

  protected int[] transformRowColumn(int r, int c) {
    return new int[] {
      mapToBaseRow(r),
      mapToBaseColumn(c)
    };
  }

}
