package com.lorranix.ngtv.data.categories.types;

/**
 * A group of channels in the channel menu. The special groups (All, Favorites, Blocked, Promo, HD)
 * have fixed negative ids, which are saved as the last category; playlist categories carry the
 * playlist's own ids.
 *
 * Two categories are equal when they are of the same kind and have the same id (the same name when
 * neither has an id), so a category read again from the playlist or the cache matches the one
 * already shown.
 */
public abstract class Category {
    private Integer id;
    private String name;
    private String imageUrl;

    protected Category(Integer id, String name, String imageUrl) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Alphabetical order of the names, ignoring case; a category without a name comes last.
     */
    public int compareByName(Category other) {
        if (name == null || other.name == null) {
            return name == null ? (other.name == null ? 0 : 1) : -1;
        }
        return name.compareToIgnoreCase(other.name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Category other = (Category) o;
        if (id != null || other.id != null) {
            return id != null && id.equals(other.id);
        }
        return name != null ? name.equals(other.name) : other.name == null;
    }

    @Override
    public int hashCode() {
        return 31 * getClass().hashCode() + (id != null ? id.hashCode() : name != null ? name.hashCode() : 0);
    }
}
