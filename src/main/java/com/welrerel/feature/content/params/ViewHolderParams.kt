/*
 * Holds a reference to one VideoViewHolder in a read-only property.
 */
package com.welrerel.feature.content.params

import com.welrerel.feature.content.viewholder.VideoViewHolder

class ViewHolderParams(val viewHolder: VideoViewHolder)
