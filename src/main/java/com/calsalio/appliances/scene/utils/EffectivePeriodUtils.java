package com.calsalio.appliances.scene.utils;

public class EffectivePeriodUtils {
}
