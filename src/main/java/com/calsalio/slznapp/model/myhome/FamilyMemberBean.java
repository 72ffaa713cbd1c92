package com.calsalio.slznapp.model.myhome;

import java.io.Serializable;

/** A kitchen family member (/kitchen/FamilyMemberController/quyFamilyMemberList); the menu card only counts them. */
public class FamilyMemberBean implements Serializable {
}
