/*
 * Uploads a batch of impressions in one request. uploadImpressions builds a map with optional uid,
 * device id and gy plus fixed os and version values, converts each Impression through logData, and
 * posts it via ImpressionApi; it returns true only when the response reports error == false.
 */
package com.welrerel.data.impression

import com.welrerel.data.response.ErrorResponse
import com.welrerel.repository.api.ImpressionUploader as ImpressionRemoteStore
import com.welrerel.repository.model.impression.Impression
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK
import java.io.IOException

class ImpressionUploader(private val api: ImpressionApi) : ImpressionRemoteStore {

    @Throws(IOException::class)
    override fun uploadImpressions(uid: String?, gy: Int?, logs: List<Impression>): Boolean {
        val params = HashMap<String, Any>()
        if (uid != null) {
            params["uid"] = uid
        }

        ZaloSDK.Instance.deviceId?.let {
            params["deviceId"] = it
        }
        params["os"] = "android"
        params["ver"] = 19100101
        if (gy != null) {
            params["gy"] = gy
        }

        // Impressions missing a type, id or source map to null and are dropped, so an empty or
        // fully invalid list still posts an empty "datas" array.
        val datas = logs.map {
            it.logData()
        }.filter { it != null }
        params["datas"] = datas

        // execute() runs the request on the calling thread and blocks until it completes.
        val response = api.postImpressions(params).execute().body() as ErrorResponse

        return response.error == false
    }

    /**
     * The key embeds the type, so "video" gives "imps/apptrack_android/video"; index and
     * serverIndex are added only when set.
     */
    private fun Impression.logData(): HashMap<String, Any>? {
        val type = type ?: return null
        val id = id ?: return null
        val source = source ?: return null

        val data = HashMap<String, Any>()
        data["key"] = "imps/apptrack_android/$type"
        data["type"] = type
        data["id"] = id
        data["source"] = source
        index?.let {
            data["index"] = it
        }
        serverIndex?.let {
            data["serverIndex"] = it
        }

        return data
    }

}
