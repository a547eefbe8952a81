/*
 * Bundles an Activity, a Content and a Boolean flag, all read-only.
 */
package com.welrerel.feature.content.params

import android.app.Activity
import com.welrerel.repository.model.Content

class ContentActivityParams(val parent: Activity, val content: Content, val flag: Boolean)
