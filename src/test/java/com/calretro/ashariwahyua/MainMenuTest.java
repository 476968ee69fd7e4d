package com.calretro.ashariwahyua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Test
    public void launcherStartsMainMenuWithItsActionBarHidden() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.calretro.ashariwahyua");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        List<ResolveInfo> found = pm.queryIntentActivities(launcher, 0);
        assertEquals(MainMenu.class.getName(), found.get(0).activityInfo.name);

        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertFalse(menu.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.buttonGallery).getVisibility());
    }
}
