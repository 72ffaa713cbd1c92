package cn.tortanex.sdk.blev5x.protocol;

/**
 * Answer of /app/api/product/physicalModel/get, read without the ApiResult wrapper: code 0 and the model.
 */
public class ProtocolResponse {
    private int code;
    private String msg;
    private PhysicalModel data;

    public boolean isOK() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public PhysicalModel getData() {
        return data;
    }
}
