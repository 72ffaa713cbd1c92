package com.veryfit.multi.inter;

import com.veryfit.multi.entity.GetActivityCount;
import com.veryfit.multi.entity.SportData;

/**
 * Stand-in for the IDO wristband SDK (com.veryfit.multi, a vendor aar no registry serves): activity sync progress.
 */
public interface IActivityCallBack {

    void getActivityCountReply(GetActivityCount count);

    void syncActivityDataCompleteReply();

    void syncActivityDataTimeOutReply();

    void syncActivityProcessBarReply(int process);

    void syncingActivityDataReply(SportData sportData);
}
