/*
 * Banner row whose withBanner builds a new item instead of changing this one.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.theme.ContentOptions

class BannerZoneItem(override val banner: ContentOptions?
) : BindableItem() {

    override fun withBanner(banner: ContentOptions?): BannerZoneItem {
        return BannerZoneItem(banner)
    }
}
