package com.lorranix.ngtv.data.categories.types;

/**
 * The channels marked as favourite.
 */
public class FavoritesCategory extends Category {

    public FavoritesCategory(String name) {
        super(-2, name, null);
    }
}
