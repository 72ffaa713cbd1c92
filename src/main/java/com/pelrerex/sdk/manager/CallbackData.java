/*
 * Carries one request's outcome to an IResultCallback: a status code, a typed result and short
 * type and subtype codes.
 */
package com.pelrerex.sdk.manager;

public class CallbackData<T> {

    /**
     * Status starts at 1, so a new object reports failure until status is set to 0.
     */
    private int status = 1;
    private T result;
    private short type;
    private short subType;

    public boolean isSuccess() {
        return status == 0;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public T getResult() {
        return result;
    }

    public short getType(){
    	return type;
    }
    
    public void setType(short type) {
		this.type = type;
	}
    
    public short getSubType() {
		return subType;
	}
    
    public void setSubType(short subType) {
		this.subType = subType;
	}

    public void setResult(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // subType is not included in the string.
        return "CallbackData{" +
                " status=" + status +
                ", type=" + type +
                ", result=" + result +
                '}';
    }
}
