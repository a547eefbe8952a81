/*
 * Shows a runtime permission request for coarse location or external storage, chosen by the
 * "request" extra. If Android says a rationale should be shown, a dialog offers the app's settings
 * page instead of asking. The system's answer reaches onRequestPermissionsResult, which posts a
 * Result on the event bus and, for granted storage, enqueues the photo download described by the
 * bundle given to start. Every path ends in finish.
 */
package com.welrerel.app.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import com.welrerel.R
import com.welrerel.app.service.DownloadImageService
import com.welrerel.device.util.PermissionUtils
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver

class PermissionActivity
: AppCompatActivity() {

    // Posted on the event bus after an answer; request holds KEY_LOCATION or KEY_WRITE and granted
    // is the combined outcome of that request.
    class Result(
        private val request: String,
        private val granted: Boolean
    ) {
        override fun toString(): String {
            return "Result{" +
                    "granted=" + granted +
                    ", request=" + request +
                    '}'
        }

    }

    // The rationale dialog currently shown, or null, kept so it can be dismissed before a new one
    // and in onDestroy.
    private var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val request = intent.getStringExtra(KEY_REQUEST)
        // A missing or unknown request value falls to the else branch and closes the activity
        // without asking anything.
        when {
            KEY_LOCATION == (request) -> {
                // On the rationale path no request is sent, so no Result is posted; the user is
                // pointed to settings instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                ) {
                    val title = getString(R.string.lbRequestLocationPermission)
                    val message = getString(R.string.msgRequestLocationPermission)
                    showRationale(title, message)
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                        LOCATION_PERMISSION_REQUEST_CODE
                    )
                }
            }
            KEY_WRITE == (request) -> {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    val title = getString(R.string.lbRequestWritePermission)
                    val message = getString(R.string.msgRequestWritePermission)
                    showRationale(title, message)
                } else {
                    // Read and write storage are asked together under one code, so the later grant
                    // check covers both.
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ),
                        EXTERNAL_PERMISSION_REQUEST_CODE
                    )
                }
            }
            else                             -> finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // One flag for the whole request, computed by PermissionUtils from the grant results.
        val hasAllGranted = PermissionUtils.hasAllGranted(0, *grantResults)
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST_CODE -> {
                val component = ComponentResolver.resolveComponent(applicationContext, AppComponent::class.java)
                component.eventBus().post(Result(KEY_LOCATION, hasAllGranted))
            }
            EXTERNAL_PERMISSION_REQUEST_CODE -> {
                val component = ComponentResolver.resolveComponent(applicationContext, AppComponent::class.java)
                component.eventBus().post(Result(KEY_WRITE, hasAllGranted))
                // The download is enqueued only when every storage permission was granted and the
                // launching bundle is present.
                if (hasAllGranted) {
                    intent.getBundleExtra(KEY_BUNDLE)?.let {
                        val request = DownloadImageService.getRequest(it)
                        DownloadImageService.enqueuePhotoDownload(this, request!!)
                    }
                }
            }
        }
        // Runs for any request code, so the activity closes after any answer.
        finish()
    }

    private fun showRationale(title: (String), message: (String)) {
        dialog?.dismiss()
        dialog = AlertDialog.Builder(this, R.style.Dialog)
            .setTitle(title).setMessage(message)
            .setPositiveButton(
                R.string.lbSetting
            ) { _, _ ->
                openAppSettings()
                dialog?.dismiss()
            }
            .setOnDismissListener {
                // Both the settings button and a back or outside dismissal end here, clearing the
                // field and closing the activity.
                dialog = null
                finish()
            }
            .show()
    }

    private fun openAppSettings() {
        // The package URI opens this app's details screen; NEW_TASK starts it in its own task,
        // while NO_HISTORY and EXCLUDE_FROM_RECENTS keep it off the back stack and out of recents.
        val intent = Intent()
            .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .addCategory(Intent.CATEGORY_DEFAULT)
            .setData(
                Uri.parse(
                    "package:" +
                            packageName
                )
            )
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        // A failure to start settings is swallowed, so the button handler still dismisses the
        // dialog.
        try {
            startActivity(intent)
        } catch (ignored: Exception) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed here so the dialog window does not outlive the destroyed activity.
        dialog?.dismiss()
    }

    companion object Launcher {

        private val KEY_REQUEST = "request"
        private val KEY_LOCATION = "location"
        private val KEY_WRITE = "write"
        private val KEY_BUNDLE = "bundle"

        /**
         * Distinct codes let onRequestPermissionsResult tell the two requests apart.
         */
        private val LOCATION_PERMISSION_REQUEST_CODE = 1000
        private val EXTERNAL_PERMISSION_REQUEST_CODE = 1001

        /**
         * Always launches a storage request; NEW_TASK lets callers pass a non-activity context.
         */
        fun start(context: Context, bundle: Bundle) {
            context.startActivity(
                Intent(context, PermissionActivity::class.java)
                    .putExtra(KEY_REQUEST, KEY_WRITE)
                    .putExtra(KEY_BUNDLE, bundle)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }


    }


}
