package com.dev.bind.ui.interceptor;

import com.calsalio.bind.bean.device.DevProductBean;

/**
 * A service (LibraryService) that may take a tapped product of the bind UI's lists: true when it handled it.
 */
public interface OnItemClickInterceptor {
    boolean onItemClick(DevProductBean bean);
}
