package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A gallery folder of the photo picker: its name and path, its newest picture (cover) and its pictures. */
public class FeedbackImageFolder implements Serializable {

    public String name;
    public String path;
    public ImageItem cover;
    public List<ImageItem> images = new ArrayList<>();
}
