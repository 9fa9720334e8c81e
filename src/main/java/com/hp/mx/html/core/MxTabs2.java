package com.hp.mx.html.core;

import java.io.IOException;
import java.io.Writer;

/**
 * Tabs widget.
 */
public class MxTabs2 extends MxDefaultTagModel {
  /**
   * Secondary mode changes the wrapper class and the closing structural div.
   */
  protected boolean m_bSecondary = false;

  /**
   * Outputs required script imports.
   */
  public static void dumpHeadContent(Writer out) throws IOException {
    MxHtmlUtil.dumpLinkToScript(MxHtmlUtil.JS_tabManager, MxHtmlUtil.INCLUDE_TAGS, out);
  }

  /**
   * Dumps the tabs.
   */
  public void dumpTabs(Writer out) throws IOException {
    // Check tag model
    int n = getMxTagCount();
    // An empty model writes nothing.
    if (n==0) {
      return;
    }

    // Begin
    if (m_bSecondary) {
      out.write("<div class='secondaryTabSet'>\n");
    } else {
      out.write("<div class='tabSet'>\n");
    }

    // Dump tabs
    int iSelected = getMxTagSelectionIndex(true);
    for (int i=0; i<n; ++i) {
      // Get tag info
      MxTag tag = getMxTag(i);
      String szLabel = tag.getAttr(MxTag.LABEL);
      // The label is entity-encoded unless the tag's HTML flag is set.
      if (!MxHtmlUtil.isTagFlagSet(tag, MxTag.HTML)) {
        szLabel = MxHtmlUtil.encodeHtmlEntities(szLabel);
      }
      String szUrl = tag.getAttr(MxTag.URL);
      String szTarget = "";
      String szFrame = tag.getAttr(MxTag.TARGET);
      if (szFrame != null) {
        szTarget = " target='"+MxHtmlUtil.encodeHtmlEntities(szFrame)+"'";
      }
      String szTitle = "";
      if (tag.getAttr(MxTag.TITLE) != null) {
        szTitle = " title='"+MxHtmlUtil.encodeHtmlEntities(tag.getAttr(MxTag.TITLE))+"'";
      }

      // Tab
      boolean bSelected = i==iSelected;
      String szClass = bSelected ? "tabOn" : "tabOff";
      out.write("<div class='"+szClass+"'>");

      // Anchor href and target and title
      if (!bSelected) {
        out.write("<a href='"+MxHtmlUtil.encodeHtmlEntities(szUrl)+"'"+szTarget+szTitle+">");
      }

      // Contents
      out.write(szLabel);

      // End href
      if (!bSelected) {
        out.write("</a>");
      }

      // End tab
      out.write("</div>\n");
    }

    // Add structural divs for ui
    if (m_bSecondary) {
      out.write("<div class='clearFloats'></div>\n");
    } else {
      out.write("<div class='tabBottomLine'></div>\n");
    }

    // End
    out.write("</div>\n");
  }

  /**
   * Set to true to dump as secondary tabs.
   */
  public void setSecondary(boolean b) {
    m_bSecondary = b;
  }
}
