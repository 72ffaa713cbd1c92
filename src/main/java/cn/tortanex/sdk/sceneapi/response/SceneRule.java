/*
 * Holds one rule of a scene: a sub-scene index, an operator string joining its conditions, and the
 * condition and action lists. isLogicalAndRule and isLogicalOrRule test that operator; the other
 * methods are field accessors and toString.
 */
package cn.tortanex.sdk.sceneapi.response;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class SceneRule implements Serializable {
    private long subSceneIndex;
    private String logicalExpression;
    private List<Condition> conditionInstances;
    private List<Action> actionses;

    public List<Action> getActions() {
        return actionses;
    }

    public List<Condition> getConditionInstances() {
        return conditionInstances;
    }

    public String getLogicalExpression() {
        return logicalExpression;
    }

    public long getSubSceneIndex() {
        return subSceneIndex;
    }

    /**
     * Null-safe exact match. Only "&&" gives true; null, "||" and variants such as " && " give
     * false. So this check and isLogicalOrRule can both be false for the same rule.
     */
    public boolean isLogicalAndRule() {
        return (logicalExpression != null && logicalExpression.equals("&&"));
    }

    public boolean isLogicalOrRule() {
        return (logicalExpression != null && logicalExpression.equals("||"));
    }

    /**
     * Writes the field named actionses. getActions returns that field, and toString prints it
     * under the label actionses.
     */
    public void setActions(List<Action> actions) {
        actionses = actions;
    }

    public void setConditionInstances(List<Condition> conditionInstances) {
        this.conditionInstances = conditionInstances;
    }

    public void setLogicalExpression(String logicalExpression) {
        this.logicalExpression = logicalExpression;
    }

    public void setSubSceneIndex(int subSceneIndex) {
        this.subSceneIndex = subSceneIndex;
    }

    @NonNull
    @Override
    public String toString() {
        return "SceneRule{" +
                "subSceneIndex=" + subSceneIndex +
                ", logicalExpression='" + logicalExpression + '\'' +
                ", conditionInstances=" + conditionInstances +
                ", actionses=" + actionses +
                '}';
    }
}
