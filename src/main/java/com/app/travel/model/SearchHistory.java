/*
 * Room keeps one table row per searched keyword, and the id is generated on insert.
 */
package com.app.travel.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/** A searched keyword, kept by SearchHistoryDataBase. */
@Entity
public class SearchHistory {
    /** Room's key. */
    @PrimaryKey(autoGenerate = true)
    public int id;
    private String name;

    /**
     * Room builds rows through this constructor by matching its parameter to the name field.
     */
    public SearchHistory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
