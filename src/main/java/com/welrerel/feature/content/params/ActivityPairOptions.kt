/*
 * Holds an Activity with showHeader and showFooter flags, all read-only.
 */
package com.welrerel.feature.content.params

import android.app.Activity

class ActivityPairOptions(val parent: Activity, val showHeader: Boolean, val showFooter: Boolean)
