/*
 * Persists one search history entry as a row of the SearchHistoryBean table through
 * ActiveAndroid's Model, which supplies saving and querying. Each annotated field maps to the
 * column named in its annotation. It is also Serializable, so an entry can be passed between
 * components.
 */
package com.calsalio.appliances.common.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "SearchHistoryBean")
public class SearchHistoryBean extends Model implements Serializable {
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Mapped to the _ID column with SET_NULL on delete and CASCADE on update; no accessor for it
     * appears in this class.
     */
    @Column(name = "_ID", onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
    private int id;

    @Column(name = "searchDesc")
    private String searchDesc;
    @Column(name = "time")
    private long time;
    @Column(name = "searchType")
    private int searchType;

    /**
     * ActiveAndroid builds objects from rows through a no-argument constructor, so this one has to
     * stay.
     */
    public SearchHistoryBean() {

    }

    public String getSearchDesc() {
        return searchDesc;
    }

    public int getSearchType() {
        return searchType;
    }

    public long getTime() {
        return time;
    }

    public void setSearchDesc(String searchDesc) {
        this.searchDesc = searchDesc;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SearchHistoryBean{" +
                "searchDesc='" + searchDesc + '\'' +
                ", time=" + time +
                ", searchType=" + searchType +
                '}';
    }
}
