/*
 * Collects heart-rate values per file name in a map, alongside a list of names in first-insertion
 * order and an optional name holder with extra file details. putData is the only writer of both
 * collections and keeps them in step. The getters hand out the live collections, so changes made
 * by callers show up here.
 */
package com.zalvelio.sportwatch.ble.action.bpm.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * BPM数据文件数据实体类
 */
public class FileBPMDataHolder {
    /**
     * Accepts 30 to 220 inclusive: 30 and 220 pass, while 29 and 221 fail.
     */
    public static boolean isValidBpm(int bpm) {
        return bpm >= 30 && bpm <= 220;
    }

    /** 文件数据实体，key:文件名，value:该文件的全部BPM数据 */
    private HashMap<String, List<Integer>> bpmData = new HashMap<String, List<Integer>>();
    private List<String> fileNames = new ArrayList<String>();
    /** 文件名称的附加信息 */
    private FileBPMNameHolder nameHolder;

    /**
     * Skips names already present, so putting a file again keeps its first position in the list.
     */
    private void addFileName(String fileName) {
        if (!fileNames.contains(fileName)) {
            fileNames.add(fileName);
        }
    }


    public FileBPMNameHolder getNameHolder() {
        return nameHolder;
    }

    public void setNameHolder(FileBPMNameHolder nameHolder) {
        this.nameHolder = nameHolder;
    }

    /**
     * Replaces any earlier list for the same name: putting "a" twice leaves the second list in the
     * map and "a" listed once.
     */
    public void putData(String fileName, List<Integer> bpmValues) {
        bpmData.put(fileName, bpmValues);
        addFileName(fileName);
    }

    /**
     * A null map is ignored. Entries are added in the map's iteration order, which for a HashMap
     * is unspecified.
     */
    public void putAllData(HashMap<String, List<Integer>> map) {
        if (map != null) {
            for (String fileName : map.keySet()) {
                List<Integer> list = map.get(fileName);
                putData(fileName, list);
            }
        }
    }

    public boolean containsName(String fileName) {
        return fileNames.contains(fileName);
    }

    /**
     * The name holder is left in place.
     */
    public void clear() {
        bpmData.clear();
        fileNames.clear();
    }

    public HashMap<String, List<Integer>> getBpmData() {
        return bpmData;
    }

    public List<String> getFileNames() {
        return fileNames;
    }
}
