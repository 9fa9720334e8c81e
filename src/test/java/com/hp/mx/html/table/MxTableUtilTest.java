/*
 * Checks three static helpers of MxTableUtil. compareAnyObjects is tested for ordering tags,
 * numbers, text, booleans and blanks under an English locale. getValueAt is tested for reading
 * header, cell and row values through a sorting model, first straight from the model and then
 * through renderers. convertMxTag is tested for turning a tag into a link or an inactive span with
 * encoded attributes. Each test builds its own objects, so no state passes between them.
 */
package com.hp.mx.html.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.mx.html.MxTestSupport.Out;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxHtmlTest;
import com.hp.mx.html.core.MxTag;

import java.io.IOException;
import java.util.Locale;

import org.junit.Test;

/**
 * The rules the table jobs rest on: how cell values compare, where they come from, and how tags
 * become markup.
 */
public class MxTableUtilTest {

  /**
   * Reduces the comparator's result to -1, 0 or 1 with signum, so the assertions hold for any
   * magnitude it returns. Fixing the locale keeps text order independent of the machine's default
   * locale.
   */
  private static int compare(Object o1, Object o2, boolean bBlanksLast) {
    return Integer.signum(MxTableUtil.compareAnyObjects(Locale.ENGLISH, o1, o2, bBlanksLast));
  }

  /**
   * Gives the tag a "sort-key" that runs opposite to its label, so a result that follows the key
   * shows the key outranks the label.
   */
  private static MxTag tag(String szLabel, Object sortKey) {
    MxTag tag = new MxDefaultTag(szLabel);
    tag.setAttr("sort-key", sortKey);
    return tag;
  }

  @Test
  public void comparesTagsByKeyOrLabelNumbersByValueAndTextByLocale() {
    // Labels alone would give "b" after "a", but keys 1 and 2 decide the result: -1.
    assertEquals(-1, compare(tag("b", 1), tag("a", 2), true));
    assertEquals(1, compare(new MxDefaultTag("b"), new MxDefaultTag("a"), true));
    // An Integer and a Double compare by numeric value: 9 < 10.5.
    assertEquals(-1, compare(new Integer(9), new Double(10.5), true));
    // In raw char codes 'B' (66) is below 'a' (97), so -1 shows a locale collation rather than
    // code order.
    assertEquals(-1, compare("apple", "Banana", true));
    assertEquals(-1, compare("p\u00eache", "pomme", true));
    assertEquals(-1, compare(new Integer(10), "9 lives", true));
    assertEquals(0, compare(Boolean.TRUE, Boolean.TRUE, true));
  }

  @Test
  public void blanksGoLastOnlyWhenAsked() {
    // Null counts as blank, and with bBlanksLast true it sorts after the text.
    assertEquals(1, compare(null, "a", true));
    // A string of only spaces is also blank, even against the number 0.
    assertEquals(1, compare(" ", new Integer(0), true));
    // A tag whose label is only whitespace is blank, and with bBlanksLast false it sorts first.
    assertEquals(-1, compare(new MxDefaultTag("  "), "a", false));
    // Two blanks of different kinds, null and "", are equal.
    assertEquals(0, compare(null, "", true));
  }

  @Test
  public void valuesComeFromRenderersOnBaseRowsAndColumnsOrFromTheModel() {
    MxHtmlTest test = new MxHtmlTest();
    MxDefaultTableSortingModel sorting = new MxDefaultTableSortingModel();
    sorting.setTableModel(test);
    // Column order {2, 0} shows base column 2 in view column 0 and base column 0 in view column 1,
    // which the next two assertions confirm.
    sorting.setColumnOrder(new int[] {2, 0});
    sorting.sortTable(1, false);
    assertEquals(0, sorting.mapFromBaseColumn(2));
    assertEquals(1, sorting.mapFromBaseColumn(0));

    // Row -1 asks for the header, so view column 1 gives base column 0's header.
    assertEquals("Column 0", MxTableUtil.getValueAt(sorting, -1, 1, false));
    assertEquals("Syzygy 9", MxTableUtil.getValueAt(sorting, 0, 1, false));
    // Column -1 asks for the value of the whole row, which comes from the model while no grid
    // renderer is set.
    assertEquals("<html><i>Special</i> Contents 1</html>", MxTableUtil.getValueAt(sorting, 9, -1, false));

    // Renderers are keyed by base column. Base column 0 is view column 1, so from here view column
    // 1 returns tags while view column 0 still returns plain strings.
    sorting.setColumnRenderer(0, test);
    sorting.setColumnHeaderRenderer(0, test);
    sorting.setGridRenderer(test);
    assertEquals("[P]Very <i>Special</i> Header", ((MxTag) MxTableUtil.getValueAt(sorting, -1, 1, true)).getAttr("label"));
    assertEquals("<li>Syzygy 9</li>", ((MxTag) MxTableUtil.getValueAt(sorting, 0, 1, false)).getAttr("label"));
    assertEquals("Column 1 (truly, indeed)", MxTableUtil.getValueAt(sorting, -1, 0, false));
    // With the grid renderer set, the row value at column -1 becomes the renderer's tag.
    assertEquals("Cell 9", ((MxTag) MxTableUtil.getValueAt(sorting, 0, -1, false)).getAttr("label"));
    // Here the bare model is queried, with no sorting model around it, and row -1 with column -1
    // yields null.
    assertNull(MxTableUtil.getValueAt(test, -1, -1, false));
  }

  @Test
  public void tagsBecomeLinksUnlessInactiveWithEncodedAttributesAndLabels() throws IOException {
    // The label holds markup, and the URL holds '&' and single quotes, so the assertions below can
    // check encoding.
    MxTag tag = new MxDefaultTag("ID1", "<b>x</b>", "a?b=1&c='2'");
    tag.setAttr("target", "_blank");
    tag.setAttr("title", "\"t\"");
    tag.setAttr("img", "i.gif");
    tag.setDomAttr("v", "<v>");

    Out out = new Out();
    MxTableUtil.convertMxTag(tag, false).output(out);
    String html = out.toString();
    assertTrue(html.startsWith("<a "));
    // Attributes are written in single quotes, so '&' and "'" in the href become &#38; and &#39;.
    assertTrue(html.contains("href='a?b=1&#38;c=&#39;2&#39;'"));
    assertTrue(html.contains("target='_blank'"));
    assertTrue(html.contains("title='&#34;t&#34;'"));
    assertTrue(html.contains("id='ID1'"));
    // DOM attributes are written onto the element, with '<' and '>' encoded.
    assertTrue(html.contains("v='&#60;v&#62;'"));
    // The "img" attribute puts an image before the label, separated by &nbsp;, and the label's
    // markup is encoded.
    assertTrue(html.endsWith("<img align='absbottom' src='i.gif' border='0'>&nbsp;&#60;b&#62;x&#60;/b&#62;</a>"));

    // With "html" set to "true" the label is written raw. Passing true to convertMxTag gives a
    // span with no href or target.
    tag.setAttr("html", "true");
    out = new Out();
    MxTableUtil.convertMxTag(tag, true).output(out);
    html = out.toString();
    assertTrue(html.startsWith("<span "));
    assertTrue(html.endsWith("<b>x</b></span>"));
    assertTrue(!html.contains("href") && !html.contains("target"));
  }
}
