/*
 * Serializable value object tying a user scene id and sub-scene index to an activate expression
 * and a rule enable time, both kept as plain strings.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;

public class ConditionRelationBean implements Serializable {
    private int userSceneId;
    private int subSceneIndex;
    private String activateExpression;
    private String ruleEnableTime;

    /**
     * The only constructor, so every instance starts with all four values supplied; setters can
     * still change any of them later, and neither string is checked for format or null.
     */
    public ConditionRelationBean(int userSceneId,int subSceneIndex,String activateExpression,String ruleEnableTime){
        this.userSceneId=userSceneId;
        this.subSceneIndex=subSceneIndex;
        this.activateExpression=activateExpression;
        this.ruleEnableTime=ruleEnableTime;
    }

    public int getUserSceneId() {
        return userSceneId;
    }

    public void setUserSceneId(int userSceneId) {
        this.userSceneId = userSceneId;
    }

    public int getSubSceneIndex() {
        return subSceneIndex;
    }

    public void setSubSceneIndex(int subSceneIndex) {
        this.subSceneIndex = subSceneIndex;
    }

    public String getActivateExpression() {
        return activateExpression;
    }

    public void setActivateExpression(String activateExpression) {
        this.activateExpression = activateExpression;
    }

    public String getRuleEnableTime() {
        return ruleEnableTime;
    }

    public void setRuleEnableTime(String ruleEnableTime) {
        this.ruleEnableTime = ruleEnableTime;
    }
}
