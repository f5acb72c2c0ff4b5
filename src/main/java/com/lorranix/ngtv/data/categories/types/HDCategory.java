package com.lorranix.ngtv.data.categories.types;

/**
 * The HD channels that are not blocked.
 */
public class HDCategory extends Category {

    public HDCategory(String name) {
        super(-5, name, null);
    }
}
