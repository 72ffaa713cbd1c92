package com.calsalio.photoskin.bean;

import java.util.List;

/**
 * One item of the skin report (type 1 skin type, 2 skin colour, 3 acne, 4 spots, 5 wrinkles, 6 eye bags,
 * 7 blackheads, 8 pores, 9 sensitivity): its label, level, description lines, photos and mask picture.
 */
public class BaseAnalysisReportModel {
    private final int type;
    private String label;
    private int seq;
    private String title;
    private String url;
    private List<String> desc;
    private List<PhotoItem> list;
    private List<AnalysisReportModel.SkinType> typeList;

    public BaseAnalysisReportModel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getDesc() {
        return desc;
    }

    public void setDesc(List<String> desc) {
        this.desc = desc;
    }

    public List<PhotoItem> getList() {
        return list;
    }

    public void setList(List<PhotoItem> list) {
        this.list = list;
    }

    public List<AnalysisReportModel.SkinType> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<AnalysisReportModel.SkinType> typeList) {
        this.typeList = typeList;
    }

    /** A photo of the report with its caption, and the part of the face it shows (seq, 0 when none). */
    public static class PhotoItem {
        private final String url;
        private final String desc;
        private final int seq;

        public PhotoItem(String url, String desc) {
            this(url, desc, 0);
        }

        public PhotoItem(String url, String desc, int seq) {
            this.url = url;
            this.desc = desc;
            this.seq = seq;
        }

        public String getUrl() {
            return url;
        }

        public String getDesc() {
            return desc;
        }

        public int getSeq() {
            return seq;
        }
    }
}
