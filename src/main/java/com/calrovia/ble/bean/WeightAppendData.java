/*
 * Holds extra body-composition results from a scale: basal metabolism, body fat and water ratios,
 * muscle mass, bone density, impedance, protein, BMI and visceral fat level. Every value is a
 * double that is set and read directly, with no conversion or range check. Nothing links one field
 * to another, so BMI is stored as given rather than computed from the other fields.
 */
package com.calrovia.ble.bean;

/**
 * 称的其它数据集合
 * 
 *
 */
public class WeightAppendData {
	/**
	 * 基础代谢
	 */
	private double basalMetabolism;
	/**
	 * 体脂率
	 */
	private double bodyFatRatio;
	/**
	 * 身体水分率
	 */
	private double bodyWaterRatio;
	/**
	 * 肌肉量
	 */
	private double muscleMass;
	/**
	 * 骨密度
	 */
	private double boneDensity;
	/**
	 * 阻抗
	 */
	private double impedance;
	/**
	 * 蛋白质
	 */
	private double proteinContent;
	
	/**
	 * BMI值
	 */
	private double bmi;
	/**
	 * 内脏脂肪等级 
	 */
	private double visceralFat;
	/**
	 * All fields start at 0.0, so an unset metric cannot be told apart from a measured zero.
	 */
	public WeightAppendData() {
		super();
	}

	public double getVisceralFat() {
		return visceralFat;
	}

	public void setVisceralFat(double visceralFat) {
		this.visceralFat = visceralFat;
	}

	public double getBasalMetabolism() {
		return basalMetabolism;
	}

	public void setBasalMetabolism(double basalMetabolism) {
		this.basalMetabolism = basalMetabolism;
	}

	public double getBodyFatRatio() {
		return bodyFatRatio;
	}

	public void setBodyFatRatio(double bodyFatRatio) {
		this.bodyFatRatio = bodyFatRatio;
	}

	public double getBodyWaterRatio() {
		return bodyWaterRatio;
	}

	public void setBodyWaterRatio(double bodyWaterRatio) {
		this.bodyWaterRatio = bodyWaterRatio;
	}

	public double getMuscleMass() {
		return muscleMass;
	}

	public void setMuscleMass(double muscleMass) {
		this.muscleMass = muscleMass;
	}

	public double getBoneDensity() {
		return boneDensity;
	}

	public void setBoneDensity(double boneDensity) {
		this.boneDensity = boneDensity;
	}

	public double getImpedance() {
		return impedance;
	}

	public void setImpedance(double impedance) {
		this.impedance = impedance;
	}

	public double getBmi() {
		return bmi;
	}

	public void setBmi(double bmi) {
		this.bmi = bmi;
	}

	public double getProteinContent() {
		return proteinContent;
	}

	public void setProteinContent(double proteinContent) {
		this.proteinContent = proteinContent;
	}

	@Override
	public String toString() {
		// Prints impedance under the label "imp" and places proteinContent after bmi, which is not
		// the field order; anything that parses this text must use these labels.
		return "WeightAppendData{" +
				"basalMetabolism=" + basalMetabolism +
				", bodyFatRatio=" + bodyFatRatio +
				", bodyWaterRatio=" + bodyWaterRatio +
				", muscleMass=" + muscleMass +
				", boneDensity=" + boneDensity +
				", imp=" + impedance +
				", bmi=" + bmi +
				", proteinContent=" + proteinContent +
				", visceralFat=" + visceralFat +
				'}';
	}
}
