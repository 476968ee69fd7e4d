/*
 * Connects sixteen overlay thumbnails (overlay0 to overlay15) and an opacity seek bar in the host
 * Activity to an OverlayOptionsCallback. A tap reports the overlay index and asks for lock view
 * type 1 to be shown or removed, depending on the lock flag. It then highlights the matching
 * overlaycont container in red and the rest in white. Everything is wired in the constructor, so
 * the views must already exist.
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

public class GlitchOverlayOptions {
    Context context;
    OverlayOptionsCallback overlayOptionsCallback;
    public GlitchOverlayOptions(final Context context,OverlayOptionsCallback callback)
    {
        this.context = context;
        this.overlayOptionsCallback = callback;

        // There is one flag per overlay index; indices 6, 8, 9, 10, 13 and 14 are locked.
        final Boolean[] lock = new Boolean[] {
                false,
                false,
                false,
                false,
                false,
                false,
                true,
                false,
                true,
                true,
                true,
                false,
                false,
                true,
                true,
                false
        };

        SaveState state = new SaveState(context);

        Drawable lockImage = ((Activity)context).getResources().getDrawable(R.drawable.lock2);
        for(int i = 0 ; i < 16 ; i++) {
            int id = context.getResources().getIdentifier("overlay"+i,"id",context.getPackageName());
            ImageView overlayOption = ((ImageView)((Activity)context).findViewById(id));

            // The lock icon replaces the thumbnail only at construction, and only when neither a
            // reward nor a purchase is recorded.
            if(lock[i] && !state.isRewarded() && !state.isPurchased()) {
                overlayOption.setImageDrawable(lockImage);
            }

            final int overlayIndex = i;
            overlayOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay is applied before the lock check, so a locked overlay still
                    // reaches the callback.
                    applyChange(overlayIndex);

                    if(lock[overlayIndex]){
                        overlayOptionsCallback.showLockView(1);
                    }else {
                        overlayOptionsCallback.removeLockView(1);
                    }

                    for(int j = 0 ; j < 16 ; j++) {
                        int cont = context.getResources().getIdentifier("overlaycont"+j,"id",context.getPackageName());
                        LinearLayout container = (LinearLayout) ((Activity)context).findViewById(cont);
                        // A missing container stops the highlight loop, and later containers keep
                        // their old colour.
                        if(container == null) return;
                        if(j == overlayIndex){
                            container.setBackgroundColor(Color.RED);
                        }else {
                            container.setBackgroundColor(Color.WHITE);
                        }
                    }
                }
            });
        }

        SeekBar alphaSeek = (SeekBar)((Activity)context).findViewById(R.id.overlaySeek);
        alphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is divided by 100, so 40 becomes 0.4; with a bar maximum of 100, the
                // amount spans 0 to 1.
                overlayOptionsCallback.onAmountChanged((float)progress / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    public void applyChange(int overlayType){
        overlayOptionsCallback.onOverlayOptionsChanged(overlayType);
    }
}
