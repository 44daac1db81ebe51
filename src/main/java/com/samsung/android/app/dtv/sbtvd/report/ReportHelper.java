/*
 * Static helpers for HTML test reports: table and cell opening tags, scan and swap report file
 * names, timestamps, and the device model and firmware values read from Build.
 */
package com.samsung.android.app.dtv.sbtvd.report;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReportHelper
{
  static final String[] supportEmails = { "support@mail.example" };
  
  /**
   * Returns the opening TD tag followed by the content, with no closing tag. For example,
   * cellTag(true, "OK", "green") gives "<TD align=center bgColor=green>OK".
   */
  static String cellTag(boolean centered, String content, String bgColor)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    if (centered)
    {
      if (bgColor != null)
      {
        localStringBuilder.append("<TD align=center bgColor=");
        localStringBuilder.append(bgColor);
        localStringBuilder.append(">");
      }
      else
      {
        localStringBuilder.append("<TD align=center>");
      }
    }
    else if (bgColor != null)
    {
      localStringBuilder.append("<TD bgColor=");
      localStringBuilder.append(bgColor);
      localStringBuilder.append(">");
    }
    else
    {
      // With neither centring nor a colour, the bgColor attribute is written bare, with no value.
      localStringBuilder.append("<TD bgColor>");
    }
    localStringBuilder.append(content);
    return localStringBuilder.toString();
  }
  
  public static String firmwareVersion()
  {
    return Build.VERSION.INCREMENTAL;
  }
  
  public static String formatTimestamp()
  {
    // Uses a two-digit year, a locale month abbreviation and a 12-hour clock with an AM/PM marker.
    return new SimpleDateFormat("yy-MMM-dd hh:mma", Locale.getDefault()).format(new Date());
  }
  
  static String swapReportFileName()
  {
    // The name has minute resolution, so two swap reports made in the same minute get the same
    // file name.
    return "SwapTest_" + deviceModel() + "_" + shortTimestamp() + ".html";
  }
  
  static String deviceModel()
  {
    return Build.MODEL;
  }
  
  static String scanReportFileName()
  {
    return "ScanTest_" + deviceModel() + "_" + shortTimestamp() + ".html";
  }
  
  private static String shortTimestamp()
  {
    // Uses a 24-hour clock and underscores, with no spaces or colons, so the result can sit inside
    // a file name.
    return new SimpleDateFormat("MMM_dd_HH_mm", Locale.getDefault()).format(new Date());
  }
  
  static String tableOpenTag(int border)
  {
    // A border of zero or less gives a plain "<TABLE>"; tableOpenTag(1) gives "<TABLE
    // border="1">".
    if (border > 0)
    {
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append("<TABLE border=\"");
      localStringBuilder.append(border);
      localStringBuilder.append("\">");
      return localStringBuilder.toString();
    }
    return "<TABLE>";
  }
}
