/*
 * Wraps a RecyclerView view holder; equality stays by identity.
 */
package com.welrerel.feature.userzone.params

import android.support.v7.widget.RecyclerView

class ViewHolderRef(val viewHolder: RecyclerView.ViewHolder)
