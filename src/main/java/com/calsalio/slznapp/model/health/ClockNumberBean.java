/*
 * Wraps a single int number, which reads 0 until set, with a getter and setter.
 */
package com.calsalio.slznapp.model.health;

public class ClockNumberBean {

    private int number;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
