/*
 * Same three read-only fields as ActivityPairOptions: an Activity and two flags.
 */
package com.welrerel.feature.content.params

import android.app.Activity

class ActivityPairParams(val parent: Activity, val showHeader: Boolean, val showFooter: Boolean)
