/*
 * Renders a horizontal tab strip as HTML from the tags of an MxTagModel, marking the tag whose ID
 * equals the model's selection ID. dumpTabs stores its writer in m_out, which the dump helpers
 * then write to, so they can only run after it. The style decides the layout: "snf2" selects a
 * CSS-only table, and any other style selects an image-framed table. The style also picks class
 * prefixes and image suffixes, with "SMC" as the default and "legacy" as an alias for it. The
 * stylesheet link and all image URLs are built from m_szUrlBase.
 */
package com.hp.mx.html.core;

import java.io.IOException;
import java.io.Serializable;

import javax.servlet.jsp.JspWriter;

public class MxTabs implements Serializable {
  protected MxTagModel m_tagModel = null;
  protected String m_szUrlBase = MxHtmlUtil.URL_BASE;
  /**
   * Any style other than "SMC" gets the tab- class prefix and image names without the "a" suffix
   * in the image layout.
   */
  protected String m_szStyle = "SMC";

  // Output writer
  protected JspWriter m_out = null;

  public MxTabs(MxTagModel model, String szStyle) {
    setTagModel(model);
    setStyle(szStyle);
  }

  public MxTabs(MxTagModel model) {
    setTagModel(model);
  }

  /**
   * Leaves the model null, so dumpTabs throws IOException until setTagModel is called.
   */
  public MxTabs() {
  }

  protected void dumpBuffer() throws IOException {
    String szMod = m_szStyle.equals("SMC") ? "smc" : "tab";
    m_out.println("<tr class='"+szMod+"-buffer'><td height=4><img src='"+m_szUrlBase+"/images/spacer.gif'></td></tr>");
  }

  protected void dumpFiller() throws IOException {
    String szMod = m_szStyle.equals("SMC") ? "smc" : "tab";
    m_out.print("<td width=100% class='"+szMod+"-filler'>&nbsp;</td>");
  }

  protected void dumpFirstImage(int iSelected) throws IOException {
    // End-cap images are named F or L, then 1 if that end tab is selected or 0 if not, then "a"
    // under SMC; SMC with the first tab selected gives F1a.gif.
    String szMod = m_szStyle.equals("SMC") ? "a" : "";
    m_out.print("<td>");
    if (iSelected == 0) {
      // First one selected
      m_out.print("<img src='"+m_szUrlBase+"/images/F1"+szMod+".gif'>");
    } else {
      // First one unselected
      m_out.print("<img src='"+m_szUrlBase+"/images/F0"+szMod+".gif'>");
    }
    m_out.println("</td>");
  }

  public void dumpHeadContent(JspWriter out) throws IOException {
    out.println("<link type='text/css' rel='stylesheet' href='"+m_szUrlBase+"/css/MxTabs.css'>");
  }

  protected void dumpLastImage(int n, int iSelected) throws IOException {
    String szMod = m_szStyle.equals("SMC") ? "a" : "";
    m_out.print("<td>");
    if (iSelected == n - 1) {
      // Last one selected
      m_out.print("<img src='"+m_szUrlBase+"/images/L1"+szMod+".gif'>");
    } else {
      // Last one unselected
      m_out.print("<img src='"+m_szUrlBase+"/images/L0"+szMod+".gif'>");
    }
    m_out.println("</td>");
  }

  protected void dumpMiddleImage(int i, int iSelected) throws IOException {
    m_out.print("<td>");
    m_out.print("<img src='"+m_szUrlBase+"/images/"+getMiddleImage(i, iSelected)+"'>");
    m_out.println("</td>");
  }

  public void dumpTabs(JspWriter out) throws IOException {
    // Assigned before the null check and the layout dispatch, because the helpers write through
    // m_out rather than through a parameter.
    m_out = out;

    // Make sure we got a MxTagModel
    if (m_tagModel == null) {
      throw new IOException("MxTagModel bean not set");
    }

    if (m_szStyle.equals("snf2")) {
      dumpTabs2();
    } else {
      dumpTabs1();
    }
  }

  protected void dumpTabs1() throws IOException {
    int iSelected = getSelectedIndex();
    int n = m_tagModel.getMxTagCount();
    // An empty model writes nothing, not even the outer table.
    if (n == 0) {
      return;
    }

    m_out.println("<table width=100% border=0 cellpadding=0 cellspacing=0>");
    m_out.println("<tr><td>");

    // Dump tab gifs
    m_out.println("<table border=0 cellpadding=0 cellspacing=0>");
    m_out.println("<tr>");

    // Draw the first image
    dumpFirstImage(iSelected);

    // Draw the rest of the images
    for (int i=0; i<n; ++i) {
      MxTag tag = m_tagModel.getMxTag(i);
      String szId = tag.getAttr(MxTag.ID);
      String szLabel = tag.getAttr(MxTag.LABEL);
      // Labels are entity-encoded unless the tag's HTML flag is set, in which case they are
      // written raw.
      if (szLabel != null && !MxHtmlUtil.isTagFlagSet(tag, MxTag.HTML)) {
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

      // Determine classes
      boolean bSelected = i==iSelected;
      String szBg = getClassBg(bSelected);
      String szClass = getClassClass(bSelected);

      // Dump the label
      m_out.print("<td nowrap class='"+szBg+"'>");
      // A non-empty URL makes the label a link that carries the optional target and title;
      // otherwise the label sits in a font element with the same class.
      if (szUrl != null && !szUrl.equals("")) {
        m_out.print("<a href='"+MxHtmlUtil.encodeHtmlEntities(szUrl)+"' class='"+szClass+"'"+szTarget+szTitle+">");;
      } else {
        m_out.print("<font class='"+szClass+"'>");
      }
      m_out.print("&nbsp;"+szLabel+"&nbsp;");
      if (szUrl != null && !szUrl.equals("")) {
        m_out.print("</a>");
      } else {
        m_out.print("</font>");
      }
      m_out.println("</td>");

      // Draw the next image
      if (!isLast(n, i)) {
        dumpMiddleImage(i, iSelected);
      }
    }

    // Draw last image
    dumpLastImage(n, iSelected);

    // Draw filler cell
    dumpFiller();

    m_out.println("</tr>");
    m_out.println("</table>");
    m_out.println("</td></tr>");

    // Dump buffer row
    dumpBuffer();

    m_out.println("</table>");
  }

  protected void dumpTabs2() throws IOException {
    int iSelected = getSelectedIndex();
    int n = m_tagModel.getMxTagCount();
    if (n == 0) {
      return;
    }

    m_out.println("<table border='0' cellpadding='0' cellspacing='0'>");
    m_out.println("<tr class='tab2-row'>");

    for (int i=0; i<n; ++i) {
      MxTag tag = m_tagModel.getMxTag(i);
      String szId = tag.getAttr(MxTag.ID);
      String szLabel = tag.getAttr(MxTag.LABEL);
      if (szLabel != null && !MxHtmlUtil.isTagFlagSet(tag, MxTag.HTML)) {
        szLabel = MxHtmlUtil.encodeHtmlEntities(szLabel);
      }
      String szUrl = tag.getAttr(MxTag.URL);

      // Determine classes
      boolean bSelected = i==iSelected;
      String szBg = bSelected ? "tab2-cell-1" : "tab2-cell-0";
      String szFont = bSelected ? "tab2-label-1" : "tab2-label-0";
      // A random id for each rendered cell lets the inline mouse handlers find this cell and swap
      // its class.
      String szJsId = "TAB_"+MxHtmlUtil.getRandom();

      // Dump the label
      m_out.print("<td nowrap class='"+szBg+"' id='"+szJsId+"'>");
      if (szUrl != null && !szUrl.equals("")) {
        String szBody1 = "javascript:document.getElementById(\""+szJsId+"\").className=\"tab2-cell-1\"";
        String szBody2 = "javascript:document.getElementById(\""+szJsId+"\").className=\"tab2-cell-0\"";
        String szMouse = "";
        // Only unselected linked tabs get hover handlers, which show the selected cell style on
        // mouseover and restore it on mouseout.
        if (!bSelected) {
          szMouse += " onmouseover='"+szBody1+"'";
          szMouse += " onmouseout='"+szBody2+"'";
        }
        m_out.print("<a href='"+MxHtmlUtil.encodeHtmlEntities(szUrl)+"' class='"+szFont+"'"+szMouse+">");
      } else {
        m_out.print("<font class='"+szFont+"'>");
      }
      m_out.print("&nbsp;"+szLabel+"&nbsp;");
      if (szUrl != null && !szUrl.equals("")) {
        m_out.print("</a>");
      } else {
        m_out.print("</font>");
      }
      m_out.println("</td>");

      // Dump a divider if not last cell
      if (i+1<n) {
        m_out.print("<td style='width:2px'>");
        m_out.println("</td>");
      }
    }

    m_out.println("</tr>");
    m_out.println("</table>");
  }

  protected String getClassBg(boolean bSelected) {
    if (m_szStyle.equals("SMC")) {
      return bSelected ? "smc-cell-1" : "smc-cell-0";      
    } else {
      return bSelected ? "tab-cell-1" : "tab-cell-0";
    }
  }

  protected String getClassClass(boolean bSelected) {
    if (m_szStyle.equals("SMC")) {
      return bSelected ? "smc-label-1" : "smc-label-0";      
    } else {
      return bSelected ? "tab-label-1" : "tab-label-0";
    }
  }

  /**
   * Chooses the joint between tab i and tab i+1 by which side is selected. With three tabs and tab
   * 1 selected, i=0 gives M01 and i=1 gives M10. When neither side is selected, M00 is used; both
   * flags cannot be true, since i and i+1 differ.
   */
  protected String getMiddleImage(int i, int iSelected) {
    boolean b1 = i == iSelected;
    boolean b2 = i+1 == iSelected;
    String szMod = m_szStyle.equals("SMC") ? "a" : "";
    if (b1 && !b2) {
      // Current on, next off
      return "M10"+szMod+".gif";
    } else if (!b1 && b2) {
      // Current off, next on
      return "M01"+szMod+".gif";
    } else {
      // Current off, next off
      return "M00"+szMod+".gif";
    }
  }

  /**
   * Returns the index of the first tag whose ID equals the model's selection ID, or -1 if none
   * matches, in which case every tab and image is drawn unselected. Each tag is expected to have
   * an ID, because equals is called on it.
   */
  protected int getSelectedIndex() {
    for (int i=0; i<m_tagModel.getMxTagCount(); ++i) {
      MxTag tag = m_tagModel.getMxTag(i);

      if (tag.getAttr(MxTag.ID).equals(m_tagModel.getMxTagSelectionId())) {
        return i;
      }
    }

    return -1;
  }

  protected static boolean isLast(int n, int i) {
    // For n of zero or less only index 0 counts as last; dumpTabs1 calls this only with n above
    // zero.
    return n>0 ? i==n-1 : i == 0;
  }

  public void setStyle(String szStyle) {
    m_szStyle = szStyle;

    // The alias is applied after the assignment, so every later style check sees "SMC".
    if (szStyle.equals("legacy")) {
      // Legacy alias for the SMC style.
      m_szStyle = "SMC";
    }
  }

  public void setTagModel(MxTagModel model) {
    m_tagModel = model;
  }

  public void setUrlBase(String szUrlBase) {
    m_szUrlBase = szUrlBase;
  }
}
