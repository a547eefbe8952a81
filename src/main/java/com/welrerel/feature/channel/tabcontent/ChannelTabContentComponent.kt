/*
 * Exposes the tab content presenter and injects ChannelTabContentActivity.
 */
package com.welrerel.feature.channel.tabcontent

import com.welrerel.feature.channel.tabcontent.ChannelTabContentContract.Presenter

interface ChannelTabContentComponent {
    fun getPresenter() : Presenter

    fun inject(channelFragment: ChannelTabContentActivity)
}
