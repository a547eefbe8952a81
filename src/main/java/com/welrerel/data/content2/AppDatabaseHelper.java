/*
 * Reads the user, settings, saved content and zone rows that a legacy local SQLite file, opened as
 * bao_moi at version 5, still holds, and turns them into repository model objects. Each getter
 * opens a readable database, runs one raw query, reads the cursor and swallows any exception,
 * falling back to null, a default id or an empty list. The content and zone queries bind the id
 * from getActiveUserId, so they see only rows of the user marked active, or of "anonymous" when
 * none is. The helper creates no tables itself.
 */
package com.welrerel.data.content2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrerel.repository.model.Content;
import com.welrerel.repository.model.Image;
import com.welrerel.repository.model.User;
import com.welrerel.repository.model.Zone;
import com.welrerel.repository.model.config.LayoutConfig;
import com.welrerel.repository.model.config.NotificationConfig;
import com.welrerel.repository.model.config.TextSizeConfig;
import com.welrerel.repository.model.config.ThemeConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDatabaseHelper extends SQLiteOpenHelper {
    public AppDatabaseHelper(Context context) {
        // Opens the file named bao_moi; version 5 decides whether onUpgrade runs when a file with
        // a lower stored version is opened.
        super(context, "bao_moi", null, 5);
    }

    /**
     * Creates nothing, so on a fresh file every query below fails on a missing table, the error is
     * caught, and each getter returns its fallback.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    // Legacy database: upgrading only drops the old tables.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS User");
        db.execSQL("DROP TABLE IF EXISTS UserZone");
        db.execSQL("DROP TABLE IF EXISTS UserSetting");
        db.execSQL("DROP TABLE IF EXISTS UserContent");
        db.execSQL("DROP TABLE IF EXISTS UserComment");
        db.execSQL("DROP TABLE IF EXISTS SearchHistory");
        db.execSQL("DROP TABLE IF EXISTS Zone");
        db.execSQL("DROP TABLE IF EXISTS ZoneContent");
        db.execSQL("DROP TABLE IF EXISTS Content");
        db.execSQL("DROP TABLE IF EXISTS ZoneOfflineContent");
        // No table is recreated afterwards, so after an upgrade the getters return their fallbacks
        // just as on a fresh file.
        db.execSQL("DROP TABLE IF EXISTS android_metadata");
    }

    /**
     * Builds a User from the first row marked active, filling only the id, name, avatar and the
     * two social ids and leaving the other fields null. Returns null when no row is active, when
     * that row's userId is null, or when the read throws.
     */
    public User getActiveUser() {
        User user = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT * FROM User WHERE active = 1";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                String userId = cursor.getString(cursor.getColumnIndex("userId"));
                // Closes here because this early return skips the close after the if block.
                if (userId == null) { cursor.close(); return null; }
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                String facebookId = cursor.getString(cursor.getColumnIndex("facebookId"));
                String zaloId = cursor.getString(cursor.getColumnIndex("zaloId"));
                user = new User(userId, null, name, avatar, facebookId, zaloId, null, null, null, null, null, null, null, null);
            }
            cursor.close();
        } catch (Exception ignore) {

        }
        return user;
    }

    /**
     * Returns the userId of the first active User row, or "anonymous" when there is none or the
     * read fails; the three per-user list queries bind this value as their userId parameter.
     */
    private String getActiveUserId() {
        String userId = "anonymous";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT userId FROM User WHERE active = 1";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                userId = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception ignored) {

        }
        return userId;
    }

    /**
     * Maps the readMode of the first UserSetting row: 0 gives LARGE and any other value, such as 1
     * or 7, gives SMALL. Returns null when the table has no row or the read fails. Settings are
     * not filtered by user.
     */
    public LayoutConfig getLayoutConfig() {
        LayoutConfig layoutConfig = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT readMode from UserSetting LIMIT 1";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                int value = cursor.getInt(0);
                layoutConfig = value == 0 ? LayoutConfig.LARGE : LayoutConfig.SMALL;
            }
            cursor.close();
        } catch (Exception ignored) {

        }
        return layoutConfig;
    }

    /**
     * Only a stored 1 gives ENABLED; 0, 2 or any other value gives DISABLED. Returns null with no
     * row or on failure.
     */
    public NotificationConfig getNotificationConfig() {
        NotificationConfig notificationConfig = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT notification from UserSetting LIMIT 1";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                int value = cursor.getInt(0);
                notificationConfig = value == 1 ? NotificationConfig.ENABLED : NotificationConfig.DISABLED;
            }
            cursor.close();
        } catch (Exception ignored) {

        }
        return notificationConfig;
    }

    /**
     * A stored 0 gives LIGHT and every other value gives DARK; null with no row or on failure.
     */
    public ThemeConfig getThemeConfig() {
        ThemeConfig themeConfig = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT theme from UserSetting LIMIT 1";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                int value = cursor.getInt(0);
                themeConfig = value == 0 ? ThemeConfig.LIGHT : ThemeConfig.DARK;
            }
            cursor.close();
        } catch (Exception ignored) {

        }
        return themeConfig;
    }

    public TextSizeConfig getTextSizeConfig() {
        TextSizeConfig textSizeConfig = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT textSize from UserSetting LIMIT 1";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                int value = cursor.getInt(0);
                // 0, 1 and 2 pick SMALL, MEDIUM and LARGE; any other value, for example 3 or -1,
                // falls to XLARGE.
                switch (value) {
                    case 0:
                        textSizeConfig = TextSizeConfig.SMALL;
                        break;
                    case 1:
                        textSizeConfig = TextSizeConfig.MEDIUM;
                        break;
                    case 2:
                        textSizeConfig = TextSizeConfig.LARGE;
                        break;
                    default:
                        textSizeConfig = TextSizeConfig.XLARGE;
                        break;
                }
            }
            cursor.close();
        } catch (Exception ignored) {

        }
        return textSizeConfig;
    }

    /**
     * Joins each saved entry of the active user with its cached Content row. The outer join keeps
     * entries that have no Content row, and the loop skips them. Returns an empty list, never null,
     * when there are no rows or the read fails. Entries read before a failure are kept.
     */
    public List<ContentWithTimes> getUserContents() {
        List<ContentWithTimes> contents = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // SELECT * over the join yields a contentId column from each table; for rows that pass
            // the title check the join matched, so both hold the same value whichever one
            // getColumnIndex returns.
            String query = "SELECT * FROM UserContent LEFT OUTER JOIN Content ON UserContent.contentId = Content.contentId"
                    + " WHERE userId = ?";
            Cursor cursor = db.rawQuery(query, new String[]{getActiveUserId()});
            try {
            if (cursor.moveToFirst()) {
                // The count is fixed once the query runs, and each pass ends with exactly one
                // moveToNext, in the skip branch too, so every row is visited once and in order.
                for (int i = 0; i < cursor.getCount(); ++i) {
                    // An entry without a Content row has null in every joined column, so no content
                    // can be built from it: it is skipped and the later entries are still read.
                    if (cursor.isNull(cursor.getColumnIndex("title"))) {
                        cursor.moveToNext();
                        continue;
                    }
                    String contentId = cursor.getString(cursor.getColumnIndex("contentId"));
                    String cateId = cursor.getString(cursor.getColumnIndex("categoryId"));
                    String publisherId = cursor.getString(cursor.getColumnIndex("publisherId"));
                    String publisherName = cursor.getString(cursor.getColumnIndex("publisherName"));
                    String publisherIcon = cursor.getString(cursor.getColumnIndex("publisherIcon"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    String originalUrl = cursor.getString(cursor.getColumnIndex("originalUrl"));
                    String avatarUrl = cursor.getString(cursor.getColumnIndex("avatarUrl"));
                    int avatarWidth = cursor.getInt(cursor.getColumnIndex("avatarWidth"));
                    int avatarHeight = cursor.getInt(cursor.getColumnIndex("avatarHeight"));
                    Image avatar = new Image(avatarUrl, avatarWidth, avatarHeight);
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    List<Image> images = new ArrayList<>();
                    // Images are stored as a JSON array; parsing stops at the first malformed entry.
                    try {
                        String imagesJson = cursor.getString(cursor.getColumnIndex("images"));
                        // A null images column is parsed as an empty array, so the list ends empty
                        // instead of failing; an entry missing url, width or height throws and
                        // keeps only the images before it, so a two-entry array whose second entry
                        // lacks height yields one image.
                        JSONArray imageJsonArray = new JSONArray(imagesJson != null ? imagesJson : "[]");
                        for (int j = 0, l = imageJsonArray.length(); j < l; ++j) {
                            JSONObject imageJson = imageJsonArray.getJSONObject(j);
                            String imageUrl = imageJson.getString("url");
                            int imageWidth = imageJson.getInt("width");
                            int imageHeight = imageJson.getInt("height");
                            images.add(new Image(imageUrl, imageWidth, imageHeight));
                        }
                    } catch (JSONException ignored) {

                    }
                    long date = cursor.getLong(cursor.getColumnIndex("date"));
                    int totalComments = cursor.getInt(cursor.getColumnIndex("totalComments"));
                    // readTime and bookmarkTime come from the UserContent side of the join and
                    // travel with the content in ContentWithTimes.
                    long readTime = cursor.getLong(cursor.getColumnIndex("readTime"));
                    long bookmarkTime = cursor.getLong(cursor.getColumnIndex("bookmarkTime"));
                    // Fields the Content table does not hold are passed as null, 0 or an empty
                    // string, and the two trailing flags are fixed at true and false for every
                    // saved entry.
                    Content content = new Content(contentId, cateId, null, 0, publisherId, publisherName, publisherIcon,
                            url, originalUrl, avatar, title, description, images, date, totalComments,
                            "", null, null, null, null, null, null, true, false);
                    contents.add(new ContentWithTimes(content, readTime, bookmarkTime));
                    cursor.moveToNext();
                }
            }
            } finally {
                // This inner finally closes the cursor even when building an entry throws, before
                // the outer catch drops the error.
                cursor.close();
            }
        } catch (Exception ignored) {

        }

        return contents;
    }

    /**
     * Lists the active user's zones with pos of 0 or more and type other than 2, in ascending pos
     * order. Returns null, not an empty list, when no row matches or the read fails; the list from
     * Arrays.asList is fixed-size, so callers cannot add or remove zones from it.
     */
    public List<Zone> getUserZones() {
        Zone[] zones = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The outer join keeps user zones with no Zone row, which come back with a null name.
            // description and icon are selected but only zoneId and name are read, and each Zone
            // gets false as its third argument.
            String query = "SELECT UserZone.zoneId, name, description, icon FROM UserZone LEFT OUTER JOIN Zone ON UserZone.zoneId = Zone.zoneId"
                    + " WHERE userId = ? AND pos >= 0 AND type != 2 ORDER BY pos ASC";
            Cursor cursor = db.rawQuery(query, new String[]{getActiveUserId()});
            if (cursor.moveToFirst()) {
                zones = new Zone[cursor.getCount()];

                for (int i = 0; i < zones.length; ++i) {
                    String zoneId = cursor.getString(cursor.getColumnIndex("zoneId"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    zones[i] = new Zone(zoneId, name, false);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception ignored) {

        }

        return zones != null ? Arrays.asList(zones) : null;
    }

    /**
     * Same as getUserZones except that it keeps rows with offline = 1 instead of excluding type 2,
     * with the same null return when nothing matches or the read fails.
     */
    public List<Zone> getOfflineUserZones() {
        Zone[] zones = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT UserZone.zoneId, name, description, icon FROM UserZone LEFT OUTER JOIN Zone ON UserZone.zoneId = Zone.zoneId"
                    + " WHERE userId = ? AND pos >= 0 AND offline = 1 ORDER BY pos ASC";
            Cursor cursor = db.rawQuery(query, new String[]{getActiveUserId()});
            if (cursor.moveToFirst()) {
                zones = new Zone[cursor.getCount()];

                for (int i = 0; i < zones.length; ++i) {
                    String zoneId = cursor.getString(cursor.getColumnIndex("zoneId"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    zones[i] = new Zone(zoneId, name, false);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception ignored) {

        }

        return zones != null ? Arrays.asList(zones) : null;
    }
}
