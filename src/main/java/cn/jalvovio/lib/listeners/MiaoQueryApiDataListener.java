package cn.jalvovio.lib.listeners;

import java.util.ArrayList;
import cn.jalvovio.lib.enums.DataTypeEnum;

/**
 * Readings stored on the server for a function, oldest first.
 */
public interface MiaoQueryApiDataListener {
    void onApiDataResponse(DataTypeEnum dataType, ArrayList datas);

    void onError(int code, String msg);
}
