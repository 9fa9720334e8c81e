package com.hp.mx.html.core;

import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.event.TableModelEvent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Class containing miscellaneous utility methods for MxHtml project. Also manages constant for
 * including JS files at runtime.
 */
public class MxHtmlUtil {
  // Internal constants
  /** Prefix path for pointing to base of tag plugin *. */
  public static String URL_BASE = "/mxhtml";
  /**
   * Each script path is built once, when the class loads, from the URL_BASE value at that moment.
   * Assigning URL_BASE later changes none of these paths or the keys of m_includes.
   */
  public static String JS_MxBrowser = URL_BASE + "/js/MxBrowser.js";
  public static String JS_MxIframes = URL_BASE + "/js/MxIframes.jsp";
  public static String JS_MxTable = URL_BASE + "/js/MxTable.jsp";
  public static String JS_MxTable2 = URL_BASE + "/js/MxTable2.jsp";
  public static String JS_MxTree = URL_BASE + "/js/MxTree.jsp";
  public static String JS_MxTreeTable = URL_BASE + "/js/MxTreeTable.jsp";
  public static String JS_MxDebug = URL_BASE + "/js/MxDebug.jsp";
  public static String JS_buttonManager = URL_BASE + "/js/buttonManager.js";
  public static String JS_dropdownMenuManager = URL_BASE + "/js/dropdownMenuManager.js";
  public static String JS_navigationControlManager = URL_BASE + "/js/navigationControlManager.js";
  public static String JS_tableManager = URL_BASE + "/js/tableManager.js";
  public static String JS_tabManager = URL_BASE + "/js/tabManager.js";
  public static String JS_transferBoxManager = URL_BASE + "/js/transferBoxManager.js";
  public static String JS_treeManager = URL_BASE + "/js/treeManager.js";
  public static String JS_treeTableManager = URL_BASE + "/js/treeTableManager.js";
  public static String JS_global = URL_BASE + "/js/global.js";
  /** Include tags around script includes using default - usually true. */
  public static boolean INCLUDE_TAGS = true;
  /** Include iframe tags using default - usually true. */
  public static boolean INCLUDE_IFRAMES = true;
  /** Random number generator used by getRandom(). */
  protected static Random m_random = new Random();
  /**
   * Collection of available libraries to include. This code checks loaded modules by looking for an
   * existing identifier.
   */
  protected static Map m_includes;

  static {
    // Keys are the exact script paths above. Each value is a global identifier that the generated
    // page tests before loading that script, so a script already present is not requested again.
    // Hashtable rejects null keys and values, so every path and identifier here must be set.
    m_includes = new Hashtable();
    m_includes.put(JS_MxBrowser, "MxBrowserIsGecko");
    m_includes.put(JS_MxIframes, "MxIframeLoad");
    m_includes.put(JS_MxTable, "MxTableGetWidth");
    // This shares the identifier used for JS_MxTable. Once either table script has defined it, the
    // page skips loading the other.
    m_includes.put(JS_MxTable2, "MxTableGetWidth");
    m_includes.put(JS_MxTree, "MxTreeGetWidth");
    m_includes.put(JS_MxTreeTable, "MxTreeTableGetWidth");
    m_includes.put(JS_MxDebug, "MxHtmlDebug");
    m_includes.put(JS_buttonManager, "ButtonManager");
    m_includes.put(JS_dropdownMenuManager, "DropdownMenuManager");
    m_includes.put(JS_navigationControlManager, "NavigationControlManager");
    m_includes.put(JS_tableManager, "TableManager");
    m_includes.put(JS_tabManager, "TabManager");
    m_includes.put(JS_transferBoxManager, "TransferBoxManager");
    m_includes.put(JS_treeManager, "TreeManager");
    m_includes.put(JS_treeTableManager, "TreeTableManager");
    m_includes.put(JS_global, "globalComponentInit");
  }

  private MxHtmlUtil() {}

  /**
   * Append a parameter to a URL, using '?' or '&amp;' as the separator as needed.
   */
  public static String addUrlParam(String szUrl, String param) {
    if (param == null) {
      return szUrl;
    }
    String ch = "?";
    // Only a '?' after the first character switches the separator to '&'. "a?x=1" plus "y=2" gives
    // "a?x=1&y=2".
    if (szUrl.indexOf('?') > 0) {
      ch = "&";
    }
    return szUrl + ch + param;
  }
  
  /**
   * Converts a JSP tag attribute into a boolean flag. If the attribute is truly set to "true",
   * this routine returns true. Otherwise, the attribute is not set or set to some alternate text
   * value, in which case this routine returns false.
   *
   * @param tag Tag to check for setting.
   * @param szAttr Name of the attribute to check.
   * @return boolean indicating if the attribute was set to true.
   */
  public static boolean isTagFlagSet(MxTag tag, String szAttr) {
    // The match is exact and case-sensitive, so "TRUE" or "yes" yields false.
    return (tag.getAttr(szAttr) != null) && (tag.getAttr(szAttr).equals("true"));
  }

  /**
   * Utility method for accessing "special" target names which can be used for HREF attributes
   * in &lt;a&gt; tags. Recognized targets are: "_self", "_parent", "_top", and "_blank".
   *
   * @param szTarget Target name to check.
   */
  public static boolean isSpecialTarget(String szTarget) {
    if (szTarget.equals("_blank")) {
      return true;
    }
    if (szTarget.equals("_self")) {
      return true;
    }
    if (szTarget.equals("_parent")) {
      return true;
    }
    if (szTarget.equals("_top")) {
      return true;
    }
    return false;
  }

  /**
   * Determine if our browser is microsoft explorer, based on the user-agent header.
   */
  public static boolean isBrowserIe(HttpServletRequest request) {
    String szAgent = request.getHeader("user-agent");
    return(szAgent != null && szAgent.indexOf("MSIE") >= 0);
  }

  /**
   * Get common utility method to escape HTML entities.
   */
  public static String encodeHtmlEntities(String s) {
    final String needToEncode = "\\&\"\'<>";

    if (s == null) {
      // Return a blank string when given a null.
      return "";
    }

    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      // A pair of spaces becomes " &nbsp;" and the loop skips the second space. "a  b" becomes "a
      // &nbsp;b", and three spaces give " &nbsp; ".
      if ((ch == ' ') && ((i + 1 < s.length()) && (s.charAt(i + 1) == ' '))) {
        // Convert double spaces into a single space followed by an html space.
        // This is needed for browsers that ignore multiple spaces in HTML code.
        buff.append(" &nbsp;");
        // Skip the next char.
        i++;
      } else if (needToEncode.indexOf(ch) >= 0) {
        // Listed characters become decimal numeric references, for example '&' gives "&#38;" and
        // '<' gives "&#60;".
        buff.append("&#");
        buff.append((int) ch);
        buff.append(";");
      } else {
        buff.append(ch);
      }
    }
    return buff.toString();
  }
  
  /**
   * Get common utility method to escape parameters for inclusion into javascript.
   * Hex-encodes quotes, backslashes, angle brackets, characters below 0x10 and
   * upper Latin-1 characters (0x80 - 0xff).
   */
  public static String encodeJScriptEntities(String s) {
    final String needToEncode = "\\\"\'<>";

    if (s == null) {
      // Return a blank string when given a null.
      return "";
    }

    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      // Control characters below 0x10 get a leading zero so the escape always has two hex digits,
      // for example a tab (0x09) gives "\x09".
      if (ch < 0x10) {
        // We have to encode this as two hex digits or else some browsers will think
        // this is an octal escape character.
        buff.append("\\x0");
        buff.append(Integer.toHexString(ch));
      } else
      if (((ch >= 0x80) && (ch <= 0xff)) ||
              (needToEncode.indexOf(ch) >= 0)) {
        // These characters are at least 0x10, so toHexString yields two digits, for example '<'
        // gives "\x3c" and 0xe9 gives "\xe9".
        buff.append("\\x");
        buff.append(Integer.toHexString(ch));
      } else {
        buff.append(ch);
      }
    }
    return buff.toString();
  }

  /**
   * Same as encodeJScriptEntities().
   */
  public static String encodeJScriptSafeEntities(String s) {
    return encodeJScriptEntities(s);
  }

  /**
   * Generate a comma separated string representing the list of integers.
   *
   * @param rows Array of integers to generate into string representation.
   * @return a comma-separated list of the integers, without leading or trailing comma.
   */
  public static String generateStringList(int[] rows) {
    // Generate string of modified rows between for processing.
    StringBuffer sb = new StringBuffer();
    // Separator bool : don't put separator at beginning of list.
    boolean bSep = false;
    // {3, 7, 9} gives "3,7,9", and an empty array gives "".
    for (int i = 0; i < rows.length; i++) {
      // Add comma : don't put separator at beginning of list.
      if (bSep) {
        sb.append(",");
      } else {
        bSep = true;
      }
      // Add row to list.
      sb.append(rows[i]);
    }
    return sb.toString();
  }

  /**
   * Utility method for accessing the blank src attribute for iframes. Useful
   * for minimizing security warnings on browsers by not using "about:blank" in
   * https pages on IE.
   */
  public static String getBlankSrc(HttpServletRequest request) {
    if (isBrowserIe(request)) {
      return "javascript:document.writeln();document.close()";
    } else {
      return "about:blank";
    }
  }

  /**
   * Given a TreeModel, come up with the TreeNode associated with a particular
   * ID value. This is used when a node can change positions in the tree.
   */
  public static TreeNode getNodeFromId(TreeModel treeModel, String szId) {
    return MxTreeUtil.getNodeFromId(treeModel, szId);
  }

  /**
   * Given a TreeModel, come up with the TreePath associated with a particular ID.
   * This is used when a node can change positions in the tree.
   */
  public static TreePath getPathFromId(TreeModel treeModel, String szId) {
    return MxTreeUtil.getPathFromId(treeModel, szId);
  }

  /**
   * Given a tree node, come up with its tree path.
   */
  public static TreePath getPathFromNode(TreeNode node) {
    return MxTreeUtil.getPathFromNode(node);
  }

  /**
   * Return a string with a non-negative random number. This is used for
   * randomization of various targets so that browsers do not cache them.
   */
  public static String getRandom() {
    return "" + Math.abs(m_random.nextInt());
  }

  /**
   * Method to read in a String resource from the locale dependant MxHtmlRes
   * resource bundle. Returns szDefault if the locale is null or the lookup fails.
   */
  public static String getResourceString(Locale locale, String szKey, String szDefault) {
    String szResult = szDefault;
    if (locale == null) {
      return szResult;
    }

    try {
      // The bundle name comes from this class's package plus ".MxHtmlRes", giving
      // "com.hp.mx.html.core.MxHtmlRes".
      String szRb = MxHtmlUtil.class.getPackage().getName() + ".MxHtmlRes";
      ResourceBundle rb = ResourceBundle.getBundle(szRb, locale);
      // getString throws before anything is assigned when the key is missing. The catch below then
      // leaves szResult at szDefault, and the error is only printed.
      szResult = rb.getString(szKey);
    } catch (Throwable e) {
      // ignore.
      System.out.println("MxHtmlUtil.getResourceString : " + e);
    }
    return szResult;
  }

  /**
   * From a TableModelEvent, get a list of rows affected by event. 
   * Relies on knowing the very last row in a table.
   */
  public static int[] getRows(TableModelEvent e) {
    // Calculate the number of affected rows.
    int n = e.getLastRow() - e.getFirstRow() + 1;
    // Iterate to save list.
    int[] rows = new int[n];
    for (int i = 0; i < n; i++) {
      // For first row 2 and last row 4, n is 3 and the result is {2, 3, 4}.
      rows[i] = e.getFirstRow() + i;
    }
    return rows;
  }

  /**
   * Given a tree node, return the hash string for its tree path.
   */
  public static String getTreePathHash(TreeNode node) {
    return MxTreeUtil.getTreePathHash(node);
  }

  /**
   * Integer-specific search routine to find the integer i within the array map, and return
   * the array index of the matching array element in map.
   */
  public static int mapInteger(int i, Integer[] map) {
    // Loop over all elements to look for i.
    for (int idx = 0; idx < map.length; idx++) {
      // If we find a match, return the index.
      if (map[idx].intValue() == i) {
        // With duplicate values the lowest index wins. A null element throws NullPointerException.
        return idx;
      }
    }
    // Otherwise, no match found, return -1.
    return -1;
  }

  /**
   * See if an argument may be an IP address.
   *
   * @param s Determine if the argument is a string that may be an IP address.
   * @return True if the string may be an IP address.
   */
  public static boolean isIpAddr(String s) {
    // An IP address has 4 parts separated by .
    StringTokenizer st = new StringTokenizer(s, ".");
    // Be sure the right number of "."s.
    if (st.countTokens() != 4) {
      return false;
    }
    // Be sure the right number of tokens are all integers.
    for (int i = 0; i < 4; i++) {
      try {
        Integer.valueOf(st.nextToken());
      } catch (NumberFormatException e) {
        return false;
      }
    }
    // Looks good. It may be an IP address.
    return true;
  }

  /**
   * Determine if the given node is in the selection model.
   *
   * @param node Tree node to check in selection model.
   * @param selectionModel Selection model to examine for node.
   * @return boolean indicating if node is in the selection model.
   */
  public static boolean isNodeSelected(TreeNode node, TreeSelectionModel selectionModel) {
    return MxTreeUtil.isNodeSelected(node, selectionModel);
  }

  /**
   * Propagates bold menus within a tree.
   *
   * @param treeModel TreeModel to propagate bolding into.
   */
  public static void propagateBoldMenus(TreeModel treeModel) {
    MxTreeUtil.propagateBoldMenus(treeModel);
  }

  /**
   * Method for JSP configuration in order to use UTF-8 (Unicode) character encoding.
   */
  public static void jspInit(String contentType, HttpServletRequest request, HttpServletResponse response) {
    // Set our supported request encoding to UTF-8; failures are ignored.
    try {
      // This must run before any request parameter is read, or it has no effect. Its checked
      // UnsupportedEncodingException is swallowed.
      request.setCharacterEncoding("utf-8");
    } catch (Throwable e) {
    }
    // We will respond using Unicode encoding.
    response.setHeader("content-type", contentType + "; charset=utf-8");
    // Prevent the client from storing responses.
    response.setHeader("cache-control", "no-store");
  }
  
  public static void jspInit(HttpServletRequest request, HttpServletResponse response) {
    jspInit("text/html", request, response);
  }

  /**
   * Expires JSESSIONID cookies set on the parent domains of the server name.
   * Does nothing when the server name is an IP address.
   */
  public static void unfixSessionId(HttpServletRequest request, HttpServletResponse response) {
    String szHost = request.getServerName();
    if (isIpAddr(szHost)) {
      return;
    }
    // Each pass drops the leftmost label. For host "w.x.y.z" this expires JSESSIONID on ".x.y.z"
    // and ".y.z". The last label "z" has no dot, so no cookie is sent for it.
    while (szHost.indexOf(".") >= 0) {
      szHost = szHost.substring(szHost.indexOf(".") + 1);
      if (szHost.indexOf(".") >= 0) {
        // szHost now contains a proper domain name - modify bad cookie
        Cookie cookie = new Cookie("JSESSIONID", "nothing");
        cookie.setPath("/");
        // Max age 0 asks the browser to delete the cookie. The value "nothing" is never kept, but
        // the path and domain must match the cookie being removed.
        cookie.setMaxAge(0);
        cookie.setDomain("." + szHost);
        response.addCookie(cookie);
      }
    }
  }

  /**
   * Convert a tree node into the equivalent MxTag representation.
   */
  public static MxTag convertTreeNode(TreeNode node) {
    return MxTreeUtil.convertTreeNode(node);
  }

  /**
   * Check to see whether at table Model event indicates that the whole table needs to be 
   * marked invalid or not.
   */
  public static boolean isWholeTableInvalid(TableModelEvent e) {
    // TableModelEvent uses Integer.MAX_VALUE as the last row to mean that all rows changed.
    return (e.getLastRow() == Integer.MAX_VALUE);
  }

  /**
   * Write a link to the Mx JavaScript library into an HTML HEAD.
   */
  public static void dumpLinkToScript(String szFile, boolean bIncludeTags, Writer out)
          throws IOException {
    // Paths not registered in m_includes produce no output at all.
    String szCheck = (String) m_includes.get(szFile);
    if (szCheck != null) {
      dumpLinkToScript(szCheck, szFile, bIncludeTags, out);
    }
  }

  /**
   * Generate a link to a MX JS file, loaded only if szCheck is undefined.
   */
  public static void dumpLinkToScript(String szCheck, String szFile, boolean bIncludeTags, Writer out)
          throws IOException {
    if (bIncludeTags) {
      out.write("<script>\n");
    }
    out.write("if (typeof(" + szCheck + ") == 'undefined') {\n");
    // The tag text is split as '<' + 'script' so the HTML parser does not treat the generated
    // "</script>" as the end of the enclosing script block. Pass bIncludeTags false only when
    // already inside a script element.
    out.write("document.writeln('<' + 'script src=\"" + szFile + "\" " + "language=\"JavaScript\" type=\"text/javascript\">');\n");
    out.write("document.writeln('<' + '/script>');\n");
    out.write("}");
    if (bIncludeTags) {
      out.write("</script>\n");
    }
  }

  /**
   * Generate a link to an external style sheet.
   */
  public static void dumpLinkToStyle(String szFile, Writer out)
          throws IOException {
    dumpLinkToStyle(szFile, null, out);
  }
  
  /**
   * Generate a link to an external style sheet for the given media.
   */
  public static void dumpLinkToStyle(String szFile, String szMedia, Writer out)
          throws IOException {
    if (szMedia == null) {
      // No media becomes the JavaScript literal null, not a string. The media "print" produces
      // MxBrowserCssAdd('/x.css', 'print').
      szMedia = "null";
    } else {
      szMedia = "'" + szMedia + "'";
    }
    out.write("<script>MxBrowserCssAdd('" + szFile + "', " + szMedia + ")</script>\n");
  }

  /**
   * The MxBrowser script link is written before the MxBrowserCssAdd calls, which run as soon as
   * the browser parses them.
   */
  public static void dumpHeadBegin(Writer out) throws IOException {
    // Always include all the dynamic stylesheets.
    dumpLinkToScript(MxHtmlUtil.JS_MxBrowser, MxHtmlUtil.INCLUDE_TAGS, out);
    dumpLinkToStyle(URL_BASE + "/css/default.css", out);
    dumpLinkToStyle(URL_BASE + "/css/blue_theme.css", out);
    dumpLinkToStyle(URL_BASE + "/css/print.css", "print", out);
    dumpLinkToStyle(URL_BASE + "/css/aural.css", "aural", out);
  }

  public static void dumpDocType(Writer out) throws IOException {
    out.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\n");
  }

  public static void dumpDocTypeFrames(Writer out) throws IOException {
    out.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Frameset//EN\" \"http://www.w3.org/TR/html4/frameset.dtd\">\n");
  }

  public static void dumpHeadEnd(Writer out) throws IOException {
    // The global script link must precede the globalManagerCreate() call written below.
    dumpLinkToScript(MxHtmlUtil.JS_global, MxHtmlUtil.INCLUDE_TAGS, out);
    out.write("<script language='JavaScript' type='text/javascript'>\n");
    out.write("globalManagerCreate();\n");
    out.write("</script>\n");
  }

  public static void dumpBodyEnd(Writer out) throws IOException {
    out.write("<script language='JavaScript' type='text/javascript'>\n");
    out.write("reconcileEventHandlers();\n");
    out.write("</script>\n");
  }

  public static void dumpIframeDispose(Writer out) throws IOException {
    dumpIframeDispose(out, MxHtmlUtil.INCLUDE_IFRAMES);
  }

  public static void dumpIframeDispose(Writer out, boolean bIncludeIframes) throws IOException {
    if (bIncludeIframes) {
      dumpLinkToScript(MxHtmlUtil.JS_MxIframes, MxHtmlUtil.INCLUDE_TAGS, out);
    }
    out.write("<script type='text/javascript' language='JavaScript'>\n");
    out.write("  MxIframeDispose();\n");
    out.write("</script>\n");
  }

}
