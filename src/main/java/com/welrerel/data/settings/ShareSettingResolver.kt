/*
 * Narrows a ShareSetting to what the device can use. The Facebook and Messenger flags stay on only
 * if their Android packages are installed. The other two flags are copied unchanged.
 */
package com.welrerel.data.settings

import android.content.Context
import com.welrerel.app.util.PackageChecker
import com.welrerel.repository.model.setting.ShareSetting
import com.welrerel.repository.model.setting.getShareAppsflyer
import com.welrerel.repository.model.setting.getShareFacebook
import com.welrerel.repository.model.setting.getShareFacebookMess
import com.welrerel.repository.model.setting.getShareZalo

object ShareSettingResolver {

    fun filterShareSetting(context: Context, setting: ShareSetting): ShareSetting {
        // Install state is checked again on every call and not cached, so the result follows apps
        // being installed or removed.
        val isFacebookInstalled = PackageChecker
                .isPackageInstalled(context, "com.facebook.katana")
        val isMessengerInstalled = PackageChecker
                .isPackageInstalled(context, "com.facebook.orca")
        return ShareSetting(
                setting.getShareZalo(),
                setting.getShareFacebook() && isFacebookInstalled,
                setting.getShareFacebookMess() && isMessengerInstalled,
                setting.getShareAppsflyer()
        )
    }
}
