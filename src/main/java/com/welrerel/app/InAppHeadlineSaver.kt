/*
 * Consumer that receives a Setting and posts a MessageDataEvent on the app event bus, carrying the
 * payload it holds and that setting's default in-app headline.
 */
package com.welrerel.app

import com.welrerel.di.AppComponent
import com.welrerel.event.MessageDataEvent
import com.welrerel.repository.model.setting.Setting

import io.reactivex.functions.Consumer

class InAppHeadlineSaver(private val appComponent: AppComponent, private val data: String) : Consumer<Setting> {
    override fun accept(setting: Setting) {
        appComponent.eventBus().post(MessageDataEvent(data, setting.inAppNotiSetting.inAppNotiDefaultHeadline))
    }
}
