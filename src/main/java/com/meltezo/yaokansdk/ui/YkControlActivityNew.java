/*
 * Plain AppCompatActivity that inflates the YkFragmentAirControlDetailNewBinding layout and shows
 * it. It attaches no listeners and loads no data.
 */
package com.meltezo.yaokansdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meltezo.yaokansdk.databinding.YkFragmentAirControlDetailNewBinding;

public class YkControlActivityNew extends AppCompatActivity {

    private YkFragmentAirControlDetailNewBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        binding = YkFragmentAirControlDetailNewBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
    }
}
