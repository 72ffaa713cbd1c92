/*
 * Carries two lists of the same DataBean record type, one named dataList and one bindDataList,
 * with the record type nested inside. Each DataBean holds one reading: a numeric type id, an int
 * value, name, unit, description, level, status, time text and source. The getters hand back the
 * stored list objects themselves, so a caller that adds to or removes from them changes the bean;
 * either list is null until set.
 */
package com.calsalio.slznapp.model.health.healthpan;

import java.util.List;

public class HealthDataBindBean
{
    private List<DataBean> dataList;
    private List<DataBean> bindDataList;

    public List<DataBean> getDataList()
    {
        return dataList;
    }

    public void setDataList(List<DataBean> dataList)
    {
        this.dataList = dataList;
    }

    public List<DataBean> getBindDataList()
    {
        return bindDataList;
    }

    public void setBindDataList(List<DataBean> bindDataList)
    {
        this.bindDataList = bindDataList;
    }

    /**
     * Static nested, so it can be created without an outer HealthDataBindBean, as new
     * HealthDataBindBean.DataBean().
     */
    public static class DataBean
    {
        private int dataType;//数据id
        /**
         * Whole numbers only; a reading with a fraction cannot be held here unless the caller
         * rounds it first.
         */
        private int dataCount;//数据数值
        private String dataName;// 数据名称
        private String dataUnit;// 单位
        private String dataDesc;// 数据描述
        private int dataLevel;// 数值等级
        private int dataStatus;// 数据状态
        /**
         * Kept as text; no format is parsed or checked in this class.
         */
        private String dataTime;// 数据时间
        private String dataSource;// 数据来源

        public int getDataType()
        {
            return dataType;
        }

        public void setDataType(int dataType)
        {
            this.dataType = dataType;
        }

        public int getDataCount()
        {
            return dataCount;
        }

        public void setDataCount(int dataCount)
        {
            this.dataCount = dataCount;
        }

        public String getDataName()
        {
            return dataName;
        }

        public void setDataName(String dataName)
        {
            this.dataName = dataName;
        }

        public String getDataUnit()
        {
            return dataUnit;
        }

        public void setDataUnit(String dataUnit)
        {
            this.dataUnit = dataUnit;
        }

        public String getDataDesc()
        {
            return dataDesc;
        }

        public void setDataDesc(String dataDesc)
        {
            this.dataDesc = dataDesc;
        }

        public int getDataLevel()
        {
            return dataLevel;
        }

        public void setDataLevel(int dataLevel)
        {
            this.dataLevel = dataLevel;
        }

        public int getDataStatus()
        {
            return dataStatus;
        }

        public void setDataStatus(int dataStatus)
        {
            this.dataStatus = dataStatus;
        }

        public String getDataTime()
        {
            return dataTime;
        }

        public void setDataTime(String dataTime)
        {
            this.dataTime = dataTime;
        }

        public String getDataSource()
        {
            return dataSource;
        }

        public void setDataSource(String dataSource)
        {
            this.dataSource = dataSource;
        }
    }
}
