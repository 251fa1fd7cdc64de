/*
 * Captures the generic map type so Gson can rebuild bookmark maps.
 */
package app.browser.menu

import com.elrerix.cleaner.entity.BookmarkEntity

internal class BookmarkMapTypeToken : com.google.gson.reflect.TypeToken<HashMap<String, BookmarkEntity>>()
