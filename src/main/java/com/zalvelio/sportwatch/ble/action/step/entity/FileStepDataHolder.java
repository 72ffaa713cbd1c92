/*
 * Collects step values per file name in a map, alongside a list of names in first-insertion order
 * and the summary of the file. putData is the only writer of both collections and keeps them in
 * step. The getters return the live collections.
 */
package com.zalvelio.sportwatch.ble.action.step.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 步数分文件数据类
 */
public class FileStepDataHolder {
    /**
     * 文件数据实体，key:文件名，value:该文件的全部数据
     */
    private HashMap<String, List<Integer>> stepData = new HashMap<String, List<Integer>>();
    private List<String> fileNames = new ArrayList<String>();
    /**
     * 文件名称的附加信息
     */
    private FileStepSummaryHolder summary;

    private void addFileName(String fileName) {
        if (!fileNames.contains(fileName)) {
            fileNames.add(fileName);
        }
    }


    public FileStepSummaryHolder getSummary() {
        return summary;
    }

    public void setSummary(FileStepSummaryHolder summary) {
        this.summary = summary;
    }

    /**
     * A repeated name replaces the stored list but stays listed once, at its first position.
     */
    public void putData(String fileName, List<Integer> list) {
        stepData.put(fileName, list);
        addFileName(fileName);
    }

    /**
     * A null map is ignored. Entries arrive in HashMap iteration order, which is unspecified.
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
     * The summary is kept.
     */
    public void clear() {
        stepData.clear();
        fileNames.clear();
    }

    public HashMap<String, List<Integer>> getStepData() {
        return stepData;
    }

    public List<String> getFileNames() {
        return fileNames;
    }
}
