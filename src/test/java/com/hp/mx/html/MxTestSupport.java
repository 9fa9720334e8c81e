package com.hp.mx.html;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import com.hp.mx.html.core.MxHtmlTest;
import com.hp.mx.html.table.MxDefaultTablePagingModel;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.html.table.MxDefaultTableSortingModel;
import com.hp.mx.html.table.MxTableController;
import com.hp.mx.html.table.MxTableViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 * Test helpers: a request that answers getParameter (and getRequestURI) from name/value pairs,
 * and a JspWriter that collects what is written.
 */
public class MxTestSupport {

  public static final String PAGE = "/index.jsp";

  /**
   * Joins a view to a new controller as the example page does: the model behind a sorting model,
   * a selection model, and a paging model that pages from 8 rows on, 4 rows a page.
   */
  public static MxTableController joinTable(MxTableViewModel view, MxHtmlTest model, int nSelectionMode) {
    MxDefaultTableSortingModel sorting = new MxDefaultTableSortingModel();
    sorting.setTableModel(model);
    MxDefaultTableSelectionModel selection = new MxDefaultTableSelectionModel();
    selection.setSelectionMode(nSelectionMode);
    MxDefaultTablePagingModel paging = new MxDefaultTablePagingModel();
    paging.setThreshold(8);
    paging.setItemsPerPage(4);
    view.setId("T");
    view.setUrlHandler(PAGE);
    MxTableController controller = new MxTableController();
    controller.setTableView(view);
    controller.setTableModel(sorting);
    controller.setSelectionModel(selection);
    controller.setPagingModel(paging);
    return controller;
  }

  /** The body rows of the table with the given id, each as the list of its cells' markup. */
  public static List<List<String>> rows(String szHtml, String szTableId) {
    String szTable = szHtml.substring(szHtml.indexOf("<table id='" + szTableId + "'"));
    szTable = szTable.substring(szTable.indexOf("<tbody>"), szTable.indexOf("</tbody>"));
    List<List<String>> rows = new ArrayList<List<String>>();
    for (String szRow : szTable.split("<tr")) {
      if (szRow.contains("<td") && !szRow.contains("dummyRow")) {
        rows.add(cells(szRow, "td"));
      }
    }
    return rows;
  }

  /** The contents of the cells of one kind (td or th) in a piece of markup. */
  public static List<String> cells(String szHtml, String szKind) {
    List<String> cells = new ArrayList<String>();
    Matcher m = Pattern.compile("<" + szKind + "(?:\\s[^>]*)?>(.*?)</" + szKind + ">", Pattern.DOTALL).matcher(szHtml);
    while (m.find()) {
      cells.add(m.group(1));
    }
    return cells;
  }

  /** How often a piece of text stands in the markup. */
  public static int count(String szHtml, String szPart) {
    return szHtml.split(Pattern.quote(szPart), -1).length - 1;
  }

  /** A request for PAGE with the given parameters: name, value, name, value... */
  public static HttpServletRequest request(String... nameValues) {
    final Map<String, String> params = new HashMap<String, String>();
    for (int i = 0; i < nameValues.length; i += 2) {
      params.put(nameValues[i], nameValues[i + 1]);
    }
    return (HttpServletRequest) Proxy.newProxyInstance(MxTestSupport.class.getClassLoader(),
        new Class[] {HttpServletRequest.class}, (proxy, method, args) -> {
          if (method.getName().equals("getParameter")) {
            return params.get(args[0]);
          }
          if (method.getName().equals("getRequestURI")) {
            return PAGE;
          }
          return null;
        });
  }

  /** A request built from a URL that the markup carries, such as "/index.jsp?a=1&amp;b=2". */
  public static ServletRequest requestFor(String szUrl) {
    String szQuery = szUrl.substring(szUrl.indexOf('?') + 1).replace("&amp;", "&");
    String[] pairs = szQuery.split("&");
    String[] nameValues = new String[pairs.length * 2];
    for (int i = 0; i < pairs.length; i++) {
      nameValues[2 * i] = pairs[i].substring(0, pairs[i].indexOf('='));
      nameValues[2 * i + 1] = pairs[i].substring(pairs[i].indexOf('=') + 1);
    }
    return request(nameValues);
  }

  /** A JspWriter that keeps its output; toString returns it. */
  public static class Out extends JspWriter {
    private final StringWriter m_sw = new StringWriter();

    public Out() {
      super(0, true);
    }

    public String toString() {
      return m_sw.toString();
    }

    public void write(char[] cbuf, int off, int len) {
      m_sw.write(cbuf, off, len);
    }

    public void newLine() {
      m_sw.write("\n");
    }

    public void print(boolean b) {
      m_sw.write(String.valueOf(b));
    }

    public void print(char c) {
      m_sw.write(c);
    }

    public void print(int i) {
      m_sw.write(String.valueOf(i));
    }

    public void print(long l) {
      m_sw.write(String.valueOf(l));
    }

    public void print(float f) {
      m_sw.write(String.valueOf(f));
    }

    public void print(double d) {
      m_sw.write(String.valueOf(d));
    }

    public void print(char[] s) {
      m_sw.write(new String(s));
    }

    public void print(String s) {
      m_sw.write(String.valueOf(s));
    }

    public void print(Object o) {
      m_sw.write(String.valueOf(o));
    }

    public void println() {
      newLine();
    }

    public void println(boolean x) {
      print(x);
      newLine();
    }

    public void println(char x) {
      print(x);
      newLine();
    }

    public void println(int x) {
      print(x);
      newLine();
    }

    public void println(long x) {
      print(x);
      newLine();
    }

    public void println(float x) {
      print(x);
      newLine();
    }

    public void println(double x) {
      print(x);
      newLine();
    }

    public void println(char[] x) {
      print(x);
      newLine();
    }

    public void println(String x) {
      print(x);
      newLine();
    }

    public void println(Object x) {
      print(x);
      newLine();
    }

    public void clear() {
      m_sw.getBuffer().setLength(0);
    }

    public void clearBuffer() {
      clear();
    }

    public void flush() {
    }

    public void close() throws IOException {
    }

    public int getRemaining() {
      return 0;
    }
  }
}
