/*
 * Turns five tab buttons into a single-choice switcher for five option panels in the hosting
 * activity. The constructor looks up every panel and button once and gives each button a click
 * listener. That listener shows its own panel, hides the other four, gives its button the
 * highlight background and gives the rest the plain one. The listeners capture the views directly,
 * so no selection state is kept anywhere. The context must be an Activity whose content view
 * already holds all ten ids.
 */
package com.calretro.ashariwahyua.glitchdynamic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;

import com.calretro.ashariwahyua.R;

public class DynamicMenuSelections {
    /**
     * Stored, but read only inside the constructor.
     */
    Context context;

    public DynamicMenuSelections(Context context) {
        this.context = context;

        // Final so the anonymous listeners below can capture them.
        final View layoutAdvance, layoutFilter, layoutBrightness, layoutColor, layoutOverlay;
        final ImageButton buttonFilter, buttonAdvance, brightnessTab, colorTab, buttonOverlay;

        // findViewById returns null for an id that is not in the current layout; a null button
        // fails at once when its listener is attached below, and a null panel fails only when a
        // click runs.
        layoutAdvance = ((Activity) this.context).findViewById(R.id.advanceSetting);
        layoutFilter = ((Activity) this.context).findViewById(R.id.chooseFilter);
        layoutBrightness = ((Activity) this.context).findViewById(R.id.brightnessSetting);
        layoutColor = ((Activity) this.context).findViewById(R.id.chooseColorFilter);
        layoutOverlay = ((Activity) this.context).findViewById(R.id.chooseOverlayFilter);
        // The casts assume each of these ids names an ImageButton in the layout.
        buttonFilter = (ImageButton) ((Activity) this.context).findViewById(R.id.buttonFilter);
        buttonAdvance = (ImageButton) ((Activity) this.context).findViewById(R.id.buttonAdvance);
        brightnessTab = (ImageButton) ((Activity) this.context).findViewById(R.id.buttonBrightness);
        colorTab = (ImageButton) ((Activity) this.context).findViewById(R.id.buttonColor);
        buttonOverlay = (ImageButton) ((Activity) this.context).findViewById(R.id.buttonOverlay);

        // Each listener sets all ten views, not just the previous selection, so the result is the
        // same whatever was chosen before and no selection needs tracking.
        buttonFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE rather than INVISIBLE, so hidden panels take no space in the layout.
                layoutAdvance.setVisibility(View.GONE);
                layoutFilter.setVisibility(View.VISIBLE);
                layoutBrightness.setVisibility(View.GONE);
                buttonFilter.setBackgroundColor(Color.parseColor("#222277"));
                buttonAdvance.setBackgroundColor(Color.parseColor("#111111"));
                brightnessTab.setBackgroundColor(Color.parseColor("#111111"));
                layoutColor.setVisibility(View.GONE);
                colorTab.setBackgroundColor(Color.parseColor("#111111"));
                layoutOverlay.setVisibility(View.GONE);
                buttonOverlay.setBackgroundColor(Color.parseColor("#111111"));
            }
        });

        // Same pattern as the filter tab, with the advance panel and button as the chosen pair.
        buttonAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutAdvance.setVisibility(View.VISIBLE);
                layoutFilter.setVisibility(View.GONE);
                layoutBrightness.setVisibility(View.GONE);
                buttonFilter.setBackgroundColor(Color.parseColor("#111111"));
                buttonAdvance.setBackgroundColor(Color.parseColor("#222277"));
                brightnessTab.setBackgroundColor(Color.parseColor("#111111"));
                layoutColor.setVisibility(View.GONE);
                colorTab.setBackgroundColor(Color.parseColor("#111111"));
                layoutOverlay.setVisibility(View.GONE);
                buttonOverlay.setBackgroundColor(Color.parseColor("#111111"));

            }
        });

        // Brightness tab: only layoutBrightness stays visible and only brightnessTab gets the
        // highlight.
        brightnessTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutAdvance.setVisibility(View.GONE);
                layoutFilter.setVisibility(View.GONE);
                layoutBrightness.setVisibility(View.VISIBLE);
                buttonFilter.setBackgroundColor(Color.parseColor("#111111"));
                buttonAdvance.setBackgroundColor(Color.parseColor("#111111"));
                brightnessTab.setBackgroundColor(Color.parseColor("#222277"));
                layoutColor.setVisibility(View.GONE);
                colorTab.setBackgroundColor(Color.parseColor("#111111"));
                layoutOverlay.setVisibility(View.GONE);
                buttonOverlay.setBackgroundColor(Color.parseColor("#111111"));
            }
        });

        // Colour tab; a new panel or tab has to be added to every one of these listeners, or it
        // stays visible under the others.
        colorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutAdvance.setVisibility(View.GONE);
                layoutFilter.setVisibility(View.GONE);
                layoutBrightness.setVisibility(View.GONE);
                buttonFilter.setBackgroundColor(Color.parseColor("#111111"));
                buttonAdvance.setBackgroundColor(Color.parseColor("#111111"));
                brightnessTab.setBackgroundColor(Color.parseColor("#111111"));
                layoutColor.setVisibility(View.VISIBLE);
                colorTab.setBackgroundColor(Color.parseColor("#222277"));
                layoutOverlay.setVisibility(View.GONE);
                buttonOverlay.setBackgroundColor(Color.parseColor("#111111"));
            }
        });

        // Overlay tab; until the first click on any tab, panels and buttons keep whatever the
        // layout gave them, since the constructor sets no initial state.
        buttonOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutAdvance.setVisibility(View.GONE);
                layoutFilter.setVisibility(View.GONE);
                layoutBrightness.setVisibility(View.GONE);
                buttonFilter.setBackgroundColor(Color.parseColor("#111111"));
                buttonAdvance.setBackgroundColor(Color.parseColor("#111111"));
                brightnessTab.setBackgroundColor(Color.parseColor("#111111"));
                layoutColor.setVisibility(View.GONE);
                colorTab.setBackgroundColor(Color.parseColor("#111111"));
                layoutOverlay.setVisibility(View.VISIBLE);
                buttonOverlay.setBackgroundColor(Color.parseColor("#222277"));
            }
        });
    }
}
