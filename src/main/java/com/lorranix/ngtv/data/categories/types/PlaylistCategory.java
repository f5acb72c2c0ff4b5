package com.lorranix.ngtv.data.categories.types;

/**
 * A category named by the playlist; stored with its channel as JSON (DatabaseConverters).
 */
public class PlaylistCategory extends Category {
    private String imageUrlSd;

    public PlaylistCategory(Integer id, String name, String imageUrl, String imageUrlSd) {
        super(id, name, imageUrl);
        this.imageUrlSd = imageUrlSd;
    }
}
