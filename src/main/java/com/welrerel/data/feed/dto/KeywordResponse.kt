/*
 * Gson model of a keyword-and-topic response: a titled list of keyword strings, topic groups
 * parsed as TopicData, and the server timestamp.
 */
package com.welrerel.data.feed.dto

import com.google.gson.annotations.SerializedName

class KeywordResponse {

    @SerializedName("data")
    val data: KeywordData? = null

    @SerializedName("server_time")
    val serverTime: Long? = null

    class KeywordData {

        @SerializedName("keywords")
        val keywords: KeywordInfo? = null

        /**
         * Each entry is converted to a Topic through TopicData.toTopic, which returns null when
         * the name, zone or contents are missing.
         */
        @SerializedName("topics")
        val topics: Array<TopicData>? = null


    }

    class KeywordInfo {

        @SerializedName("title")
        val title: String? = null

        @SerializedName("value")
        val value: Array<String>? = null

    }
}
