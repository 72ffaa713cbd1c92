/*
 * Reads a text asset from the app's assets and turns JSON text into a list of ProvincInfoBean
 * objects with Gson, so the result of getJson can be passed straight to jsonToList.
 */
package com.calsalio.slznapp.scene.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.slznapp.scene.model.ProvincInfoBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class LocationUtil {

    public static String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件并读取
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), "utf-8"))) {
            String line;
            // Lines are joined with no separator, so line breaks are dropped; JSON parsing is
            // unaffected because breaks between tokens are only whitespace.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // On a read error the text gathered so far is returned, which is empty if the asset
            // could not be opened.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


    public static List<ProvincInfoBean>  jsonToList(String json){
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the generic element type, so Gson builds ProvincInfoBean
        // items rather than maps; empty text gives null.
        List<ProvincInfoBean> filterBeans = gson.fromJson(json,  new TypeToken<List<ProvincInfoBean>>(){}.getType());
        return filterBeans;
    }
}
