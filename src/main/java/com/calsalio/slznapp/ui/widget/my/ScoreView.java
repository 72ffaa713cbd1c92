/*
 * A RelativeLayout showing a score and a day label from the view_score layout. When built from
 * XML, it reads a selected flag and a day text from the ScoreView styleable and applies them to
 * its text views. setText shows the score with a leading plus sign.
 */
package com.calsalio.slznapp.ui.widget.my;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.slznapp.R;

/**
 * 积分显示控件
 */
public class ScoreView extends RelativeLayout {

    private TextView scoreText;
    private TextView dayText;



    public ScoreView(Context context) {
        super(context);

       setUpView(context);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setUpView(context);

        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScoreView);
        // Indexes 1 and 0 are positions in the R.styleable.ScoreView array, so they depend on that
        // array's attribute order.
        boolean isSelected = typedArray.getBoolean(1, false);
        // Both text views get the same selected state, defaulting to false when the attribute is
        // absent.
        scoreText.setSelected(isSelected);
        dayText.setSelected(isSelected);


        String dayContent =  typedArray.getString(0);

        // A missing or empty day attribute keeps the text from the layout.
        if (!TextUtils.isEmpty(dayContent)) {
            dayText.setText(dayContent);
        }

        typedArray.recycle(); //释放TypedArray资源
    }

    private void setUpView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_score, this);
        scoreText =  findViewById(R.id.tv_score);
        dayText = findViewById(R.id.tv_day);
    }

    public void setText(String text){
        // For example, "15" shows "+15"; a null argument shows "+null" through string
        // concatenation.
        this.scoreText.setText("+" + text);
    }
}
