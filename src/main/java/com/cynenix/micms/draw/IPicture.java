package com.cynenix.micms.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 绘图抽象类
 */
public abstract class IPicture {

    // 波形幅值的纵向缩放系数
    protected float xScale = 0.0f;
    // 相邻采样点之间的横向间距（像素）
    protected float yScale = 0.0f;

    // 默认画笔
    protected Paint paint = null;

    // 波形颜色
    protected int colorWave = 0;
    // 网格颜色
    protected int colorGrid = 0;
    // 导联名称颜色
    protected int colorLeadName = 0;
    // 背景网格颜色
    protected int colorBigGrid = 0;
    // 背景颜色
    protected int colorBackground = 0;
    // 坐标轴颜色
    protected int colorAxis = 0;
    // 文字颜色
    protected int colorText = 0;

    // 默认线宽
    protected float lineWidth = 1.5f;

    // 包含的波形信息
    protected WaveBody waveBody;

    /**
     * Shared state for grid and wave renderers. The scales change only through the update methods.
     */
    protected Context context;

    /**
     * 初始化绘图所需的数据
     */
    public IPicture(Context context, WaveBody waveBody) {
        this.context = context;
        this.waveBody = waveBody;

        // waveBody must already hold its scale, speed, gain and sample rate, because both scales
        // are computed from them here.
        this.initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        this.updateYScale(this.waveBody.getSpeed());
        this.updateXScale(this.waveBody.getGain());
        this.paint = new Paint();
    }

    // 根据增益更新波形的纵向缩放系数
    public void updateXScale(float gain) {
        // Linear in both gain and grid size, so doubling either one doubles the drawn amplitude.
        this.xScale = (float) ((gain * (this.waveBody.getScale() / 5f)) * 2.656399965286255 / 1000);
    }

    // 根据速度更新采样点之间的横向间距
    public void updateYScale(float speed) {
        // scale/5 is one small cell. For example, 25 × 54 / (128 × 5) ≈ 2.11 px between samples.
        this.yScale = speed * this.waveBody.getScale() / (this.waveBody.getSampleRate() * 5);

    }

    /**
     * 绘制网格背景
     */
    protected abstract void drawGrid(Canvas canvas, int color);

    /**
     * 绘制标签
     *
     * @param canvas  绘制的画布
     * @param content 标签内容
     * @param density 像素密度
     */
    public abstract void drawLabel(Canvas canvas, String content, float density);

    /**
     * 绘制波形
     *
     * @param canvas 绘制的画布
     * @param color  波形颜色
     */
    protected abstract void drawWave(Canvas canvas, int color);

    /**
     * 绘制校正电压
     *
     * @param canvas 绘制的画布
     * @param color  颜色
     * @param gain   增益
     */
    public abstract void drawCalibration(Canvas canvas, int color, float gain);

    /**
     * 绘制网格外边框
     *
     * @param canvas 绘制的画布
     * @param color  颜色
     */
    protected abstract void drawBorder(Canvas canvas, int color);

}
