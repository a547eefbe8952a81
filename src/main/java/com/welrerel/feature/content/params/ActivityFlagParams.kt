/*
 * Pairs an Activity with one Boolean flag, both read-only.
 */
package com.welrerel.feature.content.params

import android.app.Activity

class ActivityFlagParams(val parent: Activity,val flag: Boolean)
