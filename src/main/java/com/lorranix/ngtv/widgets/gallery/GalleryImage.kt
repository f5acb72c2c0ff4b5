package com.lorranix.ngtv.widgets.gallery

/**
 * One picture of the gallery, by its address.
 */
data class GalleryImage(val url: String)
