/*
 * Contract for an upload step and a download step, each taking only a Context.
 */
package com.calsalio.library.third;

import android.content.Context;

public interface IGiteeUplaod {

    public void upload(Context context);

    /**
     * 提供下载操作更新模型
     *
     * @param context
     */
    public void download(Context context);
}
