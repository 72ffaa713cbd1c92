/*
 * Shows an alert dialog with a fixed title, the given message and one confirm button.
 */
package com.wellarix.utils;

import android.app.AlertDialog;
import android.content.Context;

public class SmartPregnantbtUtil {

    //简单的Dialog应用
    public static void showMessageDialog(Context context, String message){
        AlertDialog.Builder  builder=new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(message);
        // A null listener means the button only dismisses the dialog.
        builder.setPositiveButton("确定",null);
        builder.show();
    }

}
