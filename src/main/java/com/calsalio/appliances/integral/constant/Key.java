package com.calsalio.appliances.integral.constant;

public class Key {
}
