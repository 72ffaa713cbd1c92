/*
 * Mutable model shared by EcgWaveView, which writes the scale, sample rate, speed, gain, drawing
 * rect, start point and visible sample slice, and by IPicture and PictureImpl, which read them to
 * draw. IPicture caches values derived from scale, speed, gain and sample rate, so after changing
 * them updateXScale and updateYScale must run before drawing reflects the change.
 */
package com.cynenix.micms.draw;

import android.graphics.Rect;

/**
 * 波形绘制封装Model
 */
public class WaveBody {

    // 大网格的边长（像素）
    private float scale;
    // 采样率 默认为128
    private int sampleRate = 128;
    // 速度 默认为25
    private float speed = 25;
    // 增益
    private float gain = 10;
    // 波形数据
    private short[] samples;
    // 范围
    private Rect rect;
    // 波形数据点数
    private int pointCount;
    // 起始X坐标
    private float startX;
    // 起始Y坐标
    private int startY;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getGain() {
        return gain;
    }

    public void setGain(float gain) {
        this.gain = gain;
    }

    public short[] getData() {
        return samples;
    }

    /**
     * Keeps the array reference as passed; EcgWaveView hands over a new array for each slice.
     */
    public void setData(short[] data) {
        this.samples = data;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

}
