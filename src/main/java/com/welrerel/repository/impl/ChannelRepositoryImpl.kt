/*
 * Fetches channel lists and channel zones from a network API as RxJava Singles. Each one first
 * resolves an endpoint from the config repository and derives the request URL from it. Both
 * methods follow the same steps inside the subscription. They block on the endpoint lookup and
 * swallow any failure there, which leaves the endpoint null. Then they call the API and emit
 * either its result or its exception. Both dependencies are Dagger Lazy handles, so neither is
 * obtained until a subscription runs.
 */
package com.welrerel.repository.impl

import com.welrerel.repository.ChannelRepository
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.api.ChannelApi
import com.welrerel.repository.model.Channel
import com.welrerel.repository.model.ChannelZone
import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.getZalochannelsGetChannelsZone
import com.welrerel.repository.model.getZalochannelsGetContentsByZone
import dagger.Lazy
import io.reactivex.Single

internal class ChannelRepositoryImpl(
    private val _NetworkDataSourceLazy: Lazy<ChannelApi>,
    private val _SettingRepositoryLazy: Lazy<ConfigRepository>
) : ChannelRepository{
    override fun fetchChannels(zoneId: String, page: Int): Single<List<Channel>> {
        return Single.create{
            var endpoint : Endpoint? = null
            try {
                // blockingGet runs on the subscriber's thread. The URL helpers take a nullable
                // Endpoint receiver, so a failed lookup still reaches the API call with a null
                // endpoint.
                endpoint = _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
            } catch (e :  Exception){
                // do nothing
            }
            try {
                val channels = _NetworkDataSourceLazy.get().fetchChannels(
                    url = endpoint.getZalochannelsGetContentsByZone(),
                    zoneId = zoneId,
                    page = page
                )
                // The disposed check skips emitting to a subscriber that has already unsubscribed.
                if (!it.isDisposed) it.onSuccess(channels)
            } catch (e: Exception) {
                if (!it.isDisposed) it.onError(e)
            }
        }
    }

    override fun fetchChannelZones(): Single<List<ChannelZone>> {
        return Single.create{
            var endpoint : Endpoint? = null
            try {
                // Same lookup as in fetchChannels, with the same fallback to a null endpoint on
                // failure.
                endpoint = _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
            } catch (e :  Exception){
                // do nothing
            }
            try {
                val zones = _NetworkDataSourceLazy.get().fetchChannelZones(
                    url = endpoint.getZalochannelsGetChannelsZone()
                )
                if (!it.isDisposed) it.onSuccess(zones)
            } catch (e: Exception) {
                if (!it.isDisposed) it.onError(e)
            }
        }
    }
}
