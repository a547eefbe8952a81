/*
 * Reload interval, which defaults to 2 * 60 * 60 = 7200 when unset.
 */
package com.welrerel.repository.model.setting

data class ReloadSetting(
        private val _TimeReloadApp: Int? = null
){
    fun getTimeReloadApp(): Int{
        return _TimeReloadApp ?: 2 * 60 * 60
    }
}
