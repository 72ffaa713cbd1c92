package cn.jalvovio.core.lib.bluetooth.bean;

/**
 * The user a device measures: sex (1 male, 0 female), height in cm, weight in kg, age in years,
 * birthday as yyyy-MM-dd, step length in cm, name and the display style the devices use. Scales
 * take height for the BMI, bands take height and weight for steps and calories.
 */
public class PersonBean {
    private int sex = 1;
    private int height = 170;
    private int weight = 60;
    private int age = 30;
    private String birthday = "1990-01-01";
    private int stepLength = 70;
    private String name;
    private int style;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getStepLength() {
        return stepLength;
    }

    public void setStepLength(int stepLength) {
        this.stepLength = stepLength;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
