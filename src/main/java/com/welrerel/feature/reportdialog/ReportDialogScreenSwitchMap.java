/*
 * Holds three int tables indexed by ReportDialogScreen.ReportType ordinal, each giving a small
 * case number per constant so a switch can branch on it. The tables are filled once in the static
 * initializer when the class is first used. Constants not assigned here keep the default value 0.
 */
package com.welrerel.feature.reportdialog;

// Ordinal lookup tables for switches over ReportDialogScreen.ReportType.
public final class ReportDialogScreenSwitchMap {
  /**
   * Sized from values().length, so adding a ReportType constant grows the array without an index
   * error. The new constant maps to 0 until it is assigned a number.
   */
  public static final int[] $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type = new int[ReportDialogScreen.ReportType.values().length];
  public static final int[] $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type$;
  public static final int[] $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type$$;

  static {
    $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type[ReportDialogScreen.ReportType.ARTICLE.ordinal()] = 1;
    $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type[ReportDialogScreen.ReportType.VIDEO.ordinal()] = 2;
    $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type[ReportDialogScreen.ReportType.VIDEODETAILV2.ordinal()] = 3;
    $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type[ReportDialogScreen.ReportType.COMMENT.ordinal()] = 4;
    $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type$ = new int[ReportDialogScreen.ReportType.values().length];
    $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type$[ReportDialogScreen.ReportType.ARTICLE.ordinal()] = 1;
    $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type$[ReportDialogScreen.ReportType.VIDEO.ordinal()] = 2;
    $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type$[ReportDialogScreen.ReportType.VIDEODETAILV2.ordinal()] = 3;
    $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type$[ReportDialogScreen.ReportType.COMMENT.ordinal()] = 4;
    $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type$$ = new int[ReportDialogScreen.ReportType.values().length];
    $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type$$[ReportDialogScreen.ReportType.ARTICLE.ordinal()] = 1;
    $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type$$[ReportDialogScreen.ReportType.VIDEO.ordinal()] = 2;
    // Unlike the first two tables, this one numbers COMMENT 3 and VIDEODETAILV2 4, so case numbers
    // from one table cannot be used with another. For example, COMMENT yields 4 in the first table
    // but 3 here.
    $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type$$[ReportDialogScreen.ReportType.COMMENT.ordinal()] = 3;
    $SwitchMap$com$epi$feature$reportdialog$ReportDialogScreen$Type$$[ReportDialogScreen.ReportType.VIDEODETAILV2.ordinal()] = 4;
  }
}
