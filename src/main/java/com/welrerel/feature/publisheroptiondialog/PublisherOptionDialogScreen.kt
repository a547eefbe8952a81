/*
 * Parcelable screen description for the publisher option dialog, holding a zone, an optional
 * source string and the added and editable flags.
 */
package com.welrerel.feature.publisheroptiondialog

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.ZoneBundle
import com.welrerel.feature.zonecontenttab.ZoneContentTabScreen
import com.welrerel.repository.model.Zone

class PublisherOptionDialogScreen(
  val zone: Zone,
  val source: String?,
  val added: Boolean,
  val editable: Boolean
) : Screen {

  override fun describeContents(): Int = 0

  /**
   * Field order here must match the reads in createFromParcel: the zone wrapped in a ZoneBundle,
   * then source, then added and editable written as 1 or 0.
   */
  override fun writeToParcel(dest: Parcel?, flags: Int) {
    dest?.writeParcelable(ZoneBundle(zone), 0)
    dest?.writeString(source)
    dest?.writeInt(if (added) 1 else 0)
    dest?.writeInt(if (editable) 1 else 0)
  }

  /**
   * Hash and equality use only zone and source, so screens that differ just in added or editable
   * compare equal.
   */
  override fun hashCode(): Int = 31 * zone.hashCode() + (source?.hashCode() ?: 0)

  override fun equals(other: Any?): Boolean {
    return other is PublisherOptionDialogScreen &&
        (other === this || other.zone == zone && other.source == source)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PublisherOptionDialogScreen> = object :
      Parcelable.Creator<PublisherOptionDialogScreen> {
      override fun createFromParcel(parcel: Parcel): PublisherOptionDialogScreen {
        // Reads the fields in write order, and any int other than 1 becomes false.
        return PublisherOptionDialogScreen(
          parcel.readParcelable<ZoneBundle>(ZoneContentTabScreen::class.java.classLoader).zone,
          parcel.readString(),
          parcel.readInt() == 1,
          parcel.readInt() == 1
        )
      }

      override fun newArray(size: Int): Array<PublisherOptionDialogScreen?> {
        return arrayOfNulls(size)
      }
    }
  }
}
