package com.calsalio.appliances.menu.adapter;

public class FamilyLabelAdapter {
}
