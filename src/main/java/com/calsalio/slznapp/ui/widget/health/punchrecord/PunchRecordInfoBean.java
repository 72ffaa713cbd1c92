/*
 * Holds one day column of the punch record strip: the display date label, the punch time as HH:mm
 * (empty when there is none), whether the column is selected, and whether it is marked as a failed
 * challenge.
 */
package com.calsalio.slznapp.ui.widget.health.punchrecord;

public class PunchRecordInfoBean {

  private String date;
  private String time;
  private boolean selected;
  private boolean failed;//挑战失败

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isFailed() {
    return failed;
  }

  public void setFailed(boolean failed) {
    this.failed = failed;
  }
}
