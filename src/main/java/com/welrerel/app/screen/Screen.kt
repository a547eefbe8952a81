/*
 * A marker type: every screen is Parcelable and adds no members.
 */
package com.welrerel.app.screen

import android.os.Parcelable

interface Screen : Parcelable
