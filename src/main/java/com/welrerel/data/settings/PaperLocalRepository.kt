/*
 * Keeps the app's setting, endpoint, themes and per-type Config objects in the Paper book
 * "setting3", each under a fixed string key. Every read goes through readValue, which deletes any
 * entry that fails to read and then reports it as absent. When a Config has never been stored,
 * getConfig builds a default from the old database. It writes that default back, so later reads
 * come from the book.
 */
package com.welrerel.data.settings

import com.welrerel.data.content2.AppDatabaseHelper
import com.welrerel.repository.api.SettingStore
import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.config.CommentNotiConfig
import com.welrerel.repository.model.config.Config
import com.welrerel.repository.model.config.DevModeConfig
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.NotificationConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.config.ThemeConfig
import com.welrerel.repository.model.config.UserZoneModeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.config.PushHistoryConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes
import io.paperdb.Book
import io.paperdb.Paper
import java.util.Locale

class PaperLocalRepository(
        _OldDatabase: AppDatabaseHelper
) : SettingStore {

    /**
     * Each key builder formats constant arguments, so every call gives the same key; for example,
     * buildSettingKey gives "setting_19100101". Locale.ENGLISH keeps the formatted digits the same
     * on any device locale.
     */
    companion object PaperKeys {

        private fun buildSettingKey(): String =
                "setting_%d".format(
                        Locale.ENGLISH,
                        19100101
                )

        private fun buildEndpointKey(): String =
                "endpoint_%d".format(
                        Locale.ENGLISH,
                        19100101
                )

        private fun buildThemesKey(): String =
                "themes_%s".format(
                        Locale.ENGLISH,
                        "theme_1"
                )

        /**
         * The key is found with isAssignableFrom, so a subclass of a listed type shares its base
         * type's key, and the first matching branch wins. An unlisted type throws, which makes
         * both getConfig and saveConfig throw for it.
         */
        private fun <T : Config> buildConfigKey(clazz: Class<T>): String = when {
            DevModeConfig::class.java.isAssignableFrom(clazz) -> "dev_mode"
            LayoutConfig::class.java.isAssignableFrom(clazz) -> "layout"
            NotificationConfig::class.java.isAssignableFrom(clazz) -> "notification"
            PreloadConfig::class.java.isAssignableFrom(clazz) -> "preload"
            TextSizeConfig::class.java.isAssignableFrom(clazz) -> "text_size"
            ThemeConfig::class.java.isAssignableFrom(clazz) -> "theme"
            UserZoneModeConfig::class.java.isAssignableFrom(clazz) -> "userzone_mode"
            VideoAutoplayConfig::class.java.isAssignableFrom(clazz) -> "video_autoplay"
            NewThemeConfig::class.java.isAssignableFrom(clazz) -> "new_theme"
            CommentNotiConfig::class.java.isAssignableFrom(clazz) -> "comment_notification"
            PushHistoryConfig::class.java.isAssignableFrom(clazz) -> "push_history"
            else -> throw IllegalArgumentException("Not support: $clazz")
        }
    }

    /**
     * Only createDefaultConfig uses this.
     */
    private val oldDatabase: AppDatabaseHelper = _OldDatabase

    private val book: Book = Paper.book("setting3")

    override fun getSetting(): Setting? =
            readValue(buildSettingKey())

    override fun saveSetting(setting: Setting) {
        book.write(buildSettingKey(), setting)
    }

    override fun getEndpoint(): Endpoint? =
            readValue(buildEndpointKey())

    override fun saveEndpoint(endpoint: Endpoint) {
        book.write(buildEndpointKey(), endpoint)
    }

    override fun <T : Config> getConfig(clazz: Class<T>): T? {
        val key = buildConfigKey(clazz)
        // A default is written back only when it is non-null. With a null default the key stays
        // empty, so every call rebuilds the default and returns null.
        return readValue(key) ?: createDefaultConfig(clazz).also {
            // Write back default value
            if (it != null) book.write(key, it)
        }
    }

    override fun <T : Config> saveConfig(config: T) {
        // The key comes from the runtime class of config, so the value is stored under the key its
        // own type maps to.
        book.write(buildConfigKey(config::class.java), config)
    }

    override fun getThemes(): Themes? =
            readValue(buildThemesKey())

    override fun saveThemes(themes: Themes) {
        book.write(buildThemesKey(), themes)
    }

    // Falls back to the values kept in the old database.
    @Suppress("UNCHECKED_CAST")
    private fun <T : Config> createDefaultConfig(clazz: Class<T>): T? = when {
        // Only four types are copied from the old database, and NewThemeConfig is derived. Every
        // other type gets null. The result is cast to T without a check.
        LayoutConfig::class.java.isAssignableFrom(clazz) -> oldDatabase.layoutConfig
        NotificationConfig::class.java.isAssignableFrom(clazz) -> oldDatabase.notificationConfig
        TextSizeConfig::class.java.isAssignableFrom(clazz) -> oldDatabase.textSizeConfig
        ThemeConfig::class.java.isAssignableFrom(clazz) -> oldDatabase.themeConfig
        NewThemeConfig::class.java.isAssignableFrom(clazz) -> {
            // Read old theme, and convert to the new one
            when (getConfig(ThemeConfig::class.java)) {
                // LIGHT and DARK map to "light" and "dark". Any other value, including null, gives
                // no default.
                ThemeConfig.LIGHT -> NewThemeConfig("light")
                ThemeConfig.DARK -> NewThemeConfig("dark")
                else -> null
            }
        }
        else -> null
    } as T?

    @Suppress("UNCHECKED_CAST")
    private fun <T> readValue(key: String): T? = try {
        // Paper returns null for a missing key, so that case is not an error.
        book.read(key)
    } catch (guessOfDeath: Exception) {
        // Removes an entry that cannot be read, so the next read returns null instead of throwing
        // again. The stored value is lost.
        book.delete(key)
        null
    }
}
