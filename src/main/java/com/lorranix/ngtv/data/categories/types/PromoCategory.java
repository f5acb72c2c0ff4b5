package com.lorranix.ngtv.data.categories.types;

/**
 * The channels that are neither locked nor blocked, shown when many are locked.
 */
public class PromoCategory extends Category {

    public PromoCategory(String name) {
        super(-4, name, null);
    }
}
