/*
 * Reports import progress as a count of total, then the success flag and hex_exam_id.
 */
package com.cynenix.micms.interfaces;

public interface IFileImportListener {

    void onProgress(int progress, int total);

    void onFinished(boolean success, String hex_exam_id);
}
