package cn.tortanex.sdk.api.entity;

import java.util.List;

/**
 * Body of registerAndBindIssued: the gateway, the push timestamp and the sub-devices to register.
 * Gson writes it as {"childList":[{...}],"gwId":"...","pushTimestamp":"..."}.
 */
public class RegisterSubDeviceBean {
    private List<Child> childList;
    private String gwId;
    private String pushTimestamp;

    public List<Child> getChildList() {
        return childList;
    }

    public void setChildList(List<Child> childList) {
        this.childList = childList;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public void setPushTimestamp(String pushTimestamp) {
        this.pushTimestamp = pushTimestamp;
    }

    public static class Child {
        private String childPId;
        private String phyAddress;
        private long timestamp;
        private int bindState;

        public String getChildPId() {
            return childPId;
        }

        public void setChildPId(String childPId) {
            this.childPId = childPId;
        }

        public String getPhyAddress() {
            return phyAddress;
        }

        public void setPhyAddress(String phyAddress) {
            this.phyAddress = phyAddress;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getBindState() {
            return bindState;
        }

        public void setBindState(int bindState) {
            this.bindState = bindState;
        }
    }
}
