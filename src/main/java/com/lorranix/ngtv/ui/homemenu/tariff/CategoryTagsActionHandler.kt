/*
 * Declares one callback, onClick, which receives the tags as a single String.
 */
package com.lorranix.ngtv.ui.homemenu.tariff

interface CategoryTagsActionHandler {
    fun onClick(tags: String)
}
