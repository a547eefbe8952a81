/*
 * Maps each ReportDialogScreen.ReportType ordinal to a case number in one table built in the
 * static initializer: ARTICLE 1, VIDEO 2, VIDEODETAILV2 3, COMMENT 4, and any other constant 0.
 * This numbering is the same as the first table in ReportDialogScreenSwitchMap.
 */
package com.welrerel.feature.reportdialog;

// Ordinal lookup table for switches over ReportDialogScreen.ReportType.
public final class ReportDialogScreenTypeSwitchMap {
  public static final int[] $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type = new int[ReportDialogScreen.ReportType.values().length];

  static {
    $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type[ReportDialogScreen.ReportType.ARTICLE.ordinal()] = 1;
    $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type[ReportDialogScreen.ReportType.VIDEO.ordinal()] = 2;
    $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type[ReportDialogScreen.ReportType.VIDEODETAILV2.ordinal()] = 3;
    $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type[ReportDialogScreen.ReportType.COMMENT.ordinal()] = 4;
  }
}
