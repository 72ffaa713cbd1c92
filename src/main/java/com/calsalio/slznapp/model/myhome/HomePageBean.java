package com.calsalio.slznapp.model.myhome;

import java.io.Serializable;

/** The home page labels (/chome/label/manage/getHomePage); no screen reads its fields. */
public class HomePageBean implements Serializable {
}
