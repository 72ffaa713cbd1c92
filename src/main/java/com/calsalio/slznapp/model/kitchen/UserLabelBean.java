/*
 * Groups a user's profile (body measures, sex, birth date, preferences, ingredients to avoid,
 * illness, pregnancy and avatar) with a nested block of business data split into sleep, motion,
 * beauty and health readings. The outer class and SleepDataBean declare private fields with no
 * accessors, so other classes can set or read them only through reflection; BusinessDataBean and
 * the remaining nested types expose getters and setters. Health readings are all kept as strings,
 * not numbers.
 */
package com.calsalio.slznapp.model.kitchen;

import java.io.Serializable;

public class UserLabelBean implements Serializable {

    /**
     * Nests all four data groups; with no setter on the outer class it stays null unless filled by
     * reflection, so check it before reaching sleep or health data.
     */
    private BusinessDataBean businessData;
    private String constitution;
    private String nickName;
    private int weight;
    private String pregnancy;
    private String cuisinePreference;
    private int roomHolder;
    private String avoidIngredients;
    private int height;
    private String headPictureUrl;
    private String currentIllness;
    private int sex;
    private String tastePreference;
    private int userId;
    private String ageLevel;
    /**
     * Held as a plain int rather than a date type, so no date rules are applied inside this class.
     */
    private int birthDate;

    /**
     * Static nested, so each group type is built on its own; its getters return the stored
     * objects, and any group left unset reads as null.
     */
    public static class BusinessDataBean {

        private SleepDataBean sleepData;
        private MotionDataBean motionData;
        private BeautyDataBean beautyData;
        private HealthDataVOBean healthDataVO;

        public SleepDataBean getSleepData() {
            return sleepData;
        }

        public void setSleepData(SleepDataBean sleepData) {
            this.sleepData = sleepData;
        }

        public MotionDataBean getMotionData() {
            return motionData;
        }

        public void setMotionData(MotionDataBean motionData) {
            this.motionData = motionData;
        }

        public BeautyDataBean getBeautyData() {
            return beautyData;
        }

        public void setBeautyData(BeautyDataBean beautyData) {
            this.beautyData = beautyData;
        }

        public HealthDataVOBean getHealthDataVO() {
            return healthDataVO;
        }

        public void setHealthDataVO(HealthDataVOBean healthDataVO) {
            this.healthDataVO = healthDataVO;
        }

        /**
         * Its six fields are private strings with no getters or setters, so other classes can
         * reach them only through reflection.
         */
        public static class SleepDataBean {

            private String sleepStart;
            private String sleepEnd;
            private String deepSleep;
            private String lightSleep;
            private String awakeTime;
            private String sleepQuality;


        }

        public static class MotionDataBean {

            /**
             * Typed Object, so its runtime type depends on whatever was set; check it before
             * casting.
             */
            private Object exerciseData;
            private int exerciseMinutes;

            public Object getExerciseData() {
                return exerciseData;
            }

            public void setExerciseData(Object exerciseData) {
                this.exerciseData = exerciseData;
            }

            public int getExerciseMinutes() {
                return exerciseMinutes;
            }

            public void setExerciseMinutes(int exerciseMinutes) {
                this.exerciseMinutes = exerciseMinutes;
            }
        }

        public static class BeautyDataBean {

            private String skinType;

            public String getSkinType() {
                return skinType;
            }

            public void setSkinType(String skinType) {
                this.skinType = skinType;
            }
        }

        /**
         * Holds every reading as a String even though each getter below declares Object as its
         * return type.
         */
        public static class HealthDataVOBean {

            private String heartRate;
            private String bloodPressure;
            private String bloodSugar;
            private String bloodOxygen;
            private String bodyTemperature;
            private String sleepScore;
            private String stepCount;
            private String calorieBurn;

            /**
             * Returns the String field typed as Object, so callers needing text must cast to
             * String or call toString, and an unset reading comes back as null. The seven getters
             * that follow behave the same way.
             */
            public Object getHeartRate() {
                return heartRate;
            }

            public void setHeartRate(String heartRate) {
                this.heartRate = heartRate;
            }

            public Object getBloodPressure() {
                return bloodPressure;
            }

            public void setBloodPressure(String bloodPressure) {
                this.bloodPressure = bloodPressure;
            }

            public Object getBloodSugar() {
                return bloodSugar;
            }

            public void setBloodSugar(String bloodSugar) {
                this.bloodSugar = bloodSugar;
            }

            public Object getBloodOxygen() {
                return bloodOxygen;
            }

            public void setBloodOxygen(String bloodOxygen) {
                this.bloodOxygen = bloodOxygen;
            }

            public Object getBodyTemperature() {
                return bodyTemperature;
            }

            public void setBodyTemperature(String bodyTemperature) {
                this.bodyTemperature = bodyTemperature;
            }

            public Object getSleepScore() {
                return sleepScore;
            }

            public void setSleepScore(String sleepScore) {
                this.sleepScore = sleepScore;
            }

            public Object getStepCount() {
                return stepCount;
            }

            public void setStepCount(String stepCount) {
                this.stepCount = stepCount;
            }

            public Object getCalorieBurn() {
                return calorieBurn;
            }

            public void setCalorieBurn(String calorieBurn) {
                this.calorieBurn = calorieBurn;
            }
        }
    }

}
