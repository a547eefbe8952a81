/*
 * Holds a Gson-parsed reply whose data splits notification items into contents and comments
 * arrays, which share one item shape. toNotifyNewItem turns each NotifyItem into a repository
 * NotifyNewItem. It passes all six fields through with no checks, so nulls reach the model
 * unchanged.
 */
package com.welrerel.data.response

import com.welrerel.repository.model.NotifyNewItem
import com.google.gson.annotations.SerializedName

class NotifyNewItemsResponse {
  @SerializedName("error_code")
  val errorCode: Int? = null

  @SerializedName("error_message")
  val errorMessage: String? = null

  @SerializedName("data")
  val data: NotifyItemsData? = null

  class NotifyItemsData {
    @SerializedName("contents")
    val contents: Array<NotifyItem>? = null

    @SerializedName("comments")
    val comments: Array<NotifyItem>? = null
  }

  class NotifyItem {
    @SerializedName("message_id")
    val messageId: String? = null

    @SerializedName("object_id")
    val objectId: String? = null

    @SerializedName("from_object_type")
    val fromObjectType: Int? = null

    @SerializedName("from_object_id")
    val fromObjectId: String? = null

    @SerializedName("from_sub_object_type")
    val fromSubObjectType: Int? = null

    @SerializedName("from_sub_object_id")
    val fromSubObjectId: String? = null

    /**
     * The arguments are positional and must follow the NotifyNewItem constructor's order. Swapping
     * two fields of the same type, such as objectId and fromObjectId, would still compile.
     */
    fun toNotifyNewItem(): NotifyNewItem = NotifyNewItem(
        messageId,
        objectId,
        fromObjectType,
        fromObjectId,
        fromSubObjectType,
        fromSubObjectId
    )
  }
}
