package com.calsalio.slznapp.model.sleep;

public class SleepKnowledgeItemModel implements java.io.Serializable {
}
