package com.calsalio.slznapp.model.my.helpfeedback;

import java.io.Serializable;

/**
 * One FAQ entry in full (/v1/app/cms/help/getHelp): the question and its answer as HTML.
 */
public class CommonProblemDetailBean implements Serializable {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
