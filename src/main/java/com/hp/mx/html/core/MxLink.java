/*
 * Renders hyperlinks and image-cornered buttons as HTML on a JspWriter, driven by the target,
 * label, url and title attributes of an MxTag. dumpHeadContent writes the MxLink stylesheet link,
 * which belongs in the page head. dumpLink writes a plain anchor. dumpButton wraps the same anchor
 * in a three-row table whose corner cells hold images chosen by a background suffix, and the two
 * public button methods each pass it a fixed suffix.
 */
package com.hp.mx.html.core;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

public class MxLink {
  /**
   * Corner image prefixes; dumpButton appends the background suffix and ".gif" to each one.
   */
  protected static String IMG_UL = MxHtmlUtil.URL_BASE + "/images/mxlink_UL_";
  protected static String IMG_UR = MxHtmlUtil.URL_BASE + "/images/mxlink_UR_";
  protected static String IMG_LL = MxHtmlUtil.URL_BASE + "/images/mxlink_LL_";
  protected static String IMG_LR = MxHtmlUtil.URL_BASE + "/images/mxlink_LR_";

  public static void dumpHeadContent(JspWriter out) throws IOException {
    out.println("<link type='text/css' rel='stylesheet' href='" + MxHtmlUtil.URL_BASE + "/css/MxLink.css'>");
  }

  /**
   * A missing target or title leaves that attribute out, a missing label becomes empty and a
   * missing url becomes "#". Each value passes through encodeHtmlEntities, which turns a single
   * quote into &#39;, so it cannot close the single-quoted attribute it sits in.
   */
  public static void dumpLink(MxTag tag, JspWriter out) throws IOException {
    String szFrame = "";
    if (tag.getAttr("target") != null) {
      szFrame = " target='" + MxHtmlUtil.encodeHtmlEntities(tag.getAttr("target")) + "'";
    }
    String szLabel = tag.getAttr("label");
    if (szLabel == null) {
      szLabel = "";
    } else {
      szLabel = MxHtmlUtil.encodeHtmlEntities(szLabel);
    }
    String szUrl = tag.getAttr("url");
    if (szUrl == null) {
      szUrl = "#";
    } else {
      szUrl = MxHtmlUtil.encodeHtmlEntities(szUrl);
    }
    
    String szTitle = "";
    if (tag.getAttr("title") != null) {
      szTitle = " title='" + MxHtmlUtil.encodeHtmlEntities(tag.getAttr("title")) + "'";
    }
    out.print("<a class='mxlink' href='" + szUrl + "'" + szFrame + szTitle + ">");
    out.println("&raquo;&nbsp;" + szLabel + "</a>");
  }

  /**
   * With the default URL_BASE, szBg "cccccc" gives the image /mxhtml/images/mxlink_UL_cccccc.gif,
   * and likewise for UR, LL and LR.
   */
  protected static void dumpButton(MxTag tag, String szBg, JspWriter out) throws IOException {
    String szFrame = "";
    if (tag.getAttr("target") != null) {
      szFrame = " target='" + MxHtmlUtil.encodeHtmlEntities(tag.getAttr("target")) + "'";
    }
    String szLabel = tag.getAttr("label");
    if (szLabel == null) {
      szLabel = "";
    } else {
      szLabel = MxHtmlUtil.encodeHtmlEntities(szLabel);
    }
    String szUrl = tag.getAttr("url");
    if (szUrl == null) {
      szUrl = "#";
    } else {
      szUrl = MxHtmlUtil.encodeHtmlEntities(szUrl);
    }
    
    String szTitle = "";
    if (tag.getAttr("title") != null) {
      szTitle = " title='" + MxHtmlUtil.encodeHtmlEntities(tag.getAttr("title")) + "'";
    }
    out.println("<table border='0' cellpadding='0' cellspacing='0'>");
    out.println("<tr>");
    out.println("<td class='mxlink-button-cell' valign='top'><img src='" + IMG_UL + szBg + ".gif'></td>");
    // The text cell spans all three rows, so the corner images sit at the top and bottom of the
    // outer columns.
    out.print("<td class='mxlink-button-cell' rowspan='3'>");
    out.print("<a class='mxlink-button-text' href='" + szUrl + "'" + szFrame + szTitle + ">" + szLabel + "</a>");
    out.println("</td>");
    out.println("<td class='mxlink-button-cell' valign='top'><img src='" + IMG_UR + szBg + ".gif'></td>");
    out.println("</tr>");
    out.println("<tr>");
    // Empty cells fill the outer columns between the top and bottom corners.
    out.println("<td class='mxlink-button-cell'></td>");
    out.println("<td class='mxlink-button-cell'></td>");
    out.println("</tr>");
    out.println("<tr>");
    out.println("<td class='mxlink-button-cell' valign='bottom'><img src='" + IMG_LL + szBg + ".gif'></td>");
    out.println("<td class='mxlink-button-cell' valign='bottom'><img src='" + IMG_LR + szBg + ".gif'></td>");
    out.println("</tr>");
    out.println("</table>");
  }

  public static void dumpButtonOnGray(MxTag tag, JspWriter out) throws IOException {
    dumpButton(tag, "cccccc", out);
  }

  public static void dumpButtonOnWhite(MxTag tag, JspWriter out) throws IOException {
    dumpButton(tag, "ffffff", out);
  }
}
