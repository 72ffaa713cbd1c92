/*
 * Mutable record of per-app settings, held mostly as EFunctionStatus values. There is a group of
 * fields with no prefix and a msg-prefixed group, plus two character-support statuses and two
 * plain booleans. Each field is set and read independently. Nothing derives one value from
 * another, and nothing checks that the two groups agree for the same name. EFunctionStatus fields
 * start null and the booleans start false.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EFunctionStatus;

public class FunctionSocailMsgData {
    /**
     * The unprefixed group, from wechat through other, is stored separately from the msg-prefixed
     * group; setWechat does not touch msgWechat, and the reverse holds too.
     */
    private EFunctionStatus wechat;
    private EFunctionStatus qq;
    private EFunctionStatus facebook;
    private EFunctionStatus facetime;
    private EFunctionStatus twitter;
    private EFunctionStatus viber;
    private EFunctionStatus linkedin;
    private EFunctionStatus googleplus;
    private EFunctionStatus line;
    private EFunctionStatus skype;
    private EFunctionStatus tabo;
    private EFunctionStatus tencentMicroblog;
    private EFunctionStatus sina;
    /**
     * other and msgOther are distinct fields; toString prints other at the end of the first group
     * and msgOther last.
     */
    private EFunctionStatus other;
    /**
     * charSupport and unCharSupport are independent statuses. The class does not force them to be
     * opposites, so both can be SUPPORT or both null.
     */
    private EFunctionStatus charSupport;
    private EFunctionStatus unCharSupport;
    /**
     * The only primitive fields in the class. They default to false and use is-prefixed getters,
     * while every other field has a get-prefixed getter returning a possibly null enum.
     */
    private boolean msgPhoneCallOpen;
    private boolean msgPhoneNoteOpen;
    /**
     * The msg group has names that the unprefixed group lacks, such as msgWhatsapp, msgFlickr,
     * msgInstagram, msgSnapchat and msgGmail, so a caller cannot look up every name in both
     * groups.
     */
    private EFunctionStatus msgWechat;
    private EFunctionStatus msgQq;
    private EFunctionStatus msgSina;
    private EFunctionStatus msgFacebook;
    private EFunctionStatus msgTwitter;
    private EFunctionStatus msgFlickr;
    private EFunctionStatus msgLinkedin;
    private EFunctionStatus msgWhatsapp;
    private EFunctionStatus msgLine;
    private EFunctionStatus msgInstagram;
    private EFunctionStatus msgSnapchat;
    private EFunctionStatus msgSkype;
    private EFunctionStatus msgGmail;
    private EFunctionStatus msgOther;

    /**
     * Sets nothing, so every getter returning an EFunctionStatus yields null until its setter
     * runs.
     */
    public FunctionSocailMsgData() {
    }

    /**
     * Returns null if setWechat was never called; comparing with == against an EFunctionStatus
     * constant avoids a NullPointerException from calling a method on it.
     */
    public EFunctionStatus getWechat() {
        return wechat;
    }

    public void setWechat(EFunctionStatus wechat) {
        this.wechat = wechat;
    }

    public EFunctionStatus getQq() {
        return qq;
    }

    public void setQq(EFunctionStatus qq) {
        this.qq = qq;
    }

    public EFunctionStatus getFacebook() {
        return facebook;
    }

    /**
     * Updates only facebook; msgFacebook keeps its own value.
     */
    public void setFacebook(EFunctionStatus facebook) {
        this.facebook = facebook;
    }

    /**
     * facetime, viber, googleplus, tabo and tencentMicroblog exist only in the unprefixed group,
     * with no msg-prefixed twin.
     */
    public EFunctionStatus getFacetime() {
        return facetime;
    }

    public void setFacetime(EFunctionStatus facetime) {
        this.facetime = facetime;
    }

    public EFunctionStatus getTwitter() {
        return twitter;
    }

    public void setTwitter(EFunctionStatus twitter) {
        this.twitter = twitter;
    }

    public EFunctionStatus getViber() {
        return viber;
    }

    public void setViber(EFunctionStatus viber) {
        this.viber = viber;
    }

    public EFunctionStatus getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(EFunctionStatus linkedin) {
        this.linkedin = linkedin;
    }

    public EFunctionStatus getGoogleplus() {
        return googleplus;
    }

    public void setGoogleplus(EFunctionStatus googleplus) {
        this.googleplus = googleplus;
    }

    public EFunctionStatus getLine() {
        return line;
    }

    public void setLine(EFunctionStatus line) {
        this.line = line;
    }

    public EFunctionStatus getSkype() {
        return skype;
    }

    public void setSkype(EFunctionStatus skype) {
        this.skype = skype;
    }

    public EFunctionStatus getTabo() {
        return tabo;
    }

    public void setTabo(EFunctionStatus tabo) {
        this.tabo = tabo;
    }

    public EFunctionStatus getTencentMicroblog() {
        return tencentMicroblog;
    }

    public void setTencentMicroblog(EFunctionStatus tencentMicroblog) {
        this.tencentMicroblog = tencentMicroblog;
    }

    public EFunctionStatus getSina() {
        return sina;
    }

    public void setSina(EFunctionStatus sina) {
        this.sina = sina;
    }

    public EFunctionStatus getOther() {
        return other;
    }

    public void setOther(EFunctionStatus other) {
        this.other = other;
    }

    public EFunctionStatus getCharSupport() {
        return charSupport;
    }

    /**
     * Does not change unCharSupport; if the pair must agree, keep them consistent at the call
     * site.
     */
    public void setCharSupport(EFunctionStatus charSupport) {
        this.charSupport = charSupport;
    }

    public EFunctionStatus getUnCharSupport() {
        return unCharSupport;
    }

    public void setUnCharSupport(EFunctionStatus unCharSupport) {
        this.unCharSupport = unCharSupport;
    }

    /**
     * Returns the stored flag as is, which is false on a fresh object.
     */
    public boolean isMsgPhoneCallOpen() {
        return msgPhoneCallOpen;
    }

    /**
     * Stores the flag with no link to any EFunctionStatus field; msgPhoneNoteOpen is set
     * separately.
     */
    public void setMsgPhoneCallOpen(boolean msgPhoneCallOpen) {
        this.msgPhoneCallOpen = msgPhoneCallOpen;
    }

    public boolean isMsgPhoneNoteOpen() {
        return msgPhoneNoteOpen;
    }

    public void setMsgPhoneNoteOpen(boolean msgPhoneNoteOpen) {
        this.msgPhoneNoteOpen = msgPhoneNoteOpen;
    }

    public EFunctionStatus getMsgWechat() {
        return msgWechat;
    }

    /**
     * Updates only msgWechat and leaves the unprefixed wechat field alone, so code that reads both
     * must set both.
     */
    public void setMsgWechat(EFunctionStatus msgWechat) {
        this.msgWechat = msgWechat;
    }

    public EFunctionStatus getMsgQq() {
        return msgQq;
    }

    public void setMsgQq(EFunctionStatus msgQq) {
        this.msgQq = msgQq;
    }

    public EFunctionStatus getMsgSina() {
        return msgSina;
    }

    public void setMsgSina(EFunctionStatus msgSina) {
        this.msgSina = msgSina;
    }

    public EFunctionStatus getMsgFacebook() {
        return msgFacebook;
    }

    public void setMsgFacebook(EFunctionStatus msgFacebook) {
        this.msgFacebook = msgFacebook;
    }

    public EFunctionStatus getMsgTwitter() {
        return msgTwitter;
    }

    public void setMsgTwitter(EFunctionStatus msgTwitter) {
        this.msgTwitter = msgTwitter;
    }

    public EFunctionStatus getMsgFlickr() {
        return msgFlickr;
    }

    public void setMsgFlickr(EFunctionStatus msgFlickr) {
        this.msgFlickr = msgFlickr;
    }

    public EFunctionStatus getMsgLinkedin() {
        return msgLinkedin;
    }

    public void setMsgLinkedin(EFunctionStatus msgLinkedin) {
        this.msgLinkedin = msgLinkedin;
    }

    /**
     * Only the msg group has this entry; there is no unprefixed counterpart.
     */
    public EFunctionStatus getMsgWhatsapp() {
        return msgWhatsapp;
    }

    public void setMsgWhatsapp(EFunctionStatus msgWhatsapp) {
        this.msgWhatsapp = msgWhatsapp;
    }

    public EFunctionStatus getMsgLine() {
        return msgLine;
    }

    public void setMsgLine(EFunctionStatus msgLine) {
        this.msgLine = msgLine;
    }

    public EFunctionStatus getMsgInstagram() {
        return msgInstagram;
    }

    public void setMsgInstagram(EFunctionStatus msgInstagram) {
        this.msgInstagram = msgInstagram;
    }

    public EFunctionStatus getMsgSnapchat() {
        return msgSnapchat;
    }

    public void setMsgSnapchat(EFunctionStatus msgSnapchat) {
        this.msgSnapchat = msgSnapchat;
    }

    public EFunctionStatus getMsgSkype() {
        return msgSkype;
    }

    public void setMsgSkype(EFunctionStatus msgSkype) {
        this.msgSkype = msgSkype;
    }

    public EFunctionStatus getMsgGmail() {
        return msgGmail;
    }

    public void setMsgGmail(EFunctionStatus msgGmail) {
        this.msgGmail = msgGmail;
    }

    /**
     * The last field of the msg group; like the others, it is null until setMsgOther runs.
     */
    public EFunctionStatus getMsgOther() {
        return msgOther;
    }

    public void setMsgOther(EFunctionStatus msgOther) {
        this.msgOther = msgOther;
    }

    /**
     * Prints every field in declaration order: the unprefixed group first, then charSupport,
     * unCharSupport, the two booleans and the msg group. Unset enums print as null.
     */
    @Override
    public String toString() {
        return "FunctionSocailMsgData{" +
                "wechat=" + wechat +
                ", qq=" + qq +
                ", facebook=" + facebook +
                ", facetime=" + facetime +
                ", twitter=" + twitter +
                ", viber=" + viber +
                ", linkedin=" + linkedin +
                ", googleplus=" + googleplus +
                ", line=" + line +
                ", skype=" + skype +
                ", tabo=" + tabo +
                ", tencentMicroblog=" + tencentMicroblog +
                ", sina=" + sina +
                ", other=" + other +
                ", charSupport=" + charSupport +
                ", unCharSupport=" + unCharSupport +
                ", msgPhoneCallOpen=" + msgPhoneCallOpen +
                ", msgPhoneNoteOpen=" + msgPhoneNoteOpen +
                ", msgWechat=" + msgWechat +
                ", msgQq=" + msgQq +
                ", msgSina=" + msgSina +
                ", msgFacebook=" + msgFacebook +
                ", msgTwitter=" + msgTwitter +
                ", msgFlickr=" + msgFlickr +
                ", msgLinkedin=" + msgLinkedin +
                ", msgWhatsapp=" + msgWhatsapp +
                ", msgLine=" + msgLine +
                ", msgInstagram=" + msgInstagram +
                ", msgSnapchat=" + msgSnapchat +
                ", msgSkype=" + msgSkype +
                ", msgGmail=" + msgGmail +
                ", msgOther=" + msgOther +
                '}';
    }
}
