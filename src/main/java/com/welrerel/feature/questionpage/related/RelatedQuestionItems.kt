/*
 * Each function passes its arguments straight through in the order received, with no default
 * values and no checks, so every argument must be supplied.
 */
package com.welrerel.feature.questionpage.related

import com.welrerel.app.theme.ArticleItemStyle
import com.welrerel.app.theme.BadgeStyle2
import com.welrerel.app.theme.ContentOptions
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.feature.zonecontenttab.item.QuestionItem
import com.welrerel.feature.zonecontenttab.item.QuestionZoneItem
import com.welrerel.feature.zonecontenttab.item.SimpleQuestionZoneItem
import com.welrerel.repository.model.Question

/*
 * The related-question builder makes the zone list's rows with named arguments; these are those names, in the order the
 * rows' constructors and copies take them.
 */

internal fun QuestionZoneItem(test: Question, thumbUrls: List<String>, time: String, titleSize: Float, position: Int?,
                              isInternalLink: Boolean, extra: BadgeStyle2?) =
    QuestionZoneItem(test, thumbUrls, time, titleSize, position, isInternalLink, extra)

/**
 * The second slot is named covers here and thumbUrls in QuestionZoneItem. A named call such as
 * covers = urls still lands in the same position of the row's constructor.
 */
internal fun QuestionItem(test: Question, covers: List<String>, time: String, titleSize: Float, position: Int?,
                          isInternalLink: Boolean, extra: BadgeStyle2?) =
    QuestionItem(test, covers, time, titleSize, position, isInternalLink, extra)

internal fun PromoZoneItem(extra: ContentOptions?) = PromoZoneItem(extra)

/**
 * All fourteen values go through by position, so swapping two same-typed names here, such as
 * firstSizeTitle and secondSizeTitle, would swap them in the ad row with no compile error.
 */
internal fun NativeAdItem(id: String, position: Int, sponsored: String, openType: Int, allowReport: Boolean, firstSizeTitle: Float,
                          secondSizeTitle: Float, parentCommentId: String, adsNativeContentItemKey: String, reportMessage: String,
                          reportDialogMessage: String, preLoading: Boolean, firstItemInCommentTab: Boolean, extra: ArticleItemStyle?) =
    NativeAdItem(id, position, sponsored, openType, allowReport, firstSizeTitle, secondSizeTitle, parentCommentId,
        adsNativeContentItemKey, reportMessage, reportDialogMessage, preLoading, firstItemInCommentTab, extra)

internal fun QuestionItem.withExtra2(extra: BadgeStyle2?) = copyWithExtra(extra)

/**
 * QuestionZoneItem and SimpleQuestionZoneItem share this name, and each calls its own withExtra
 * with the options as given, null included.
 */
internal fun QuestionZoneItem.copyWithOptions(options: BadgeStyle2?) = withExtra(options)

internal fun SimpleQuestionZoneItem.copyWithOptions(options: BadgeStyle2?) = withExtra(options)
