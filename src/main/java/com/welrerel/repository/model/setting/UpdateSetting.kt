/*
 * Describes an in-app update prompt: latest version, dialog texts, link, button labels and how
 * strict the prompt is. Each getter returns the stored value or a default. The text getters treat
 * null and empty the same way and fall back to string resources, or to a fixed market URI for the
 * link.
 */
package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.StringResources

data class UpdateSetting(
    private val _LatestVersion: Int? = null,
    private val _Title: String? = null,
    private val _Message: String? = null,
    private val _Link: String? = null,
    private val _PositiveAction: String? = null,
    private val _NegativeAction: String? = null,
    private val _UpdateType: Type? = null
) {
    /**
     * Each constant carries a fixed integer in value, from 0 to 2.
     */
    enum class Type(val value: Int) {
        DISABLE(0),
        USER_CHOICE(1),
        FORCE(2);
    }

    val latestVersion: Int
        get() {
            // A fixed number is returned when no latest version is set.
            return _LatestVersion ?: 19100101
        }

    val title: String
        get() {
            // Null is first turned into an empty string, so ifEmpty handles both cases.
            return (_Title ?: "").ifEmpty {
                StringResources.getString(R.string.setting_default_update_title)
            }
        }

    val message: String
        get() {
            return (_Message ?: "").ifEmpty {
                StringResources.getString(R.string.setting_default_update_message)
            }
        }

    val link: String
        get() {
            return (_Link ?: "").ifEmpty {
                "market://details?id=com.example.news"
            }
        }

    val positiveAction: String
        get() {
            return (_PositiveAction ?: "").ifEmpty {
                StringResources.getString(R.string.setting_default_update_positive)
            }
        }

    val negativeAction: String
        get() {
            return (_NegativeAction ?: "").ifEmpty {
                StringResources.getString(R.string.setting_default_update_negative)
            }
        }

    /**
     * An unset type gives DISABLE.
     */
    val updateType: Type
        get() {
            return _UpdateType ?: Type.DISABLE
        }
}
