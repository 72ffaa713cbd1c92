/*
 * Holds one living room temperature sample together with its data time.
 */
package com.calsalio.slznapp.model.livingroom;

/**
 * 客厅温度
 */
public class LivingRoomTemperature {
    /**
     * Boxed types, so each field is null until set, unlike a primitive's 0.
     */
    private Long dataTime;      // 数据时间
    private Float temperature;  // 温度

    // Getters and Setters
    public Long getDataTime() {
        return dataTime;
    }

    public void setDataTime(Long dataTime) {
        this.dataTime = dataTime;
    }

    public Float getTemperature() {
        return temperature;
    }

    public void setTemperature(Float temperature) {
        this.temperature = temperature;
    }

    /**
     * A field left null prints as null, for example LivingRoomTemperature{dataTime=null,
     * temperature=21.5}.
     */
    @Override
    public String toString() {
        return "LivingRoomTemperature{" +
                "dataTime=" + dataTime +
                ", temperature=" + temperature +
                '}';
    }
}
