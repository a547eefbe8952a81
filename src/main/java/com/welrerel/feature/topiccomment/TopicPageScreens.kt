package com.welrerel.feature.topiccomment

import com.welrerel.feature.publisheroptiondialog.PublisherOptionDialogScreen
import com.welrerel.feature.zonecontenttab.ZoneContentTabScreen
import com.welrerel.repository.model.Zone

/**
 * The topic page builds its tabs' and option dialog's screens with named flags; these are those names, in the order the
 * screens' constructors take them.
 */
internal fun ZoneContentTabScreen(zone: Zone, zoneName: String, isTabShown: Boolean, isOutbound: Boolean, isHeaderShown: Boolean,
                                  isFooterShown: Boolean, isReloadShown: Boolean, isReactionsShown: Boolean, isShowOpinion: Boolean,
                                  isBlockAdsVideoBanner: Boolean, isSubHeaderShown: Boolean, isTopic: Boolean) =
    ZoneContentTabScreen(zone, zoneName, isTabShown, isOutbound, isHeaderShown, isFooterShown, isReloadShown, isReactionsShown,
        isShowOpinion, isBlockAdsVideoBanner, isSubHeaderShown, isTopic)

internal fun PublisherOptionDialogScreen(zone: Zone, source: String?, isFollowerShown: Boolean, shouldShowUnFollow: Boolean) =
    PublisherOptionDialogScreen(zone, source, isFollowerShown, shouldShowUnFollow)
