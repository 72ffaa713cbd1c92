/*
 * Records one temperature adjustment together with the time it is executed.
 */
package com.calsalio.slznapp.model.livingroom;

/**
 * 客厅温度调节
 */
public class LivingRoomTemperatureRegulation {
    private Long executeTime;    // 执行时间
    /**
     * Text, unlike the Float in LivingRoomTemperature, so comparing the two needs parsing first.
     */
    private String temperature;  // 温度

    // Getters and Setters
    public Long getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(Long executeTime) {
        this.executeTime = executeTime;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    @Override
    public String toString() {
        // Quotes temperature but not executeTime, for example executeTime=null, temperature='26';
        // a null temperature prints as 'null'.
        return "LivingRoomTemperatureRegulation{" +
                "executeTime=" + executeTime +
                ", temperature='" + temperature + '\'' +
                '}';
    }
}
