/*
 * Downloads images through the system DownloadManager as queued background work.
 * enqueuePhotoDownload queues a request. If storage permission is held, the work creates the
 * target folder, enqueues the download and stores the request in a Paper book keyed by download
 * id; otherwise it opens PermissionActivity with the same extras. enqueueCompleteNotification
 * later queues that id. Its status is then read back, and on success the file is media-scanned and
 * a toast is shown.
 */
package com.welrerel.app.service

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.activity.PermissionActivity
import com.welrerel.device.storage.MediaStoreUtil
import com.welrerel.device.storage.StoragePermissions
import io.paperdb.Book
import io.paperdb.Paper
import java.io.File
import timber.log.Timber

class DownloadImageService : JobIntentService() {
    /**
     * This Handler is bound to the looper of the thread that constructs the service, so showToast
     * makes toasts there rather than on the work thread.
     */
    private val handler = Handler()
    private val downloadBook: Book

    init {
        // Disk-backed store that maps download-id strings to requests, so the completion step can
        // still find a request after the enqueue work has ended.
        downloadBook = Paper.book("download")
    }

    override fun onHandleWork(intent: Intent) {
        val action = intent.action
        if (ACTION_DOWNLOAD_PHOTO == action) {
            if (StoragePermissions.hasPermissions(this)) {
                val bundle = intent.getParcelableExtra<PhotoDownloadRequestBundle>("request")
                startDownload(bundle.Request)
            } else {
                // The original extras are forwarded unchanged, and getRequest reads the request
                // back out of such a bundle.
                PermissionActivity.start(this, intent.extras)
            }
        } else if (ACTION_NOTIFY_COMPLETE == action) {
            // A missing id defaults to 0, which is then queried like any other id.
            val id = intent.getLongExtra("id", 0)
            onDownloadComplete(id)
        }
    }

    /**
     * Write errors are swallowed, so a request that failed to save simply gets no completion
     * handling later.
     */
    private fun saveRequest(id: Long, request: DownloadRequest) {
        try {
            downloadBook.write(id.toString(), request)
        } catch (ex: Exception) {
            return
        }
    }

    /**
     * Returns null for an unknown id or on any read error; onDownloadComplete then skips that
     * download.
     */
    private fun loadRequest(id: Long): DownloadRequest? {
        try {
            return downloadBook.read(id.toString())
        } catch (ex: Exception) {
            return null
        }
    }

    private fun startDownload(request: DownloadRequest) {
        val destFile = File(request.file)
        // Parent directories are created first so that the destination path exists before
        // DownloadManager writes to it.
        if (!destFile.parentFile.exists()) {
            destFile.parentFile.mkdirs()
        }
        val uri = Uri.fromFile(destFile)
        // The last path segment is the file name, for example "cat.jpg" for
        // /sdcard/Pictures/cat.jpg, and it becomes the notification description.
        val desc = uri.lastPathSegment
        val downloadRequest = DownloadManager.Request(Uri.parse(request.url))
            .setDescription(desc)
            .setTitle("Download")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            .setDestinationUri(uri)
        val dm = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        try {
            // The id returned by enqueue is the key the request is saved under, and
            // onDownloadComplete looks it up by the same key.
            val id = dm.enqueue(downloadRequest)
            saveRequest(id, request)
        } catch (ex: Exception) {
            Timber.e(ex, "Error enqueue request: %s", request)
        }
    }

    // Returns -1 when the download is not found, STATUS_SUCCESSFUL when no cursor is available
    private fun getDownloadStatus(id: Long): Int {
        var status = DownloadManager.STATUS_SUCCESSFUL
        val dm = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val query = DownloadManager.Query().setFilterById(id)
        val cursor = dm.query(query)
        if (cursor != null) {
            // For a known id the first row's COLUMN_STATUS is returned; an empty result gives -1.
            status = if (cursor.moveToFirst()) {
                cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            } else {
                -1
            }
            cursor.close()
        }
        return status
    }

    private fun onDownloadComplete(id: Long) {
        val status = getDownloadStatus(id)
        // Pending, running, paused and unknown (-1) downloads are ignored; only finished ones load
        // their saved request.
        if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
            val request = loadRequest(id)
            if (request != null) {
                // Failed downloads reach onDownloadFinished with success false, where nothing
                // further happens.
                onDownloadFinished(request, status == DownloadManager.STATUS_SUCCESSFUL)
            }
        }
    }

    private fun onDownloadFinished(request: DownloadRequest, success: Boolean) {
        if (success) {
            val file = File(request.file)
            // Scanning registers the new image with the media store before the toast names its
            // path.
            MediaStoreUtil.scanFile(this, file)
            val message = getString(R.string.image_download_success, request.file)
            showToast(message)
        }
    }

    private fun showToast(message: CharSequence) {
        handler.post { Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show() }
    }

    companion object {
        private const val ACTION_DOWNLOAD_PHOTO = "com.welrerel.app.service.ACTION_DOWNLOAD_PHOTO"
        private const val ACTION_NOTIFY_COMPLETE = "com.welrerel.app.service.ACTION_NOTIFY_COMPLETE"
        fun enqueuePhotoDownload(context: Context, request: DownloadRequest) {
            val intent = Intent(context, DownloadImageService::class.java)
                .setAction(ACTION_DOWNLOAD_PHOTO)
                .putExtra("request", PhotoDownloadRequestBundle(request))
            // Both entry points use job id 100, so their work items share one queue and are
            // handled one at a time.
            enqueueWork(context, DownloadImageService::class.java, 100, intent)
        }

        fun getRequest(bundle: Bundle): DownloadRequest? {
            val parcelable = bundle.getParcelable<PhotoDownloadRequestBundle>("request")
            return parcelable?.Request
        }

        fun enqueueCompleteNotification(context: Context, id: Long) {
            val intent = Intent(context, DownloadImageService::class.java)
                .setAction(ACTION_NOTIFY_COMPLETE)
                .putExtra("id", id)
            enqueueWork(context, DownloadImageService::class.java, 100, intent)
        }
    }
}
