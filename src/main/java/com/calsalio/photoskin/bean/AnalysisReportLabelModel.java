/*
 * Holds one label of an analysis report: an int type plus either one description with a line count
 * or a list of descriptions. Which of these are filled depends on the constructor used; the fields
 * a constructor does not set stay null or 0 until a setter changes them.
 */
package com.calsalio.photoskin.bean;

import java.util.List;

public class AnalysisReportLabelModel {

    private int type;
    private String desc;
    private List<String> descList;
    private int lines;


    /**
     * descList stays null here.
     */
    public AnalysisReportLabelModel(int type, String desc, int lines) {
        this.type = type;
        this.desc = desc;
        this.lines = lines;
    }

    /**
     * desc stays null and lines stays 0 here.
     */
    public AnalysisReportLabelModel(int type, List<String> descList) {
        this.type = type;
        this.descList = descList;
    }

    /**
     * descList stays null and lines stays 0 here.
     */
    public AnalysisReportLabelModel(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public List<String> getDescList() {
        return descList;
    }

    /**
     * Unlike the other setters, this returns the model so calls can be chained.
     */
    public AnalysisReportLabelModel setDescList(List<String> descList) {
        this.descList = descList;
        return this;
    }

    @Override
    public String toString() {
        return "AnalysisReportLabelModel{" +
                "type=" + type +
                ", desc='" + desc + '\'' +
                ", descList=" + descList +
                ", lines=" + lines +
                '}';
    }
}
