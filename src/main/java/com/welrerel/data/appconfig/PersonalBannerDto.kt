/*
 * Parses one personalized banner with Gson. toPersonalBanner returns null unless the three texts
 * and the ids array are present.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.PersonalBanner
import com.welrerel.repository.model.PersonalBannerBody
import com.google.gson.annotations.SerializedName

class PersonalBannerDto {

    @SerializedName("bannerTitle")
    private var bannerTitle: String? = null //required field

    @SerializedName("bannerMessage")
    private var bannerMessage: String? = null //required field

    @SerializedName("buttonText")
    private var buttonText: String? = null //required field

    @SerializedName("popupMessage")
    private var popupMessage: String? = null

    @SerializedName("popupBtnText")
    private var popupBtnText: String? = null

    /**
     * Each entry pairs a zone id with an index; entries missing either value are dropped during
     * conversion.
     */
    @SerializedName("ids")
    private var ids: Array<PersonalBannerZoneDto>? = null //required field

    /**
     * Only its index is used; its zoneId is ignored.
     */
    @SerializedName("defaultIds")
    private var defaultIds: PersonalBannerZoneDto? = null

    fun toPersonalBanner(): PersonalBanner? {
        val bannerTitle = this.bannerTitle ?: return null
        val bannerMessage = this.bannerMessage ?: return null
        val buttonText = this.buttonText ?: return null
        // A missing ids array rejects the banner, but an empty array still yields a banner with an
        // empty list. For example, [{zoneId:"a",index:1},{index:2}] keeps only the first entry.
        val ids = this.ids?.map {
            if (it.zoneId != null && it.index != null) PersonalBannerBody(zoneId = it.zoneId, index = it.index)
            else null
        }?.filterNotNull() ?: return null
        // Null when defaultIds or its index is missing; this does not reject the banner.
        val defaultIds = this.defaultIds?.index?.let { PersonalBannerBody(zoneId = null, index = it) }
        return PersonalBanner(
                title = bannerTitle,
                message = bannerMessage,
                button = buttonText,
                popupMessage = this.popupMessage,
                popupButton = this.popupBtnText,
                ids = ids,
                defaultIds = defaultIds
        )
    }
}
