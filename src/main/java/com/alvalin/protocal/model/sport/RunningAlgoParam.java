package com.alvalin.protocal.model.sport;

/** The seven weights of the watch's running or walking distance algorithm. */
public class RunningAlgoParam {
    private int weight1;
    private int weight2;
    private int weight3;
    private int weight4;
    private int weight5;
    private int weight6;
    private int weight7;

    public RunningAlgoParam(int weight1, int weight2, int weight3, int weight4, int weight5, int weight6, int weight7) {
        this.weight1 = weight1;
        this.weight2 = weight2;
        this.weight3 = weight3;
        this.weight4 = weight4;
        this.weight5 = weight5;
        this.weight6 = weight6;
        this.weight7 = weight7;
    }

    public int getWeight1() {
        return weight1;
    }

    public int getWeight2() {
        return weight2;
    }

    public int getWeight3() {
        return weight3;
    }

    public int getWeight4() {
        return weight4;
    }

    public int getWeight5() {
        return weight5;
    }

    public int getWeight6() {
        return weight6;
    }

    public int getWeight7() {
        return weight7;
    }
}
