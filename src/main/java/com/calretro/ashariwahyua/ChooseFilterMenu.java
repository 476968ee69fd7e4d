/*
 * Screen with two buttons, each opening an editor for the last image URI kept by SaveState. One
 * starts image_process and the other starts overlay_process. Both pass the URI as the "uri" extra,
 * read fresh from SaveState on every click, so they always act on the latest saved image.
 */
package com.calretro.ashariwahyua;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

@Deprecated
public class ChooseFilterMenu extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_filter_menu);

        findViewById(R.id.gotoGlitchProcess).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoGlitchProcess();
            }
        });

        findViewById(R.id.gotoOverlayProcess).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoOverlayProcess();
            }
        });
    }

    private void gotoOverlayProcess(){
        SaveState saveState = new SaveState(this);
        String uri = saveState.getLastUri();


        // Uses the same "uri" extra key as gotoGlitchProcess, so both target activities read the
        // image the same way.
        Intent intent = new Intent(this, overlay_process.class);
        intent.putExtra("uri", uri);

        startActivity(intent);
    }

    private void gotoGlitchProcess(){
        SaveState saveState = new SaveState(this);
        String uri = saveState.getLastUri();


        Intent intent = new Intent(this, image_process.class);
        intent.putExtra("uri", uri);

        startActivity(intent);
    }
}
