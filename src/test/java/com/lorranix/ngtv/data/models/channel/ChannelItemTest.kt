/*
 * Plain JVM tests, without Robolectric, of how ChannelItem sorts and compares, and of how
 * categories compare, sort and pass through the database JSON converter.
 */
package com.lorranix.ngtv.data.models.channel

import com.lorranix.ngtv.data.categories.types.AllCategory
import com.lorranix.ngtv.data.categories.types.BlockedCategory
import com.lorranix.ngtv.data.categories.types.Category
import com.lorranix.ngtv.data.categories.types.FavoritesCategory
import com.lorranix.ngtv.data.categories.types.HDCategory
import com.lorranix.ngtv.data.categories.types.PlaylistCategory
import com.lorranix.ngtv.data.categories.types.PromoCategory
import com.lorranix.ngtv.data.database.db.DatabaseConverters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ChannelItemTest {

    /**
     * The URL defaults to one built from the id, so two channels with the same id also share a URL
     * unless one is passed in.
     */
    private fun channel(id: Int?, number: Int, url: String? = "http://tv/$id") =
        ChannelItem.ChannelFactory.create(id, "C$id", null, null, null, null, url, 0, 0, "hls").apply { this.number = number }

    @Test
    fun channelsSortByNumberAsIntegers() {
        val list = arrayListOf(channel(1, 10), channel(2, 2), channel(3, 1))

        list.sortWith(ChannelItem.NumberComparator.Holder.getInstance())

        // Sorting as strings would give 1, 10, 2.
        assertEquals(listOf(1, 2, 10), list.map { it.number })
    }

    @Test
    fun aChannelIsItsIdOrElseItsUrlWhateverItsFlags() {
        val saved = channel(5, 1).apply { isFavorite = true; isBlocked = true }

        // Equal ids make channels equal whatever their number, URL or flags, and give them
        // matching hash codes. Only without an id does the URL decide, and an id-less channel does
        // not equal channel 5 even at the same URL.
        assertEquals(channel(5, 9, "http://other"), saved)
        assertEquals(channel(5, 9).hashCode(), saved.hashCode())
        assertNotEquals(channel(6, 1), saved)
        assertEquals(channel(null, 1, "http://a"), channel(null, 2, "http://a"))
        assertNotEquals(channel(null, 1, "http://tv/5"), channel(5, 1))
    }

    @Test
    fun specialCategoriesHaveTheSavedIdsAndPlaylistCategoriesMatchById() {
        // ChannelsPresenter restores the last category from these ids.
        assertEquals(listOf(-1, -2, -3, -4, -5), listOf(AllCategory("a"), FavoritesCategory("f"),
            BlockedCategory("b"), PromoCategory("p"), HDCategory("h")).map { it.id })
        assertEquals(FavoritesCategory("Favourites"), FavoritesCategory("Favourites"))
        // The same id and name still do not make a favourites category equal to a playlist
        // category.
        assertNotEquals(FavoritesCategory("x") as Category, PlaylistCategory(-2, "x", null, null) as Category)

        val news = PlaylistCategory(7, "News", "http://img/7", null)
        // PlaylistCategory equality and hash code go by id alone, so a different name or image
        // does not matter.
        assertEquals(news, PlaylistCategory(7, "News!", null, null))
        assertEquals(news.hashCode(), PlaylistCategory(7, "News!", null, null).hashCode())
        assertNotEquals(news, PlaylistCategory(8, "News", "http://img/7", null))

        val sorted = listOf<Category>(PlaylistCategory(1, "sport", null, null), news, PlaylistCategory(2, "Kids", null, null))
            .sortedWith(Category::compareByName)
        assertEquals(listOf("Kids", "News", "sport"), sorted.map { it.name })
    }

    @Test
    fun playlistCategorySurvivesTheDatabaseConverter() {
        val category = PlaylistCategory(7, "News", "http://img/7", "http://img/7/sd")

        // A round trip through toJson and fromJson keeps id, name and image, and null comes back
        // as null.
        val restored = DatabaseConverters.fromJson(DatabaseConverters.toJson(category))

        assertEquals(category, restored)
        assertEquals("News", restored.name)
        assertEquals("http://img/7", restored.imageUrl)
        assertNull(DatabaseConverters.fromJson(DatabaseConverters.toJson(null)))
    }
}
