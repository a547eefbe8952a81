/*
 * Describes a publisher profile destination as a parcelable Screen carrying tab index, name, slug,
 * content type and followed flag. writeToParcel and the CREATOR handle the same five values in the
 * same order, so the two must change together. Equality and hashing look only at some fields, so
 * screens that differ only by name or slug compare equal.
 */
package com.welrerel.feature.publisherprofile

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.data.ContentTypeResolver

class PublisherProfileScreen(
        val tabIndex: Int,
        val name: String?,
        val slug: String?,
        val profileType: ContentTypeResolver.ContentType?,
        val followed: Boolean
) : Screen {

        /**
         * A null parcel makes every write a no-op.
         */
        override fun writeToParcel(parcel: Parcel?, flags: Int) {
                parcel?.writeInt(tabIndex)
                parcel?.writeString(name)
                parcel?.writeString(slug)
                parcel?.writeSerializable(profileType)
                // Booleans are written as 1 or 0, and the reader treats only 1 as true.
                parcel?.writeInt(if (followed) 1 else 0)
        }

        override fun hashCode(): Int {
                // Uses only fields that equals also compares, so equal screens hash alike;
                // tabIndex 2 with followed true gives 62 plus 1231, which is 1293.
                return 31 * tabIndex + followed.hashCode()
        }

        override fun equals(other: Any?): Boolean {
                return if (other is PublisherProfileScreen) {
                        (other === this || (other.tabIndex == this.tabIndex && other.profileType === this.profileType && other.followed == this.followed))
                } else false
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<PublisherProfileScreen> = object : Parcelable.Creator<PublisherProfileScreen> {
                        override fun createFromParcel(parcel: Parcel): PublisherProfileScreen {
                                val tabIndex = parcel.readInt()
                                val name = parcel.readString()
                                val slug = parcel.readString()
                                // A value that is not a ContentType becomes null instead of
                                // failing the cast.
                                val profileType = parcel.readSerializable() as? ContentTypeResolver.ContentType
                                val followed = parcel.readInt() == 1
                                return PublisherProfileScreen(tabIndex, name, slug, profileType, followed)
                        }

                        override fun newArray(size: Int): Array<PublisherProfileScreen?> {
                                return arrayOfNulls(size)
                        }
                }
        }
}
