/*
 * Inflates a layout of five ScoreView children into this LinearLayout and fills them in order from
 * a list of score strings. Both constructors run the same inflation, so the five child references
 * exist before setScoreList can be called.
 */
package com.calsalio.slznapp.ui.widget.my;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calsalio.slznapp.R;

import java.util.List;

/**
 * 5个ScoreView控件容器
 */
public class LinearScoreView extends LinearLayout {

    private ScoreView scoreOne;
    private ScoreView scoreTwo;
    private ScoreView scoreThree;
    private ScoreView scoreFour;
    private ScoreView scoreFive;

    public LinearScoreView(Context context) {
        super(context);
        setUpView(context);
    }

    public LinearScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView(context);
    }

    private void setUpView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_linear_scoreview, this);

        scoreOne = findViewById(R.id.score_one);
        scoreTwo = findViewById(R.id.score_two);
        scoreThree = findViewById(R.id.score_three);
        scoreFour = findViewById(R.id.score_four);
        scoreFive = findViewById(R.id.score_five);

    }


    /**
     * 设置5个日期的积分
     */
    public void setScoreList(List<String> scoreList) {

        // A list is applied only if it has exactly five entries. Any other size, including an
        // empty list, leaves the current texts as they are, and a null list throws. Each ScoreView
        // adds a leading "+", so an entry of "10" shows "+10".
        if (scoreList.size() == 5) {
            scoreOne.setText(scoreList.get(0));
            scoreTwo.setText(scoreList.get(1));
            scoreThree.setText(scoreList.get(2));
            scoreFour.setText(scoreList.get(3));
            scoreFive.setText(scoreList.get(4));
        }
    }
}
