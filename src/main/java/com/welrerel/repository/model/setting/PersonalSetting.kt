/*
 * Personal-screen config holding two optional banners. Only the modified date has a getter with a
 * default, and the feature version has no public accessor.
 */
package com.welrerel.repository.model.setting

import com.welrerel.repository.model.PersonalBanner

data class PersonalSetting(private var _FeatureVer: Int? = null,
                           private var _ModifiedDate: Long? = null,
                           val banner1: PersonalBanner? = null,
                           val banner2: PersonalBanner? = null)
{
    /**
     * A null _ModifiedDate returns the fixed value 1506326400.
     */
    val modifiedDate: Long get() {
        return _ModifiedDate ?: 1506326400
    }
}
