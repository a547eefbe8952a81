/*
 * Carries the four strings the popup displays and makes them Parcelable by writing and reading
 * them in a fixed order. Equality compares all four fields.
 */
package com.welrerel.feature.homepopupdialog

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class HomePopupDialogScreen(
	val title: String,
	val message: String,
	val coverImg: String,
	val btnText: String
) : Screen {
	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel?, flags: Int) {
		dest?.writeString(title)
		dest?.writeString(message)
		dest?.writeString(coverImg)
		dest?.writeString(btnText)
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<HomePopupDialogScreen> {
			override fun newArray(size: Int): Array<HomePopupDialogScreen?> = arrayOfNulls(size)

			// Reads must follow the exact order writeToParcel used: title, message, coverImg,
			// btnText. Reordering either side mixes up the fields.
			override fun createFromParcel(parcel: Parcel): HomePopupDialogScreen {
				val title = parcel.readString()
				val message = parcel.readString()
				val coverImg = parcel.readString()
				val btnText = parcel.readString()
				return HomePopupDialogScreen(title, message, coverImg, btnText)
			}
		}
	}

	override fun equals(other: Any?): Boolean {
		return other is HomePopupDialogScreen
				&& (other === this
				|| (other.title == title && other.message == message && other.coverImg == coverImg && other.btnText == btnText))
	}

	override fun hashCode(): Int {
		// Only title and message feed the hash. Screens that are equal on all four fields still
		// hash alike, so equals and hashCode stay consistent.
		return 31 * title.hashCode() + message.hashCode()
	}
}
