/*
 * Carries the home page's recommended tools as lists of tags, tool ids, challenges and check-ins,
 * plus a data id. Challenges and check-ins each arrive under two field names,
 * challengeList/challenges and punchList/punches, and each name keeps its own accessors. The class
 * never merges a pair, so which of the two is filled depends on the data, not on this class.
 */
package com.calsalio.slznapp.model.myhome;

import com.calsalio.slznapp.model.health.NewChallengeModelBean;
import com.calsalio.slznapp.model.health.PunchBean;

import java.util.List;

import java.io.Serializable;

/** The tools recommended on the home page (/chome/home/recommendHome): tags, challenges and check-ins, with the ids of the tools. */
public class RecommendToolsBean implements Serializable {
    /**
     * Id of this recommendation record; it is 0 when unset.
     */
    private int dataId;
    private List<String> tags;
    /**
     * Ids as strings, in the order received. Nothing here ties them to the tag list by index.
     */
    private List<String> toolIds;
    private List<NewChallengeModelBean> challengeList;
    private List<NewChallengeModelBean> challenges;
    private List<PunchBean> punchList;
    private List<PunchBean> punches;

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getToolIds() {
        return toolIds;
    }

    public void setToolIds(List<String> toolIds) {
        this.toolIds = toolIds;
    }

    public List<NewChallengeModelBean> getChallengeList() {
        return challengeList;
    }

    public void setChallengeList(List<NewChallengeModelBean> challengeList) {
        this.challengeList = challengeList;
    }

    public List<NewChallengeModelBean> getChallenges() {
        return challenges;
    }

    public void setChallenges(List<NewChallengeModelBean> challenges) {
        this.challenges = challenges;
    }

    public List<PunchBean> getPunchList() {
        return punchList;
    }

    public void setPunchList(List<PunchBean> punchList) {
        this.punchList = punchList;
    }

    public List<PunchBean> getPunches() {
        return punches;
    }

    public void setPunches(List<PunchBean> punches) {
        this.punches = punches;
    }

}
