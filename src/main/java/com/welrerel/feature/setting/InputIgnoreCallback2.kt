/*
 * Stateless dialog input callback whose handler does nothing with the text, null or not.
 */
package com.welrerel.feature.setting

import com.afollestad.materialdialogs.MaterialDialog

object InputIgnoreCallback2 : MaterialDialog.InputCallback {
    override fun onInput(dialog: MaterialDialog, input: CharSequence?) {
    }
}
