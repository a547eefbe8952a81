/*
 * Pairs a Channel with the list items that form its body.
 */
package com.welrerel.feature.channel.tabcontent.model

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.repository.model.Channel

class TabContent(val channel: Channel, val body: List<ListItem>)
