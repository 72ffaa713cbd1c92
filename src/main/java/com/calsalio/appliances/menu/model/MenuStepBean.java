/*
 * Serializable holder for one recipe step's cover and intro strings, exposed through plain getters
 * and setters with no checks.
 */
package com.calsalio.appliances.menu.model;

import java.io.Serializable;

/**
 * 制作步骤
 */

public class MenuStepBean implements Serializable{
	private String stepCover;
	private String stepIntro;

	public String getStepCover() {
		return stepCover;
	}

	public void setStepCover(String stepCover) {
		this.stepCover = stepCover;
	}

	public String getStepIntro() {
		return stepIntro;
	}

	public void setStepIntro(String stepIntro) {
		this.stepIntro = stepIntro;
	}
}
