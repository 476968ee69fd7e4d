/*
 * Holds the current dynamic glitch settings and keeps them in step with four seek bars and six
 * filter buttons in the host Activity. Each listener changes one field and then calls applyChange,
 * which sends all five values to the callback, so the receiver always gets a full set. The
 * constructor only flattens the seed data into waves. prepareMenuOptions must be called
 * afterwards, once the layout exists, to attach the listeners.
 */
package com.calretro.ashariwahyua.glitchdynamic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.calretro.ashariwahyua.R;
import com.calretro.ashariwahyua.SaveState;
import com.calretro.ashariwahyua.Seed;

import java.util.ArrayList;
import java.util.List;

public class GlitchDynamicOptions {

    Context context;
    DynamicOptionsCallback optionsCallback ;

    public GlitchDynamicOptions(Context context, DynamicOptionsCallback callback){
        createWave();
        this.context = context;
        this.optionsCallback = callback;
    }
    /**
     * These defaults stay until the matching control fires, so a filter tap made before any bar
     * moves sends them as they are.
     */
    public float rgbShift = 0.015f;
    public float intensity = 50;
    public float thickness = 5;
    public int waveChoosen = 0;
    public String filterType = "r";
    /**
     * Holds one flattened 80-float array per entry of Seed.seedArray, in the same order; it is
     * built in the constructor.
     */
    List<float[]> waves;

    public void prepareMenuOptions(){
        SeekBar rgbSeek = (SeekBar)((Activity)context).findViewById(R.id.rgbSeek);
        rgbSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The bar is centred at progress 100: 100 gives 0, 115 gives 0.015 and 0 gives
                // -0.1, so the shift can go either way.
                rgbShift=(progress-100f)/1000f;
                applyChange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar seedSeek = (SeekBar)((Activity)context).findViewById(R.id.seedSeek);
        seedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress is used as the wave index, so the bar's range limits which
                // indices can be chosen.
                waveChoosen=progress;
                applyChange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar intensitySeek = (SeekBar)((Activity)context).findViewById(R.id.intensitySeek);
        intensitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                intensity = progress;
                applyChange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar thicknessSeek = (SeekBar)((Activity)context).findViewById(R.id.thicknessSeek);
        thicknessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is scaled down by 100, so 250 becomes 2.5.
                thickness = ((float)progress) / 100;
                applyChange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SaveState state = new SaveState(context);
        // This array runs parallel to filterTypes; only gg and bb (indices 4 and 5) are marked
        // locked.
        final Boolean[] lock = new Boolean[]{
                false,
                false,
                false,
                false,
                true,
                true
        };

        //code for changing filter type with lock
        final String[] filterTypes = new String[]{"r","g","b","rr","gg","bb"};
        Drawable lockImage = ((Activity) context).getResources().getDrawable(R.drawable.lock2);
        for(int i = 0 ; i < filterTypes.length ; i++) {
            // View ids are one-based (shift1 to shift6) while array indices are zero-based, hence
            // i+1; shiftcont uses the same offset.
            int id = context.getResources().getIdentifier("shift" + (i+1), "id", context.getPackageName());
            ImageView filterOption = ((ImageView) ((Activity) context).findViewById(id));

            // The lock icon is drawn only here, and only when the saved state shows neither a
            // reward nor a purchase; this method does not redraw it later.
            if (lock[i] && !state.isRewarded() && !state.isPurchased())
                filterOption.setImageDrawable(lockImage);

            final int filterIndex = i;
            filterOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen filter is applied even when it is locked; the lock view is
                    // requested right after, with type 0 standing for the filter panel.
                    filterType = filterTypes[filterIndex];
                    applyChange();

                    if (lock[filterIndex]) {
                        optionsCallback.showLockView(0);
                    } else {
                        optionsCallback.removeLockView(0);
                    }

                    for (int j = 0; j < filterTypes.length; j++) {
                        int cont = context.getResources().getIdentifier("shiftcont" + (j+1), "id", context.getPackageName());
                        LinearLayout container = (LinearLayout) ((Activity) context).findViewById(cont);
                        if (j == filterIndex) {
                            container.setBackgroundColor(Color.RED);
                        } else {
                            container.setBackgroundColor(Color.WHITE);
                        }
                    }

                }
            });
        }

    }

    public void applyChange(){
        optionsCallback.onDynamicOptionsChanged(filterType,waveChoosen,rgbShift,intensity,thickness);
    }

    /**
     * Each seed is a list of rows with at least four values each. Each row is copied into slots
     * i*4+j, so row 2, column 1 lands at index 9. Only the first 20 rows and the first 4 columns
     * are read. With fewer rows the rest stays 0; for example, 3 rows fill indices 0 to 11.
     */
    public void createWave(){
        waves = new ArrayList<float[]>();
        for(int k = 0; k < Seed.seedArray.length ; k++) {
            float[] tempWave = new float[80];
            double[][] tempSeed = Seed.seedArray[k];
            for(int i = 0; i < 20; i++) {
                for (int j = 0; j < 4 ; j++) {
                    if(i >= tempSeed.length){
                        tempWave[i * 4 + j] = 0;
                    }else {
                        tempWave[i * 4 + j] = (float) tempSeed[i][j];
                    }
                }
            }
            waves.add(tempWave);
        }
    }

}
