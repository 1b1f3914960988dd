/*
 * Room data access for the search history: read all rows in id order, add one row, or clear the
 * whole table.
 */
package com.app.travel.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.app.travel.model.SearchHistory;

import java.util.List;

/** The searched keywords, oldest first. */
@Dao
public interface SearchHistoryDao {
    @Query("SELECT * FROM SearchHistory ORDER BY id")
    List<SearchHistory> getAllHistory();

    @Insert
    void insert(SearchHistory history);

    @Query("DELETE FROM SearchHistory")
    void deleteAll();
}
