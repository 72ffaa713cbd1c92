/*
 * Holds the list of watch face ids and the id of the face in use, and prints both.
 */
package com.alvalin.protocal.model.watchid;

import java.util.List;

public class WatchFaceIdList {
    /**
     * Stored as passed, with no copy. It stays null until setFaceIds is called, and toString then
     * prints "null".
     */
    List<Integer> faceIds;
    int currentFaceId;

    public List<Integer> getFaceIds() {
        return faceIds;
    }

    public void setFaceIds(List<Integer> faceIds) {
        this.faceIds = faceIds;
    }

    public int getCurrentFaceId() {
        return currentFaceId;
    }

    public void setCurrentFaceId(int currentFaceId) {
        this.currentFaceId = currentFaceId;
    }

    @Override
    public String toString() {
        String s = "Current watch face Id: " + currentFaceId;
        String s1 = "all watch face Id: " + faceIds;
        return s + ", " + s1;
    }
}
