/*
 * Hooks for a command's reply: a boolean check per command, then the reply as an object or as
 * text, each with the sending CmdHandler.
 */
package com.android.mltcode.blecorelib.listener;

import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.imp.CmdHandler;

public interface OnReplyCallback {
    boolean onCheckReply(CmdHandler sender, Command command);
    void onReply(CmdHandler sender, Command command, Object reply);
    void onReplyText(CmdHandler sender, Command command, String reply);
}
