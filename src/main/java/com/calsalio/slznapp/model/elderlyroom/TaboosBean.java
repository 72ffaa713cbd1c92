package com.calsalio.slznapp.model.elderlyroom;

import java.io.Serializable;
import java.util.ArrayList;

/** What a member must avoid with the medicines of their plans (/v1/app/nurseCommon/medicinal/getTaboos): taboo labels and cautions. */
public class TaboosBean implements Serializable {
    private ArrayList<String> taboos;
    private ArrayList<String> cautions;

    public ArrayList<String> getTaboos() {
        return taboos;
    }

    public ArrayList<String> getCautions() {
        return cautions;
    }

}
