/*
 * Holds a mutable pair of int x and y coordinates, set at construction and changeable through
 * setters, with a toString that prints both values.
 */
package com.calsalio.photoskin.bean;

public class PointModel {
    private int x;
    private int y;

    public PointModel(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "PointModel{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
