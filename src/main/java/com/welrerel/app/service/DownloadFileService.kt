package com.welrerel.app.service

import android.content.Context
import android.content.Intent
import com.welrerel.app.util.FileUtil
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request

class DownloadFileService : JobIntentService() {
    override fun onHandleWork(intent: Intent) {
        if (ACTION_DOWNLOAD_FILE == intent.action) {
            val name = intent.getStringExtra("name")
            val path = "${filesDir.absolutePath}/$name"
            val file = File(path)
            // An existing file with this name counts as done and is never fetched again.
            if (file.exists()) {
                return
            }
            try {
                val okHttpClient = OkHttpClient().newBuilder().cache(null).build()
                val link = intent.getStringExtra("url")
                val request = Request.Builder().url(link).build()
                val response = okHttpClient.newCall(request).execute()
                // An error page is not the file; nothing is written, so a later start fetches it again.
                if (!response.isSuccessful) {
                    response.close()
                    return
                }
                val responseBody = response.body()
                responseBody?.byteStream()?.let {
                    FileUtil.copyStream(file, it)
                }
            } catch (ex: Exception) {
                // Removes a partial file so the exists check above does not skip the next attempt.
                file.delete()
            }
        }
    }

    companion object {
        fun enqueueDownload(context: Context, url: String, name: String) {
            val intent = Intent(context, DownloadFileService::class.java)
                .setAction(ACTION_DOWNLOAD_FILE)
                .putExtra("url", url)
                .putExtra("name", name)
            // JobIntentService expects one job id per service class; every call here uses 100.
            enqueueWork(context, DownloadFileService::class.java, 100, intent)
        }

        private const val ACTION_DOWNLOAD_FILE = "com.welrerel.app.service.ACTION_DOWNLOAD_FILE"
    }
}
