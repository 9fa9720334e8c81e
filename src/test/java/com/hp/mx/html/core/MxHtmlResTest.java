/*
 * Renders table, paging, empty-table and expansion-button markup under German, Japanese, French
 * and null locales and checks that English text comes out with its numbers filled in. System.out
 * is redirected to a buffer during rendering so that any printed MissingResourceException can be
 * detected, and the finally block restores the real stream even if rendering throws. Both table
 * views are joined through MxTestSupport.joinTable, so the ten example rows are paged four at a
 * time.
 */
package com.hp.mx.html.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.mx.html.MxTestSupport;
import com.hp.mx.html.MxTestSupport.Out;
import com.hp.mx.html.table.MxTableSelectionModel;
import com.hp.mx.html.table.MxTableView;
import com.hp.mx.html.table.MxTableView2;
import com.hp.mx.html.treetable.MxTreeTableView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Locale;

import org.junit.Test;

/**
 * The localized strings: every lookup of the controls finds English text in MxHtmlRes, also for a
 * locale that has no bundle of its own.
 */
public class MxHtmlResTest {

  @Test
  public void lookupsReadAsEnglishTextWithTheirNumbersFilledIn() throws IOException {
    PrintStream stdout = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Autoflush is on, so every printed line is already in the buffer when it is checked.
    System.setOut(new PrintStream(printed, true));
    Out out = new Out();
    try {
      MxTableView classic = new MxTableView();
      MxTestSupport.joinTable(classic, new MxHtmlTest(), MxTableSelectionModel.SINGLE_SELECTION);
      classic.setLocale(Locale.GERMANY);
      classic.dumpWholeTable(out);

      MxTableView2 view = new MxTableView2();
      MxTestSupport.joinTable(view, new MxHtmlTest(), MxTableSelectionModel.SINGLE_SELECTION);
      view.setLocale(Locale.JAPAN);
      view.dumpPagingInfo(out);
      // The empty-table text is written into the same buffer, so one string holds everything that
      // is checked.
      out.write(view.getEmptyString());

      MxTreeTableView treeTable = new MxTreeTableView();
      treeTable.setExpansionModel(new com.hp.mx.html.tree.MxDefaultTreeExpansionModel());
      treeTable.dumpExpansionButtons(out);

      assertEquals("Critical", MxStatusIcon.CRITICAL.getLabel(Locale.FRANCE));
      // A null locale still yields English text.
      assertEquals("Informational", MxStatusIcon.INFORMATIONAL.getLabel(null));
      assertEquals("None", MxStatusIcon.NONE.getLabel(Locale.ENGLISH));
    } finally {
      System.setOut(stdout);
    }

    String html = out.toString();
    // 3 pages follow from 10 rows at 4 a page, rounded up.
    assertTrue(html.matches("(?s).*Page <input [^>]*value='1'> of 3 <a href=\"javascript:goToPage\\d+\\(\\)\">Go</a>.*"));
    assertTrue(html.contains("title='Go To Next Page'"));
    assertTrue(html.contains("Rows 1 - 4 of 10"));
    assertTrue(html.contains("Page 1: rows 1 - 4 of 10"));
    assertTrue(html.contains("Next&#160;&#187;"));
    assertTrue(html.contains("There are no items to display."));
    assertTrue(html.contains("title='Expand All'"));
    assertFalse(printed.toString().contains("MissingResourceException"));
  }
}
