/*
 * Stateless dialog button callback that only dismisses the dialog, ignoring which action fired it.
 */
package com.welrerel.feature.setting

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

object DismissClickListener2 : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }
}
