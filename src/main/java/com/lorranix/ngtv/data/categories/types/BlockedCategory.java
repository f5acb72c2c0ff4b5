package com.lorranix.ngtv.data.categories.types;

/**
 * The channels the user blocked.
 */
public class BlockedCategory extends Category {

    public BlockedCategory(String name) {
        super(-3, name, null);
    }
}
