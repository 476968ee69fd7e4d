package com.calretro.ashariwahyua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RenderScriptEditorsTest {
    private File picture() throws Exception {
        File f = TestImages.writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png"), 120, 80, 0);
        new SaveState(RuntimeEnvironment.getApplication()).saveLastUri(f.getAbsolutePath());
        return f;
    }

    @Test
    public void chooseFilterMenuOpensImageProcessWhichMakesItsSamples() throws Exception {
        File f = picture();
        ChooseFilterMenu menu = Robolectric.buildActivity(ChooseFilterMenu.class).setup().get();
        menu.findViewById(R.id.gotoGlitchProcess).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(image_process.class.getName(), next.getComponent().getClassName());
        assertEquals(f.getAbsolutePath(), next.getStringExtra("uri"));

        image_process editor = Robolectric.buildActivity(image_process.class, next).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) editor.findViewById(R.id.b_filter_line1)).getDrawable());
        assertNotNull(((ImageView) editor.findViewById(R.id.resultImage)).getDrawable());
    }
}
