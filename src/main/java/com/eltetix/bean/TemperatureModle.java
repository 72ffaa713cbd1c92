/*
 * Holds four temperature values as strings (current, new, old and difference), each with a plain
 * getter and setter; no value is computed from another here.
 */
package com.eltetix.bean;

public class TemperatureModle {
  private String temperature;
  private String new_temperature;
  private String old_temperature;
  /**
   * Stored exactly as set; it is never derived from the new and old values in this class.
   */
  private String diff_temperature;

  public String getTemperature(){
    return temperature;
  }

  public void setTemperature(String temperature){
    this.temperature = temperature;
  }


  public String getNew_temperature() {
    return new_temperature;
  }

  public void setNew_temperature(String new_temperature){
    this.new_temperature = new_temperature;
  }


  public String getOld_temperature(){
    return old_temperature;
  }

  public void setOld_temperature(String old_temperature){
    this.old_temperature = old_temperature;
  }


  public String getDiff_temperature(){
    return diff_temperature;
  }

  public void setDiff_temperature(String diff_temperature){
    this.diff_temperature = diff_temperature;
  }



}
