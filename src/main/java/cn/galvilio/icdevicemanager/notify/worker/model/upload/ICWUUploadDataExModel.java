package cn.galvilio.icdevicemanager.notify.worker.model.upload;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * A measurement step with its data, for scales that report their measurement in steps.
 */
public class ICWUUploadDataExModel {
    public ICConstant.ICMeasureStep step;
    public Object data;
}
