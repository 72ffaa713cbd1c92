/*
 * Holds one measurement row as four public strings matching the table's columns.
 */
package com.dalravik.database;

public class MeasureData {
    public String testTime;
    public String measureData;
    public String deviceType;
    public String databaseAction;
}
