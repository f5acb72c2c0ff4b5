/*
 * Converts a PlaylistCategory to JSON text and back for Room with Gson, building a new Gson on
 * each call. Null maps to null in both directions.
 */
package com.lorranix.ngtv.data.database.db;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ngtv.data.categories.types.PlaylistCategory;

import java.lang.reflect.Type;

public class DatabaseConverters {

  @TypeConverter
  public static String toJson(PlaylistCategory category) {
    Gson gson = new Gson();
    return category != null ? gson.toJson(category) : null;
  }

  @TypeConverter
  public static PlaylistCategory fromJson(String json) {
    Type categoryType = new TypeToken<PlaylistCategory>(){}.getType();
    return json != null ? new Gson().fromJson(json, categoryType) : null;
  }
}
