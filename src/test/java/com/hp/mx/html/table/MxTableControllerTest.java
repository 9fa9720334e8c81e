/*
 * Drives MxTableController with the same URLs that the rendered table embeds: a test renders the
 * view, picks an MxIframeLoad URL out of the markup with url, turns it into a request with
 * requestFor and checks both the controller's reply and a fresh render. answer requires every
 * handled message to return true and its reply to contain MxIframeDispose(). Views are joined by
 * joinTable, so the ten example rows sit under table id T and are paged four at a time from eight
 * rows on. The update tests also check that a model change, including one made while a reply is
 * being written, reaches a later update reply and is not sent again.
 */
package com.hp.mx.html.table;

import static com.hp.mx.html.MxTestSupport.joinTable;
import static com.hp.mx.html.MxTestSupport.request;
import static com.hp.mx.html.MxTestSupport.requestFor;
import static com.hp.mx.html.MxTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.mx.html.MxTestSupport.Out;
import com.hp.mx.html.core.MxHtmlTest;
import com.hp.mx.html.core.MxTag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletRequest;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * Sends MxTableController the requests that the table markup carries (sort, page, update) and its
 * own selection message, as the example page passes them on.
 */
public class MxTableControllerTest {

  /**
   * statusKeys turns each icon name into its position in this list; the sort test compares these
   * positions with the sorted sort-key values of column 1, so this order has to match those keys.
   */
  private static final List<String> STATUS_ORDER = Arrays.asList(
      "transparent", "info", "unknown", "disabled", "normal", "warning", "minor", "major", "critical");

  private final MxHtmlTest m_test = new MxHtmlTest();
  private final MxTableView2 m_view = new MxTableView2();

  private static String dump(MxTableViewModel view) throws IOException {
    Out out = new Out();
    view.dumpWholeTable(out);
    return out.toString();
  }

  private static String answer(MxTableController controller, ServletRequest request) throws IOException {
    Out out = new Out();
    assertTrue(controller.checkUrlForControllerMessages(request, out));
    assertTrue(out.toString().contains("MxIframeDispose();"));
    return out.toString();
  }

  /** The URL in the first MxIframeLoad("...") of the markup that holds the given text. */
  private static String url(String szHtml, String szPart) {
    // The URL ends at the first quote of either kind, so the URLs it picks out can contain no
    // quotes.
    Matcher m = Pattern.compile("MxIframeLoad\\([\"']([^\"']*" + Pattern.quote(szPart) + "[^\"']*)").matcher(szHtml);
    assertTrue(m.find());
    return m.group(1);
  }

  /** The positions in STATUS_ORDER of the status icons shown in the rows of the table. */
  private static List<Integer> statusKeys(String szHtml) {
    List<Integer> keys = new ArrayList<Integer>();
    for (List<String> row : rows(szHtml, "T")) {
      String szCell = row.get(2);
      // Takes the text between status_ and the last underscore of the third cell's image name; for
      // example status_critical_13.gif gives critical, position 8, and a name not in the list
      // gives -1.
      keys.add(STATUS_ORDER.indexOf(szCell.substring(szCell.indexOf("status_") + 7, szCell.lastIndexOf('_'))));
    }
    return keys;
  }

  @Test
  public void sortUrlOfTheHeaderRedrawsTheTableInThatOrder() throws IOException {
    MxTableController controller = joinTable(m_view, m_test, MxTableSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Follows the header's sort link for column 1 the way the page would.
    String szAnswer = answer(controller, requestFor(url(dump(m_view), "sortCol=1")));

    List<Integer> expected = new ArrayList<Integer>();
    for (int r = 0; r < m_test.getRowCount(); r++) {
      expected.add((Integer) ((MxTag) m_test.getValueAt(r, 1)).getAttrObject("sort-key"));
    }
    Collections.sort(expected);
    // The reply copies the new table into the page in place.
    assertTrue(szAnswer.contains("o1.parentNode.innerHTML = o2.parentNode.innerHTML;"));
    // Only the first page of four rows is shown, so it must hold the four smallest keys.
    assertEquals(expected.subList(0, 4), statusKeys(szAnswer));
    assertEquals(expected.subList(0, 4), statusKeys(dump(m_view)));
    // After the sort, the header offers the opposite direction, sortUp=false.
    assertTrue(dump(m_view).contains("sortCol=1&sortUp=false"));
  }

  @Test
  public void pagingUrlMovesToItsPageWithinThePageCount() throws IOException {
    MxTableController controller = joinTable(m_view, m_test, MxTableSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    String szAnswer = answer(controller, requestFor(url(dump(m_view), "page=3")));

    List<List<String>> rows = rows(szAnswer, "T");
    // Page 3 holds rows 9 and 10, the last two of the ten.
    assertEquals(2, rows.size());
    assertEquals("Syzygy 9", rows.get(1).get(1));
    assertTrue(szAnswer.contains("Page 3: rows 9 - 10 of 10"));
    // Ten rows reach the threshold of eight, so the reply shows the paging bar.
    assertTrue(szAnswer.contains("getElementById('ID_PAGING_T');\nif (o != null) o.style.display = 'block';"));

    // Page numbers are zero-based: page=3 in the URL is index 2, and prev takes it to 1.
    answer(controller, request("table", "T", "MxTablePage", "prev"));
    assertEquals(1, m_view.getPagingModel().getCurrentPage());
    // A page number beyond the end is clamped to the last page, index 2.
    answer(controller, request("table", "T", "MxTablePage", "true", "page", "99"));
    assertEquals(2, m_view.getPagingModel().getCurrentPage());
    answer(controller, request("table", "T", "MxTablePage", "first"));
    assertEquals(0, m_view.getPagingModel().getCurrentPage());
    answer(controller, request("table", "T", "MxTablePage", "next"));
    assertEquals(1, m_view.getPagingModel().getCurrentPage());
    answer(controller, request("table", "T", "MxTablePage", "last"));
    assertEquals(2, m_view.getPagingModel().getCurrentPage());
  }

  @Test
  public void updateUrlAnswersWithIncrementalChangesThenInPlaceRedraw() throws IOException {
    MxTableController controller = joinTable(m_view, m_test, MxTableSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // A threshold of 100 keeps all ten rows on one page.
    m_view.getPagingModel().setThreshold(100);
    m_view.setAutoUpdating(true);
    Out head = new Out();
    // With auto-updating on, the head content carries the update URL, which the test takes from
    // there.
    m_view.dumpHeadContent(head);
    ServletRequest update = requestFor(url(head.toString(), "MxTableUpdate=true"));

    m_test.makeRandomChange(0);
    m_test.makeRandomChange(1);
    m_test.makeRandomChange(2);
    String szAnswer = answer(controller, update);
    // The changed rows come in an update div, followed by script that updates and deletes rows in
    // the parent page.
    assertTrue(szAnswer.contains("<div id='ID_UPDATE_DIV'>\n<table id='ID_0'>"));
    assertTrue(szAnswer.contains("parent.p_MxTableUpdateRows('T', oRows, "));
    assertTrue(szAnswer.contains("parent.p_MxTableDeleteRows('T', aRows);"));
    assertTrue(szAnswer.contains("oRows = parent.p_MxTableGetAllRows('ID_2');"));
    // A second update with no new changes sends no update div.
    assertFalse(answer(controller, update).contains("ID_UPDATE_DIV"));

    m_test.makeRandomChange(3);
    szAnswer = answer(controller, update);
    assertFalse(szAnswer.contains("ID_UPDATE_DIV"));
    // After this change the reply has no update div; it redraws the table in place and restripes
    // it instead.
    assertTrue(szAnswer.contains("o1.parentNode.innerHTML = o2.parentNode.innerHTML;"));
    assertTrue(szAnswer.contains("parent.p_MxTableRestripe('T');"));

    // 10 rows page from a threshold of 10; one row less crosses it
    m_view.getPagingModel().setThreshold(10);
    m_test.makeRandomChange(1);
    szAnswer = answer(controller, update);
    assertTrue(szAnswer.contains("o1.parentNode.innerHTML = o2.parentNode.innerHTML;"));
    // The paging bar is hidden as part of the same redraw reply.
    assertTrue(szAnswer.contains("o.style.display = 'none';"));
  }

  @Test
  public void changeMadeWhileAnUpdateIsWrittenComesWithTheNextUpdate() throws Exception {
    MxTableController controller = joinTable(m_view, m_test, MxTableSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    m_view.getPagingModel().setThreshold(100);
    m_view.setAutoUpdating(true);
    ServletRequest update = request("MxTableUpdate", "true", "table", "T");
    m_test.makeRandomChange(0);
    // This second change runs on another thread so that it can happen while the reply is being
    // written.
    Thread change = new Thread(() -> m_test.makeRandomChange(0));
    Out out = new Out() {
      public void println(String sz) {
        super.println(sz);
        // The change starts only once, after the init line has been written, and the writer waits
        // up to 500 ms for it, so the change lands in the middle of the reply.
        if (sz.contains("ourTableManager.init()") && change.getState() == Thread.State.NEW) {
          change.start();
          try {
            change.join(500);
          } catch (InterruptedException e) {
          }
        }
      }
    };
    assertTrue(controller.checkUrlForControllerMessages(update, out));
    // Waits for the change to finish before the next update is requested.
    change.join();
    // The change made during the first reply shows up in the next reply's update div.
    assertTrue(answer(controller, update).contains("<div id='ID_UPDATE_DIV'>\n<table id='ID_1'>"));
  }

  /** A sorted model's events, applied one by one to what a listener shows, keep it in step. */
  @Test
  public void sortedModelReportsDeletionsAndResetsSoListenersCanFollow() {
    DefaultTableModel base = new DefaultTableModel(new Object[][] {{"c"}, {"a"}, {"d"}, {"b"}, {"e"}}, new Object[] {"x"});
    MxDefaultTableSortingModel sorting = new MxDefaultTableSortingModel();
    sorting.setTableModel(base);
    sorting.setLocale(Locale.ENGLISH);
    // Sorting ascending on column 0 makes the listener's starting list a to e.
    sorting.sortTable(0, true);
    List<Object> shown = new ArrayList<Object>(Arrays.asList("a", "b", "c", "d", "e"));
    // On DELETE the listener removes only the event's first row; on any other event it rebuilds
    // from the sorted model, so shown stays right only if the sorted model reports each deletion
    // at its sorted position or sends a full change.
    sorting.addTableModelListener(e -> {
      if (e.getType() == TableModelEvent.DELETE) {
        shown.remove(e.getFirstRow());
      } else {
        shown.clear();
        for (int r = 0; r < sorting.getRowCount(); r++) {
          shown.add(sorting.getValueAt(r, 0));
        }
      }
    });

    base.getDataVector().remove(0);
    base.getDataVector().remove(0);
    // The base rows removed, c and a, are not next to each other in sorted order: they sit at
    // positions 2 and 0.
    base.fireTableRowsDeleted(0, 1);
    assertEquals(Arrays.asList("b", "d", "e"), shown);

    base.getDataVector().add(new Vector<Object>(Arrays.asList("f")));
    base.getDataVector().add(new Vector<Object>(Arrays.asList("a")));
    // The sorted view must take in the appended f and a, each in its sorted place.
    base.fireTableDataChanged();
    assertEquals(Arrays.asList("a", "b", "d", "e", "f"), shown);
  }

  @Test
  public void selectionMessageChecksTheRowInSingleAndMultipleSelection() throws IOException {
    MxTableController controller = joinTable(m_view, m_test, MxTableSelectionModel.SINGLE_SELECTION);
    answer(controller, request("MxTableSelection", "true", "table", "T", "row", "2", "selected", "true"));
    // In single selection, selecting row 3 after row 2 leaves only row 3 checked, drawn as a radio
    // button.
    answer(controller, request("MxTableSelection", "true", "table", "T", "row", "3", "selected", "true"));
    List<List<String>> rows = rows(dump(m_view), "T");
    assertFalse(rows.get(2).get(0).contains("checked"));
    assertTrue(rows.get(3).get(0).matches("<input .*checked.*'RADIO'.*"));

    MxTableView2 view = new MxTableView2();
    controller = joinTable(view, m_test, MxTableSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // (-all-) selects every row; row 1 is then unselected, and the rest stay checked.
    answer(controller, request("MxTableSelection", "true", "table", "T", "row", "(-all-)", "selected", "true"));
    answer(controller, request("MxTableSelection", "true", "table", "T", "row", "1", "selected", "false"));
    rows = rows(dump(view), "T");
    assertFalse(rows.get(1).get(0).contains("checked"));
    assertTrue(rows.get(2).get(0).matches("<input .*checked.*'CHECKBOX'.*"));

    // sorting by selection puts the one row left unselected last
    answer(controller, request("MxTableSort", "true", "table", "T", "sortCol", "" + MxTableSortingModel.ID_SELECTOR, "sortUp", "true"));
    // The last of the ten positions holds the one unselected row.
    assertFalse(view.getSelectionModel().isSelectedIndexShim(9));
    assertEquals("p\u00eache", ((MxTag) view.getValueAt(1, 9, 0)).getAttr("label"));
  }

  @Test
  public void requestsForAnotherTableOrWithoutTheirParametersAreLeftAlone() throws IOException {
    MxTableController controller = joinTable(m_view, m_test, MxTableSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    Out out = new Out();
    // None of these requests is handled and nothing is written: the first names table U, the last
    // has no table parameter, and the others leave out or garble a parameter that their message
    // carries elsewhere in these tests, such as sortUp, page or a numeric row.
    assertFalse(controller.checkUrlForControllerMessages(request("table", "U", "MxTableUpdate", "true"), out));
    assertFalse(controller.checkUrlForControllerMessages(request("table", "T", "MxTableSort", "true", "sortCol", "1"), out));
    assertFalse(controller.checkUrlForControllerMessages(request("table", "T", "MxTablePage", "true"), out));
    assertFalse(controller.checkUrlForControllerMessages(request("table", "T", "MxTableSelection", "true", "row", "x", "selected", "true"), out));
    assertFalse(controller.checkUrlForControllerMessages(request("MxTableUpdate", "true"), out));
    assertEquals("", out.toString());
  }

  @Test
  public void sameControllerServesTheClassicView() throws IOException {
    MxTableView view = new MxTableView();
    MxTableController controller = joinTable(view, m_test, MxTableSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    String html = dump(view);
    // Takes the first MxIframeLoad after the previous-page image, which the test follows as the
    // next-page link; +14 skips the characters MxIframeLoad(" themselves.
    String szNext = html.substring(html.indexOf("MxIframeLoad(\"", html.indexOf("page_prev.gif")) + 14);

    String szAnswer = answer(controller, requestFor(szNext.substring(0, szNext.indexOf('"'))));
    // The second page shows rows 5 to 8.
    assertTrue(szAnswer.contains("Rows 5 - 8 of 10"));
    assertTrue(answer(controller, requestFor(url(html, "sortCol=0"))).contains("o1.parentNode.innerHTML = o2.parentNode.innerHTML"));
    assertEquals("p\u00eache", ((MxTag) view.getValueAt(1, 0, 0)).getAttr("label"));
    assertEquals("Syzygy 9", view.getValueAt(1, 9, 0));
  }
}
