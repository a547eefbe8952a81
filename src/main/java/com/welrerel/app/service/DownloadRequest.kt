package com.welrerel.app.service

import android.os.Parcel
import android.os.Parcelable

/**
 * An image to save: fetched from [url] into [file] (a full path), shown to the user as [name].
 */
data class DownloadRequest(val url: String, val file: String, val name: String)

/** A [DownloadRequest] as an intent extra. */
class PhotoDownloadRequestBundle(@JvmField val Request: DownloadRequest) : Parcelable {

    constructor(parcel: Parcel) : this(DownloadRequest(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Request.url)
        dest.writeString(Request.file)
        dest.writeString(Request.name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PhotoDownloadRequestBundle> {
        override fun createFromParcel(parcel: Parcel) = PhotoDownloadRequestBundle(parcel)

        override fun newArray(size: Int) = arrayOfNulls<PhotoDownloadRequestBundle>(size)
    }
}
