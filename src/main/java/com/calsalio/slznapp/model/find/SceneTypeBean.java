package com.calsalio.slznapp.model.find;

import java.io.Serializable;

/**
 * One scene type of the find tab (/v1/app/chome/label/manage/getTypeList). The app only passes the list on;
 * it reads none of a type's fields.
 */
public class SceneTypeBean implements Serializable {
}
