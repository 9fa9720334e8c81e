package com.hp.mx.html.table;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

import javax.swing.table.TableModel;

/**
 * MxTableViewModel is an interface that handles the contents of an MxHtml Table
 */
public interface MxTableViewModel {

  //
  // Various constants
  //
  static final int DATA        =  1;
  /**
   * DATA and VIEW are distinct positive values, while ROW_HEADER and COLUMN_NONE are both -1, so
   * code that reads a -1 has to know from context which of the two it is.
   */
  static final int VIEW        =  2;
  static final int ROW_HEADER  = -1;
  static final int COLUMN_NONE = -1;

  //
  // Various methods that dump parts of a Table as HTML to a writer
  //
  void dumpHeadContent(Writer writer) throws IOException;
  void dumpOnLoadContent(Writer writer) throws IOException;
  void dumpTableVisiblePart(Writer writer) throws IOException;
  void dumpTableHiddenPart(Writer writer) throws IOException;
  void dumpTableForCopying(Writer writer) throws IOException;
  void dumpWholeTable(Writer writer) throws IOException;
  void dumpPagingInfo(Writer writer) throws IOException;
  void dumpPartialTable(int[] iView, Writer writer) throws IOException;

  // Info about paging
  MxTablePagingModel getPagingModel();  
  void setPagingModel(MxTablePagingModel pagingModel);
  boolean isPaging();
  boolean isPagingPossible();
  /**
   * Page count is reported together with the paging model and flags above, so a caller should read
   * them at the same time.
   */
  int getPageCount();

  // Info about content of table
  int getRowCount(int iPart);
  int[] getRowRange(int iPart);
  int getColumnCount(int iPart);
  String getColumnName(int iPart, int iColumn);
  Object getValueAt(int iPart, int iRow, int iColumn);
  int xlatRow(int iPart, int iRow); // Translate between model and view rows
  
  // Info about view of table
  String getWidth();
  void setWidth(String szWidth);

  String getHeight();
  void setHeight(String szHeight);

  int getGridWidth();
  void setGridWidth(int iWidth);
  boolean isGridView();
  
  // Sort info
  MxTableSortingModel getSortingModel();
  boolean isInactiveSorting();
  void setInactiveSorting(boolean bInactive);

  // Selection info
  MxTableSelectionModel getSelectionModel();
  void setSelectionModel(MxTableSelectionModel selectionModel);
  boolean isSelectionDisabled();
  void setSelectionDisabled(boolean bDisabled);

  // Content info  
  Locale getLocale();
  void setLocale(Locale locale);

  TableModel getTableModel();
  void setTableModel(TableModel model);
  
  String getId();
  void setId(String szId);
  
  String getUrlBase();
  void setUrlBase(String szURLBase);
  
  String getUrlHandler();
  void setUrlHandler(String szUrlHandler);

  // Auto-update info
  boolean isAutoUpdating();
  void setAutoUpdating(boolean bAutoUpdate);

  int getAutoUpdatePeriodMs();
  void setAutoUpdatePeriodMs(int iPeriodMs);
  
  boolean hasOnAutoUpdate();
  String getOnAutoUpdate();
  void setOnAutoUpdate(String szOnAutoUpdate);

  boolean hasOnSelectionChange();
  String getOnSelectionChange();
  void setOnSelectionChange(String szOnSelectionChange);
  
  boolean isInactiveContent();
  void setInactiveContent(boolean bInactive);

}
