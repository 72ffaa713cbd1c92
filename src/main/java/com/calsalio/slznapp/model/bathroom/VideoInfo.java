/*
 * Holds a video's URL and name as public fields with no checks.
 */
package com.calsalio.slznapp.model.bathroom;

/**
 * 浴室视频model
 */

public class VideoInfo {

    public String videoUrl;
    public String videoName;

}
