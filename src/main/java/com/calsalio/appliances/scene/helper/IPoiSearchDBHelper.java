/*
 * Contract for a store of PoiSearchHistoryBean entries: create or drop its table, insert, list
 * all, test existence and delete.
 */
package com.calsalio.appliances.scene.helper;

import com.calsalio.appliances.scene.model.PoiSearchHistoryBean;

import java.util.List;

public interface  IPoiSearchDBHelper{

    void createTable();

    void insert2(PoiSearchHistoryBean city);

    List<PoiSearchHistoryBean> queryAll();

    boolean exists(PoiSearchHistoryBean bean);

    void delete(PoiSearchHistoryBean city);

    void dropTable();

}
