/*
 * Defines ten fixed status icons, each pairing a file key with a severity from 10 to 100, and
 * turns numeric status codes into them. One static table serves both alert and node codes, and a
 * second serves WBEM codes. A code missing from its table resolves to INFORMATIONAL. Each icon
 * builds its image URL from its key plus a size suffix, and uses the same key to look up its
 * localized label.
 */
package com.hp.mx.html.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * MxStatusIcon: container class for status icons.
 */
public final class MxStatusIcon implements Comparable, Serializable {
  /**
   * Severities step down by 10 from CRITICAL to NONE, and compareTo orders icons by these numbers,
   * so an ascending sort puts NONE first and CRITICAL last.
   */
  public static final MxStatusIcon CRITICAL = new MxStatusIcon("critical", 100);
  public static final MxStatusIcon MAJOR = new MxStatusIcon("major", 90);
  public static final MxStatusIcon MINOR = new MxStatusIcon("minor", 80);
  public static final MxStatusIcon WARNING = new MxStatusIcon("warning", 70);
  public static final MxStatusIcon NORMAL = new MxStatusIcon("normal", 60);
  public static final MxStatusIcon DISABLED = new MxStatusIcon("disabled", 50);
  public static final MxStatusIcon UNKNOWN = new MxStatusIcon("unknown", 40);
  public static final MxStatusIcon INFORMATIONAL = new MxStatusIcon("info", 30);
  public static final MxStatusIcon TRANSPARENT = new MxStatusIcon("transparent", 20);
  public static final MxStatusIcon NONE = new MxStatusIcon("none", 10);

  private final Integer m_severity;
  /**
   * Used both as the image name fragment and as the resource key for the label, so INFORMATIONAL
   * uses "info" in both places.
   */
  private final String m_file;

  private MxStatusIcon(final String szFile, final int nSeverity) {
    m_file = szFile;
    m_severity = new Integer(nSeverity);
  }

  public int compareTo(final Object o) {
    if (o != null && o instanceof MxStatusIcon) {
      return m_severity.compareTo(((MxStatusIcon) o).m_severity);
    } else {
      // Null or any non-icon argument makes this icon rank below it.
      return -1;
    }
  }

  private static final HashMap alertStatuses = new HashMap();

  static {
    // Alert codes 0 to 5 rise with severity, while 9 and 100 are separate codes; an absent code
    // such as 6 falls back to INFORMATIONAL in mapFromAlertStatus.
    alertStatuses.put(new Integer(0), UNKNOWN);
    alertStatuses.put(new Integer(1), NORMAL);
    alertStatuses.put(new Integer(2), WARNING);
    alertStatuses.put(new Integer(3), MINOR);
    alertStatuses.put(new Integer(4), MAJOR);
    alertStatuses.put(new Integer(5), CRITICAL);
    alertStatuses.put(new Integer(9), DISABLED);
    alertStatuses.put(new Integer(100), INFORMATIONAL);
  }

  public static Set getAlertStatuses() {
    return alertStatuses.keySet();
  }

  /**
   * The border flag picks the file suffix. For example, NORMAL with a border gives URL_BASE +
   * "/images/status_normal_15.gif", and without one gives "_13".
   */
  private String getIcon(final boolean bBorder) {
    final int nSize = bBorder ? 15 : 13;
    return MxHtmlUtil.URL_BASE + "/images/status_" + m_file + "_" + nSize + ".gif";
  }

  public String getIcon() {
    return getIcon(false);
  }

  public String getIconWithBorder() {
    return getIcon(true);
  }

  public String getLabel(Locale locale) {
    // A null locale is replaced by the JVM default before the resource lookup.
    if (locale == null) {
      locale = Locale.getDefault();
    }

    return MxHtmlUtil.getResourceString(locale, m_file, m_file);
  }

  public static Set getNodeStatuses() {
    // Node codes share the alert table, so this returns the same key set as getAlertStatuses.
    return alertStatuses.keySet();
  }

  private static final HashMap wbemStatuses = new HashMap();

  static {
    // Every WBEM code from 0 to 18 has an entry, and several codes share one icon: 3 and 4 both
    // give MINOR, and 5, 6, 14 and 16 all give MAJOR.
    wbemStatuses.put(new Integer(0), UNKNOWN);
    wbemStatuses.put(new Integer(1), INFORMATIONAL);
    wbemStatuses.put(new Integer(2), NORMAL);
    wbemStatuses.put(new Integer(3), MINOR);
    wbemStatuses.put(new Integer(4), MINOR);
    wbemStatuses.put(new Integer(5), MAJOR);
    wbemStatuses.put(new Integer(6), MAJOR);
    wbemStatuses.put(new Integer(7), CRITICAL);
    wbemStatuses.put(new Integer(8), INFORMATIONAL);
    wbemStatuses.put(new Integer(9), INFORMATIONAL);
    wbemStatuses.put(new Integer(10), DISABLED);
    wbemStatuses.put(new Integer(11), DISABLED);
    wbemStatuses.put(new Integer(12), UNKNOWN);
    wbemStatuses.put(new Integer(13), CRITICAL);
    wbemStatuses.put(new Integer(14), MAJOR);
    wbemStatuses.put(new Integer(15), INFORMATIONAL);
    wbemStatuses.put(new Integer(16), MAJOR);
    wbemStatuses.put(new Integer(17), NORMAL);
    wbemStatuses.put(new Integer(18), INFORMATIONAL);
  }

  public static Set getWbemStatuses() {
    return wbemStatuses.keySet();
  }

  public static MxStatusIcon mapFromAlertStatus(final int i) {
    final MxStatusIcon status = (MxStatusIcon) alertStatuses.get(new Integer(i));
    // Unmapped codes fall back to INFORMATIONAL instead of returning null; for example,
    // mapFromAlertStatus(7) gives INFORMATIONAL.
    return status != null ? status : INFORMATIONAL;
  }

  public static MxStatusIcon mapFromNodeStatus(final int i) {
    return mapFromAlertStatus(i);
  }

  public static MxStatusIcon mapFromWBEMStatus(final int i) {
    final MxStatusIcon status = (MxStatusIcon) wbemStatuses.get(new Integer(i));
    // Uses the same fallback as the alert mapping: mapFromWBEMStatus(4) gives MINOR, and 19 gives
    // INFORMATIONAL.
    return status != null ? status : INFORMATIONAL;
  }
}
