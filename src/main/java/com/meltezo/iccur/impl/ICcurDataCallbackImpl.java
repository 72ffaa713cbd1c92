/*
 * Parses a temperature message into body and indoor values and decides whether the reading should
 * be uploaded. It then stores both values on the module, rounded to two decimals, and triggers
 * conversion to the outgoing protocol. History records are accepted but ignored.
 */
package com.meltezo.iccur.impl;

import com.meltezo.ble.base.convert.BaseConvert;
import com.meltezo.ble.base.util.Arith;
import com.meltezo.iccur.callback.ICcurDataCallback;
import com.eltetix.bean.DataObject;

import java.util.ArrayList;
import java.util.Locale;

public class ICcurDataCallbackImpl implements ICcurDataCallback {
    private ICcurConvert convert;

    public ICcurDataCallbackImpl(BaseConvert convert) {
        this.convert = (ICcurConvert) convert;
    }

    @Override
    public void onTemper(String temper) {
        if (temper != null) {
            // 数据格式："体温 室温"，以空格分隔
            String[] parts=temper.split(" ");
            // The text "36.50 24.10" gives tmp 36.5 and indoor 24.1; text with no space throws on
            // parts[1].
            double tmp= Double.parseDouble(parts[0]);
            double indoor= Double.parseDouble(parts[1]);
            Double temperature=  convert.getModule().getTemperature();
            boolean uploadFlag=false;
            if(temperature==null)
            {
                uploadFlag = true;
            }
            else {
                // A reading uploads only when it lies strictly between 35 and 45 and differs from
                // the stored one by at least 0.1. With 36.5 stored, 36.6 uploads and 36.55 does
                // not. The first reading, when nothing is stored, uploads whatever its value.
                uploadFlag= (tmp>35.0&&tmp<45.0&&(Math.abs(Arith.sub(tmp,(double) temperature)) >= 0.1))? true :false;

            }
          convert.getManager().setUploadFlag(uploadFlag);
            // Locale.US keeps a dot as the decimal separator so parseDouble accepts the text;
            // 36.456 becomes 36.46.
            convert.getModule().setTemperature(Double.parseDouble(String.format(Locale.US, "%.2f", tmp)));
            convert.getModule().setIndoorTemp(Double.parseDouble(String.format(Locale.US, "%.2f", indoor)));

            convert.to3AProtocol();//转协议
        }
    }

    @Override
    public void onHistoryTemperatures(ArrayList<DataObject>  temperatures) {

    }

}
