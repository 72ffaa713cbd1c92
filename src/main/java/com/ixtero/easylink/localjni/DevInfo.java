/*
 * Holds one device's fields in public form and prints them, adding a readable name for a few known
 * device types.
 */
package com.ixtero.easylink.localjni;

public class DevInfo {
    public String devId;
    public String ver;
    public String hConfig;
    public int hState;
    public int devType;
    public int rid;

    /**
     * The arguments run devType, then hState, which is not the order the fields are declared in,
     * so callers must pass the type before the state.
     */
    public DevInfo(String devId,String ver,String hConfig ,int devType ,int hState ,int rid) {
        this.devId = devId;
        this.ver = ver;
        this.hConfig = hConfig;
        this.hState = hState;
        this.devType = devType;
        this.rid = rid;
    }

    @Override
    public String toString() {
        return "devId: "+devId+"\ndevType: "+devType+"--"+getTypeName(devType)+"\nhstate: "+hState+"\nver: "+ver+"\nrid: "+rid+"\nhconfig: "+hConfig;
    }

    /**
     * Only types 1, 2 and 9 have names. Any other value gives an empty string, so toString for
     * type 5 prints "5--".
     */
    public String getTypeName(int type){
        switch (type){
            case 1:
                return  "Cond";
            case 2:
                return "fridge";
            case 9:
                return "Wash";
        }
        return "";
    }

}
