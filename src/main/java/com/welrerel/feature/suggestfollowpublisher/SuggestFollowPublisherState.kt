/*
 * Holds the suggest-follow screen's data across view attachments: theme sources, user, publisher
 * lists, built items and the selected follow.
 */
package com.welrerel.feature.suggestfollowpublisher

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

class SuggestFollowPublisherState : DefaultMvpState() {
  var items: List<ListItem>? = null
  var followedPublishers: List<Publisher>? = null // null khi chưa tải xong hoặc That Bai
  /**
   * Never null; holds publishers followed on this screen that followedPublishers does not yet
   * contain.
   */
  val pendingPublishers = arrayListOf<Publisher>()
  var suggestedPublishers: List<Publisher>? = null
  var selectedPublisherId: Int? = null
  var themeConfig: NewThemeConfig? = null // ThemeSetting
  var themes: Themes? = null
  var user: User? = null
  var loading = false
}
