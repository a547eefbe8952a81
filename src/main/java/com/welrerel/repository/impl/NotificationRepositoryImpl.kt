/*
 * Implements notification settings and push-device registration on top of a local store, a device
 * network API, a config repository and a user repository, each reached through a dagger Lazy so
 * none is built until a method first calls get(). Most methods wrap one synchronous local-store
 * call in a cold Single or Completable, so the store is read or written anew on each subscription,
 * on the subscriber's thread. clearNotificationConfigs and syncNotificationConfigs combine the
 * stored key with the current user's session and a fetched endpoint to call the device API.
 * clearNotificationConfigs also needs the Firebase push token from InstanceIdSource and cancels a
 * local alarm at most once.
 */
package com.welrerel.repository.impl

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.welrerel.app.receiver.LocalPushReceiver
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.NotificationConfigRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.DeviceApi
import com.welrerel.repository.api.NotiConfigStore
import com.welrerel.repository.model.Optional
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.NotificationConfig
import com.welrerel.repository.model.getNotificationsPostSub
import com.welrerel.repository.model.getNotificationsPostUnsub
import com.welrerel.repository.model.notification.ContentNotiConfig
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.iid.FirebaseInstanceId
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK
import dagger.Lazy
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class NotificationRepositoryImpl(private val _Application: Application,
                                 private val _NetworkDataSourceLazy: Lazy<DeviceApi>,
                                 private val _LocalDataSourceLazy: Lazy<NotiConfigStore>,
                                 private val _SettingRepositoryLazy: Lazy<ConfigRepository>,
                                 private val _UserRepositoryLazy: Lazy<UserRepository>) : NotificationConfigRepository {

    override fun fetchNotificationConfigs(): Single<List<ContentNotiConfig>> {
        // The store-backed methods below follow this pattern. The isDisposed checks keep results
        // from an observer that has already unsubscribed, and an exception thrown after disposal
        // is dropped instead of being reported anywhere.
        return Single.create<List<ContentNotiConfig>> { emitter ->
            try {
                val configs = _LocalDataSourceLazy.get().getNotiConfigs()
                if (!emitter.isDisposed) {
                    emitter.onSuccess(configs)
                }
            } catch (ex: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(ex)
                }
            }
        }
    }

    override fun saveNotificationConfigs(list: List<ContentNotiConfig>): Completable {
        return Completable.create { emitter ->
            try {
                _LocalDataSourceLazy.get().saveNotiConfigs(list)
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            } catch (ex: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(ex)
                }
            }
        }
    }

    override fun clearNotificationConfigs(): Completable {
        return Completable.defer {
            // blockingFirst waits on the subscribing thread for the first config value, so
            // subscribing from the main thread blocks it. The check is by identity: only the exact
            // DISABLED instance skips the work below.
            val config = _SettingRepositoryLazy.get().observeConfig(NotificationConfig::class.java).blockingFirst()
            if (config === NotificationConfig.DISABLED) {
                return@defer Completable.complete()
            }
            // zip subscribes to both sources and continues once each has a value. The io observeOn
            // applies only to the token, so when the token arrives last, the blocking calls in
            // flatMapCompletable run on an io thread instead of the Firebase listener's thread.
            Single.zip(fetchInstanceIdOptional().observeOn(Schedulers.io()),
                    _UserRepositoryLazy.get().fetchCurrentUser(),
                    BiFunction<Optional<String>, Optional<User>, Pair<Optional<String>, Optional<User>>> { instance, user -> Pair(instance, user) }
            )
                    .flatMapCompletable { result ->
                        val instanceId = result.first.value
                        // With no push token, nothing is sent and the chain simply completes.
                        if (instanceId != null) {
                            val notiKey = _LocalDataSourceLazy.get().getNotiKey()
                            // A failed endpoint lookup becomes null instead of an error.
                            // getNotificationsPostSub is then called with that nullable receiver.
                            val endpoint = try {
                                _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                            } catch (ex: Exception) {
                                null
                            }

                            // What the device API returns is what removeNotiKey receives. If this
                            // call throws, the store update and the alarm step are both skipped.
                            val notiTopic = _NetworkDataSourceLazy.get().fetchDeviceToken(
                                    endpoint.getNotificationsPostSub(),
                                    result.second.value?.session, notiKey,
                                    instanceId, ZaloSDK.Instance.deviceId
                            )
                            _LocalDataSourceLazy.get().removeNotiKey(notiTopic)

                            // Cancel the local preload alarm only once
                            val preload = _Application.getSharedPreferences("preload", Context.MODE_PRIVATE)
                            // The stored flag limits the cancel to one run for as long as the
                            // preferences file keeps the value. Clearing app data resets it.
                            if (!preload.getBoolean("cancel_preload", false)) {
                                // AlarmManager.cancel finds the alarm by PendingIntent equality.
                                // The request code Integer.MAX_VALUE, the receiver component and
                                // this action must match the ones used when the alarm was set, and
                                // extras are not compared.
                                val intent = Intent()
                                intent.setClass(_Application, LocalPushReceiver::class.java)
                                intent.action = "com.welrerel.app.receiver.RECEIVE"
                                (_Application.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(
                                        PendingIntent.getBroadcast(_Application, Integer.MAX_VALUE, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                                )
                                // apply updates the in-memory preferences at once and writes to
                                // disk later, so a second run in the same process already reads
                                // true.
                                val editor = preload.edit()
                                editor.putBoolean("cancel_preload", true)
                                editor.apply()
                            }

                            // onErrorComplete turns every error from this zip chain into
                            // completion, so callers cannot tell whether the device call
                            // succeeded. An exception from the config read above is outside that
                            // chain and still reaches the caller as an error.
                            Completable.complete()
                        } else {
                            Completable.complete()
                        }
                    }.onErrorComplete()
        }
    }

    override fun fetchNotificationTopics(): Single<List<String>> {
        return Single.create<List<String>> { emitter ->
            try {
                val keys = _LocalDataSourceLazy.get().getNotiKeys()
                if (!emitter.isDisposed) {
                    emitter.onSuccess(keys)
                }
            } catch (ex: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(ex)
                }
            }
        }
    }

    override fun syncNotificationConfigs(): Completable {
        return Completable.create { emitter ->
            try {
                // With no stored key, no request is made and the Completable completes at once.
                val notiKey = _LocalDataSourceLazy.get().getNotiKey()
                if (notiKey != null) {
                    // Failures to read the user or the endpoint are swallowed to null.
                    // Registration then goes ahead without a session or with a null endpoint, and
                    // only errors from the store or registerDevice reach onError.
                    val user = try {
                        _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    } catch (ex: Exception) {
                        null
                    }

                    val endpoint = try {
                        _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                    } catch (ex: Exception) {
                        null
                    }

                    // Uses the unsub path from the endpoint. Whatever registerDevice returns is
                    // ignored.
                    _NetworkDataSourceLazy.get().registerDevice(
                            endpoint.getNotificationsPostUnsub(),
                            user?.value?.session, notiKey
                    )
                }
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            } catch (ex: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(ex)
                }
            }
        }
    }

    override fun isNotificationEnabled(id: String): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            try {
                // The answer comes straight from the store on each subscription; nothing is cached
                // here.
                val enabled = _LocalDataSourceLazy.get().hasNotiKey(id)
                if (!emitter.isDisposed) {
                    emitter.onSuccess(enabled)
                }
            } catch (ex: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(ex)
                }
            }
        }
    }

    override fun enableNotification(id: String): Completable {
        return Completable.create { emitter ->
            try {
                _LocalDataSourceLazy.get().setNotiValue(id)
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            } catch (ex: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(ex)
                }
            }
        }
    }

    override fun disableNotification(id: String): Completable {
        return Completable.create { emitter ->
            try {
                // The whole effect is the single store call setNotiEnabled with the given id.
                // Nothing here checks the id.
                _LocalDataSourceLazy.get().setNotiEnabled(id)
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            } catch (ex: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(ex)
                }
            }
        }
    }

    override fun deleteNotificationConfig(contentId: String): Completable {
        return Completable.create { emitter ->
            try {
                // Passes contentId straight to the store's setNotiKey. Nothing is removed in this
                // class itself.
                _LocalDataSourceLazy.get().setNotiKey(contentId)
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            } catch (ex: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(ex)
                }
            }
        }
    }

    override fun observeNotificationBadge(): Single<Int> {
        return Single.create<Int> { emitter ->
            try {
                val total = _LocalDataSourceLazy.get().getNotiTotal()
                if (!emitter.isDisposed) {
                    emitter.onSuccess(total)
                }
            } catch (ex: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(ex)
                }
            }
        }
    }

    override fun setNotificationType(type: Int): Completable {
        return Completable.create { emitter ->
            try {
                // The given type goes unchanged to setNotiCount. No range check is made here, so
                // any Int, zero or negative, reaches the store.
                _LocalDataSourceLazy.get().setNotiCount(type)
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            } catch (ex: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(ex)
                }
            }
        }
    }

    override fun observeUnreadNotifications(): Single<Int> {
        return Single.create<Int> { emitter ->
            try {
                // Reads the store's getNotiCount fresh on every subscription.
                val count = _LocalDataSourceLazy.get().getNotiCount()
                if (!emitter.isDisposed) {
                    emitter.onSuccess(count)
                }
            } catch (ex: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(ex)
                }
            }
        }
    }

    override fun resetNotifications(): Completable {
        return Completable.create { emitter ->
            try {
                // Delegates the whole reset to clearNotiConfigs. The Firebase token, the server
                // registration and the preload flag are left as they are.
                _LocalDataSourceLazy.get().clearNotiConfigs()
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            } catch (ex: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(ex)
                }
            }
        }
    }

    /**
     * InstanceIdSource is called once per subscriber, so each subscription asks Firebase for the
     * token again.
     */
    private fun fetchInstanceIdOptional(): Single<Optional<String>> {
        return Single.create(InstanceIdSource)
    }

    // Emits the Firebase push token, or an empty Optional when it cannot be read
    private object InstanceIdSource : SingleOnSubscribe<Optional<String>> {
        override fun subscribe(emitter: SingleEmitter<Optional<String>>) {
            // A Task may already be complete here. Listeners added afterwards are still called, so
            // the emitter is not left waiting.
            val task = FirebaseInstanceId.getInstance().instanceId
            task.addOnCompleteListener(OnCompleteListener {
                try {
                    if (!emitter.isDisposed) {
                        // it.result throws when the task failed, and the catch turns that into an
                        // empty Optional. A task that succeeds with no token also yields an empty
                        // Optional.
                        emitter.onSuccess(Optional(it.result?.token))
                    }
                } catch (ex: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(Optional(null))
                    }
                }
            })
            // When the task fails, both listeners fire. A Single emitter ignores every onSuccess
            // after the first, so subscribers get exactly one empty Optional whichever listener
            // runs first.
            task.addOnFailureListener(OnFailureListener {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(Optional(null))
                }
            })
        }
    }
}
