/*
 * Mutable holder for what a prompt dialog needs: a title, a message, two text values, a cancel
 * flag and two click listeners. Each field is read and written only through its own getter and
 * setter, with no checks, so every field left unset stays null except cancelable.
 */
package com.calsalio.basic.model;

import android.content.DialogInterface;

/**
 * 请界面弹出提示框的事件（通过 RxManage 发送）
 */
public class HetPromptDialogEvent {

    private String title;
    private String msg;
    private String positiveInfo;
    private String negativeInfo;
    /**
     * Starts as true, so an event that never calls setCancelable(false) reports itself cancelable.
     */
    private boolean cancelable = true;
    /**
     * Both listener fields stay null until set, and their getters then return null, so a caller
     * must check before invoking them.
     */
    private DialogInterface.OnClickListener onPositiveListener;
    private DialogInterface.OnClickListener onCancelListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPositiveInfo() {
        return positiveInfo;
    }

    public void setPositiveInfo(String positiveInfo) {
        this.positiveInfo = positiveInfo;
    }

    public String getNegativeInfo() {
        return negativeInfo;
    }

    public void setNegativeInfo(String negativeInfo) {
        this.negativeInfo = negativeInfo;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public DialogInterface.OnClickListener getOnPositiveListener() {
        return onPositiveListener;
    }

    public void setOnPositiveListener(DialogInterface.OnClickListener onPositiveListener) {
        this.onPositiveListener = onPositiveListener;
    }

    public DialogInterface.OnClickListener getOnCancelListener() {
        return onCancelListener;
    }

    public void setOnCancelListener(DialogInterface.OnClickListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }
}
