package com.lorranix.ngtv.data.categories.types;

/**
 * Every channel that is not blocked.
 */
public class AllCategory extends Category {

    public AllCategory(String name) {
        super(-1, name, null);
    }
}
