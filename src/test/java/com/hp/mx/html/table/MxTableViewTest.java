/*
 * Renders the same ten-row MxHtmlTest table through MxTableView2 and the classic MxTableView, and
 * checks the HTML each produces. Each test joins a fresh view to the model with multiple-interval
 * selection. It then dumps the whole table, a few rows, or a printable form, and picks the output
 * apart with the support helpers. Covered cases are the list layout with paging, the grid layout,
 * an empty table, a partial dump, printing, and descending sort by a tag's sort key.
 */
package com.hp.mx.html.table;

import static com.hp.mx.html.MxTestSupport.cells;
import static com.hp.mx.html.MxTestSupport.joinTable;
import static com.hp.mx.html.MxTestSupport.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.mx.html.MxTestSupport.Out;
import com.hp.mx.html.core.MxHtmlTest;
import com.hp.mx.html.core.MxTag;

import java.io.IOException;
import java.util.List;

import org.junit.Test;

/**
 * Renders MxHtmlTest's data through MxTableView2 (list and grid view, empty, partial, printing)
 * and through the classic MxTableView.
 */
public class MxTableViewTest {

  /**
   * JUnit makes a new test instance for each method, so initTable(0) in the empty-table test
   * cannot reach the other tests.
   */
  private final MxHtmlTest m_test = new MxHtmlTest();

  private static String dump(MxTableViewModel view) throws IOException {
    Out out = new Out();
    view.dumpWholeTable(out);
    return out.toString();
  }

  @Test
  public void rendersHeaderRowsPagingSelectorsSortingAndScrolling() throws IOException {
    MxTableView2 view = new MxTableView2();
    joinTable(view, m_test, MxTableSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    String html = dump(view);

    // The header has 6 cells: a select-all checkbox first, then the data columns, with "Status" at
    // index 2.
    List<String> head = cells(html.substring(html.indexOf("<thead>"), html.indexOf("</thead>")), "th");
    assertEquals(6, head.size());
    assertTrue(head.get(0).contains("type='CHECKBOX'"));
    assertEquals("Status", head.get(2));
    List<List<String>> rows = rows(html, "T");
    // Only the first page is rendered: 4 of the 10 rows, as the page text below states.
    assertEquals(4, rows.size());
    for (List<String> row : rows) {
      // Each body row has exactly as many cells as the header, and it leads with a row selector.
      assertEquals(head.size(), row.size());
      assertTrue(row.get(0).contains("rowselector='yes'"));
    }
    assertTrue(rows.get(1).get(1).contains("<a href='http://www.vendor.example/' target='MY_TARGET'>p\u00eache</a>"));
    assertTrue(html.contains("Page 1: rows 1 - 4 of 10"));
    // The sort link for column 1 asks for an ascending sort of table T.
    assertTrue(html.contains("MxTableSort=true&table=T&sortCol=1&sortUp=true"));
    assertTrue(html.contains("<div id='T_headerDiv' class='headerDivOuter'>"));
    // The fixed header div is written before the scrolling body div.
    assertTrue(html.indexOf("T_headerDiv") < html.indexOf("<div id='T_scrollingTableDiv'>"));
  }

  @Test
  public void gridViewPutsOneModelRowInEachCell() throws IOException {
    MxTableView2 view = new MxTableView2();
    joinTable(view, m_test, MxTableSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // In grid view each cell holds one model row, 3 to a grid row.
    view.setGridWidth(3);
    String html = dump(view);

    assertFalse(html.contains("<thead>"));
    List<List<String>> rows = rows(html, "T");
    assertEquals(4, rows.size());
    for (List<String> row : rows) {
      assertEquals(3, row.size());
    }
    // Grid row 2, cell 0 holds model row 2 * 3 + 0 = 6.
    assertTrue(rows.get(2).get(0).endsWith("Syzygy 6"));
    // There is one cell selector for each of the 10 model rows, none for padding cells.
    assertEquals(10, html.split("cellselector='yes'").length - 1);
    // The header div is still written in grid view, but its start tag hides it with display:none.
    String szHeaderDiv = html.substring(html.lastIndexOf("<div", html.indexOf("T_headerDiv")));
    assertTrue(szHeaderDiv.substring(0, szHeaderDiv.indexOf('>')).contains("display:none"));

    // 10 rows 4 wide: 3 grid rows, the last one 2
    view.setGridWidth(4);
    assertArrayEquals(new int[] {0, 3, 2}, view.getRowRange(MxTableViewModel.VIEW));
  }

  @Test
  public void emptyTableShowsTheEmptyMessageAcrossEveryColumn() throws IOException {
    m_test.initTable(0);
    MxTableView2 view = new MxTableView2();
    joinTable(view, m_test, MxTableSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    // The empty message spans all 6 columns so it fills the table's width.
    assertTrue(dump(view).contains("<td colspan='6'>There are no items to display.</td>"));
  }

  @Test
  public void partialTableRendersJustTheRowsAskedFor() throws IOException {
    MxTableView2 view = new MxTableView2();
    joinTable(view, m_test, MxTableSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    Out out = new Out();
    // Rows 1 and 6 are dumped even though row 6 is past the first page. Only tr elements are
    // written, so the test wraps them in a table for the rows helper.
    view.dumpPartialTable(new int[] {1, 6}, out);

    String html = "<table id='T'><tbody>" + out + "</tbody></table>";
    List<List<String>> rows = rows(html, "T");
    assertEquals(2, rows.size());
    assertTrue(rows.get(0).get(1).contains("p\u00eache"));
    assertEquals("Syzygy 6", rows.get(1).get(1));
    assertTrue(rows.get(1).get(0).contains("rowselector='yes'"));
  }

  @Test
  public void printingRendersNoLinksAndNoSortHandlers() throws IOException {
    MxTableView2 view = new MxTableView2();
    joinTable(view, m_test, MxTableSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    Out out = new Out();
    view.dumpForPrinting(out);
    String html = out.toString();

    // Printing writes all 10 rows, not just one page.
    assertEquals(10, rows(html, "T").size());
    // Links become plain spans, and no selectors or click handlers are written.
    assertTrue(html.contains("<span>p\u00eache</span>"));
    assertFalse(html.contains("<a "));
    assertFalse(html.contains("onClick"));
    assertFalse(html.contains("rowselector"));
  }

  @Test
  public void sortingTheStatusColumnOrdersRowsBySortKey() {
    MxTableView2 view = new MxTableView2();
    joinTable(view, m_test, MxTableSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // false sorts column 1 descending, and the loop checks each adjacent pair of sort keys in
    // turn.
    view.getSortingModel().sortTable(1, false);

    for (int r = 1; r < view.getRowCount(1); r++) {
      int nAbove = (Integer) ((MxTag) view.getValueAt(1, r - 1, 1)).getAttrObject("sort-key");
      int nBelow = (Integer) ((MxTag) view.getValueAt(1, r, 1)).getAttrObject("sort-key");
      assertTrue(nAbove >= nBelow);
    }
  }

  @Test
  public void classicViewRendersTheSameData() throws IOException {
    MxTableView view = new MxTableView();
    joinTable(view, m_test, MxTableSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    String html = dump(view);

    assertTrue(html.contains("<table id='T' border=0 cellpadding=0 cellspacing=0>"));
    // Each of the 4 rows on the first page opens with the same class and an onclick handler.
    assertEquals(4, html.split("<tr class='mxtable-sel-0' onclick=").length - 1);
    // The classic view writes href in double quotes with no space before target.
    assertTrue(html.contains("href=\"http://www.vendor.example/\"target='MY_TARGET'>p\u00eache</a>"));
    // 10 rows at 4 per page need 3 pages, since 10 / 4 rounds up to 3.
    assertTrue(html.contains("of 3 <a href=\"javascript:goToPage"));
    assertTrue(html.contains("Rows 1 - 4 of 10"));
  }
}
