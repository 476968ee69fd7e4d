/*
 * Wires eleven colour swatches (ids color0 to color10) so that a tap sends the swatch index to the
 * callback. It then outlines that swatch's container in red and the other containers in white. The
 * context must be an Activity whose layout already holds these views, because they are looked up
 * in the constructor.
 */
package com.calretro.ashariwahyua.glitchdynamic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class GlitchColorOptions {
    Context context;
    ColorOptionsCallback optionsCallback;
    public String colorType = "none" ;

    public GlitchColorOptions(final Context context, ColorOptionsCallback callback){
        this.context = context;
        optionsCallback = callback;
        // The loop index is also the colour type sent to the callback, so swatch colorN reports N.
        for(int i = 0 ; i < 11; i++){
            int id = context.getResources().getIdentifier("color"+i,"id",context.getPackageName());
            final int colorIndex = i;
            ImageView colorOption = ((ImageView)((Activity) context).findViewById(id));
            colorOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyChange(colorIndex);

                    for(int j = 0 ; j < 11 ; j++) {
                        int cont = context.getResources().getIdentifier("colorcont"+j,"id",context.getPackageName());
                        LinearLayout container = (LinearLayout) ((Activity) context).findViewById(cont);
                        // Highlighting stops at the first container id that is not found, and
                        // later containers keep their colour; the callback has already been told
                        // by then.
                        if(container == null) return;
                        if(j == colorIndex){
                            container.setBackgroundColor(Color.RED);
                        }else {
                            container.setBackgroundColor(Color.WHITE);
                        }
                    }
                }
            });
        }
    }


    public void applyChange(int type) {
        optionsCallback.onColorChanged(type);
    }
}
