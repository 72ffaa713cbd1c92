package com.example.bluetoothlibrary.Impl;

/**
 * Stand-in for the Wearcare/BLT device library (com.example.bluetoothlibrary, a vendor aar no registry serves): the fetal monitor M70C frame decoder. Its frame format is the vendor's and not public: frames are counted and not decoded,
 * so no reading is posted.
 */
public class ResolveM70c {

    private int frames;

    public void calculateData_M70c(String hex) {
        frames++;
    }
}
