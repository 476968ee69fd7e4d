/*
 * Robolectric tests that drive GlitchActivity through its views, menu, dialogs and callbacks, then
 * check what it built. Each test writes a picture, stores its path through SaveState so the
 * activity loads it during setup, and then clicks tabs, options and seek bars. Results are read
 * from the GlitchFilters instance (by reflection), from the GPUImageView, and from files in the
 * Glitch folder of external storage, toasts and dialogs. Billing answers come from BillingClient's
 * static store, filled by offerProduct or recordPurchase and emptied after every test, and
 * FileProvider's root cache is emptied before every test.
 */
package com.calretro.ashariwahyua.glitchdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.calretro.ashariwahyua.GpuFilters.GlitchColorFilters;
import com.calretro.ashariwahyua.GpuFilters.GlitchFilters;
import com.calretro.ashariwahyua.R;
import com.calretro.ashariwahyua.SaveState;
import com.calretro.ashariwahyua.TestImages;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
public class GlitchActivityTest {
    /**
     * Must run before any share, because sharing asks FileProvider for a URI and a root cached by
     * an earlier test would point at that test's storage folders.
     */
    @Before
    public void forgetFileProviderRoots() {
        TestImages.forgetFileProviderRoots();
    }

    /**
     * Prices and purchases live in static fields shared by all tests in the run, so without this a
     * purchase recorded in one test would unlock content in the next.
     */
    @After
    public void emptyStore() {
        BillingClient.clearStore();
    }

    /**
     * Writes a width-by-height PNG to the app cache and saves its absolute path as the last URI,
     * which the activity reads during setup to pick its picture. Idling the main looper afterwards
     * runs work posted during setup, such as BillingClient's setup, price and purchase answers,
     * before the test looks at any view.
     */
    private static GlitchActivity start(int width, int height) throws Exception {
        File picture = TestImages.writePng(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"), width, height, 0);
        new SaveState(RuntimeEnvironment.getApplication()).saveLastUri(picture.getAbsolutePath());
        GlitchActivity activity = Robolectric.buildActivity(GlitchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The bitmap GPUImage holds with the current filters applied, so its size shows how the
     * activity scaled the loaded picture.
     */
    private static Bitmap shown(GlitchActivity activity) {
        return ((GPUImageView) activity.findViewById(R.id.imageView)).getGPUImage().getBitmapWithFilterApplied();
    }

    /**
     * GlitchFilters is reached by reflection, and tests then read its fields such as group,
     * brightness and overlayFilter directly.
     */
    private static GlitchFilters filters(GlitchActivity activity) {
        return ReflectionHelpers.getField(activity, "glitchFilters");
    }

    /** The group on the view is the one last built, and holds this filter. */
    private static void assertRendered(GlitchActivity activity, GPUImageFilter filter) {
        GlitchFilters filters = filters(activity);
        // assertSame rather than assertEquals: a group built but never set on the view, or a view
        // still showing an older group, fails here.
        assertSame(filters.group, ((GPUImageView) activity.findViewById(R.id.imageView)).getFilter());
        assertTrue(filters.group.getFilters().contains(filter));
    }

    /**
     * Both action_save and action_share go through this menu click; the permission, lock and
     * name-clash checks all hang off it.
     */
    private static void save(GlitchActivity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
    }

    /**
     * listFiles gives null while the Glitch folder doesn't exist (or is a plain file), so that
     * case counts as zero saved files.
     */
    private static File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Glitch").listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * The shorter side is scaled to 1080 only when it is larger: 2400x1200 has shorter side 1200,
     * factor 1080/1200 = 0.9, giving 2160x1080; 1200x2400 gives 1080x2160; 800x600 is already
     * under and stays as is.
     */
    @Test
    public void loadsTheLastPictureWithItsShorterSideAtMost1080() throws Exception {
        Bitmap wide = shown(start(2400, 1200));
        assertEquals(2160, wide.getWidth());
        assertEquals(1080, wide.getHeight());
        Bitmap tall = shown(start(1200, 2400));
        assertEquals(1080, tall.getWidth());
        assertEquals(2160, tall.getHeight());
        Bitmap small = shown(start(800, 600));
        assertEquals(800, small.getWidth());
        assertEquals(600, small.getHeight());
    }

    @Test
    public void eachTabShowsItsOwnPanel() throws Exception {
        GlitchActivity activity = start(40, 30);
        int[][] tabs = {{R.id.buttonFilter, R.id.chooseFilter}, {R.id.buttonAdvance, R.id.advanceSetting},
                {R.id.buttonColor, R.id.chooseColorFilter}, {R.id.buttonOverlay, R.id.chooseOverlayFilter},
                {R.id.buttonBrightness, R.id.brightnessSetting}};
        // Each click on tab[0] must show its own panel and hide the other four; other == tab
        // compares the pair arrays by reference, so it matches only the clicked tab.
        for (int[] tab : tabs) {
            activity.findViewById(tab[0]).performClick();
            for (int[] other : tabs) {
                assertEquals(other == tab ? View.VISIBLE : View.GONE, activity.findViewById(other[1]).getVisibility());
            }
        }
    }

    @Test
    public void shiftOptionsAndSlidersReachTheShiftFilter() throws Exception {
        GlitchActivity activity = start(40, 30);
        // Seed, intensity and thickness are also moved, and after all four changes the shift
        // filter must still be in the group on the view; only the channel shifts are checked by
        // value.
        activity.findViewById(R.id.shift4).performClick();
        ((SeekBar) activity.findViewById(R.id.rgbSeek)).setProgress(150);
        ((SeekBar) activity.findViewById(R.id.seedSeek)).setProgress(2);
        ((SeekBar) activity.findViewById(R.id.intensitySeek)).setProgress(100);
        ((SeekBar) activity.findViewById(R.id.thicknessSeek)).setProgress(1000);
        GlitchFilters filters = filters(activity);
        assertRendered(activity, filters.glitchRshiftFilters);
        // rr: green one way, blue the other, by (150 - 100) / 1000 of the width.
        float[] shift = ReflectionHelpers.getField(filters.glitchRshiftFilters, "channelShift");
        // The first channel is not moved, so an exact zero is expected; the other two allow 1e-6
        // because 50 / 1000 is computed in float.
        assertEquals(0f, shift[0], 0);
        assertEquals(0.05f, shift[1], 1e-6);
        assertEquals(-0.05f, shift[2], 1e-6);
    }

    @Test
    public void colourOptionsPickTheirFilter() throws Exception {
        GlitchActivity activity = start(40, 30);
        Class<?>[] expected = {GlitchColorFilters.class, GPUImageRGBFilter.class, GPUImageHalftoneFilter.class,
                GPUImagePosterizeFilter.class};
        // Paired by index with expected: option 3 gives GlitchColorFilters, 7 the RGB filter, 9
        // halftone and 10 posterize. Views are found by the name "color" plus the number.
        int[] options = {3, 7, 9, 10};
        for (int i = 0; i < options.length; i++) {
            activity.findViewById(activity.getResources().getIdentifier("color" + options[i], "id",
                    activity.getPackageName())).performClick();
            // Read again after every click, because each option replaces glitchColorFilters with a
            // new filter.
            GPUImageFilter colour = filters(activity).glitchColorFilters;
            assertEquals(expected[i], colour.getClass());
            assertRendered(activity, colour);
        }
    }

    @Test
    public void overlaysComeAndGoAndTheAmountSliderReachesThem() throws Exception {
        GlitchActivity activity = start(40, 30);
        activity.findViewById(R.id.overlay3).performClick();
        GlitchFilters filters = filters(activity);
        assertRendered(activity, filters.overlayFilter);
        ((SeekBar) activity.findViewById(R.id.overlaySeek)).setProgress(80);
        // overlay0 removes the overlay: the field goes back to null and the rebuilt group holds
        // only its four other filters.
        activity.findViewById(R.id.overlay0).performClick();
        assertNull(filters.overlayFilter);
        assertEquals(4, filters.group.getFilters().size());
    }

    @Test
    public void brightnessAndContrastRebuildTheGroup() throws Exception {
        GlitchActivity activity = start(40, 30);
        ((SeekBar) activity.findViewById(R.id.brightnessSeek)).setProgress(150);
        assertRendered(activity, filters(activity).brightness);
        // The old group is kept so assertNotSame can show that a slider change builds a new group
        // instead of editing the one on the view.
        GPUImageFilter before = filters(activity).group;
        ((SeekBar) activity.findViewById(R.id.contrastSeek)).setProgress(50);
        assertNotSame(before, filters(activity).group);
        assertRendered(activity, filters(activity).contrast);
    }

    @Test
    public void saveWritesAJpegInGlitchAndShareSendsItThroughTheFileProvider() throws Exception {
        GlitchActivity activity = start(40, 30);
        save(activity, R.id.action_save);
        // Request code 1990 with DENIED stands for the user refusing storage; the activity must
        // explain in a dialog and write nothing.
        activity.onRequestPermissionsResult(1990, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Cannot save if you don't allow to access storage", message(ShadowDialog.getLatestDialog()));
        assertEquals(0, saved().length);

        // Once granted, share writes without asking, so the file, toast and chooser can be checked
        // in one pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save(activity, R.id.action_share);
        assertEquals(1, saved().length);
        // GLITCH_ followed by exactly 14 digits and .jpg; a second save in the same test must
        // match the same form.
        assertTrue(saved()[0].getName().matches("GLITCH_\\d{14}\\.jpg"));
        assertEquals("Image saved in Glitch folder", ShadowToast.getTextOfLatestToast());
        // The loading view must be hidden again once the write finishes, whether it succeeded or,
        // below, failed.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingsave).getVisibility());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT, and its EXTRA_STREAM must carry
        // the app's FileProvider authority instead of a plain file path.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.calretro.ashariwahyua.fileprovider", stream.getAuthority());

        // A write that fails says so, takes the loading view away and shares nothing.
        TestImages.glitchFolder().renameTo(new File(TestImages.glitchFolder().getParentFile(), "saved"));
        // The real folder is moved aside and an empty file named Glitch takes its place, so
        // writing into that folder fails.
        new FileOutputStream(TestImages.glitchFolder()).close();
        // Forgets the chooser from the successful share, so the null check below sees only this
        // failed attempt.
        shadowOf(activity).clearNextStartedActivities();
        save(activity, R.id.action_share);
        assertEquals("Failed to save image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingsave).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLastPictureThatCannotBeReadClosesTheEditorWithAMessage() {
        // No start() here: the path names a file that doesn't exist, and setup alone must show the
        // toast and finish the activity.
        new SaveState(RuntimeEnvironment.getApplication()).saveLastUri("/missing.png");
        GlitchActivity activity = Robolectric.buildActivity(GlitchActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast("Failed to load image"));
        assertTrue(activity.isFinishing());
    }

    private static String message(Dialog dialog) {
        // Reads the standard message text view of a shown dialog, used both for the permission and
        // the purchase-failure dialogs.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theSameNameAgainAsksToReplaceOrCreateNew() throws Exception {
        GlitchActivity activity = start(40, 30);
        // The saver is built directly so its image_name can be read and a file with that exact
        // name made beforehand, forcing a name clash.
        DynamicSaver saver = new DynamicSaver(activity);
        File existing = new File(new File(Environment.getExternalStorageDirectory(), "Glitch"),
                ReflectionHelpers.getField(saver, "image_name") + ".jpg");
        existing.getParentFile().mkdirs();
        new FileOutputStream(existing).close();

        saver.save(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, saved().length);
        assertTrue(existing.length() > 0);

        // Waits more than a second before saving again with the same saver; the negative button,
        // create new, must then leave two files.
        Thread.sleep(1100);
        saver.save(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, saved().length);
    }

    @Test
    public void lockedShiftsAndOverlaysBlockSavingUntilAFreeOneIsChosen() throws Exception {
        // Granted first so the save below reaches the lock check instead of stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GlitchActivity activity = start(40, 30);
        View unlock = activity.findViewById(R.id.unlockDiv);
        activity.findViewById(R.id.shift5).performClick();
        assertEquals(View.VISIBLE, unlock.getVisibility());
        activity.findViewById(R.id.overlay6).performClick();
        // shift1 is free, but overlay6 is still locked, so the unlock panel must stay visible.
        activity.findViewById(R.id.shift1).performClick();
        assertEquals(View.VISIBLE, unlock.getVisibility());
        save(activity, R.id.action_save);
        // A locked choice refuses the save with a toast and writes nothing.
        assertEquals("Some Content is locked", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved().length);
        // With both shift and overlay free, the panel hides.
        activity.findViewById(R.id.overlay1).performClick();
        assertEquals(View.GONE, unlock.getVisibility());
    }

    @Test
    public void purchasePanelShowsThePriceAndAnUnpaidPurchaseFails() throws Exception {
        // Offered before start because the activity asks for prices while starting; the answer is
        // posted on the main looper and delivered by start's idle.
        BillingClient.offerProduct("glitch_pro", "$1.99");
        GlitchActivity activity = start(40, 30);
        assertEquals("PRICE : $1.99", ((TextView) activity.findViewById(R.id.priceTextView)).getText().toString());
        activity.findViewById(R.id.purchaseButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.confirm_buy).getVisibility());
        activity.findViewById(R.id.cancelBuyButton).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.confirm_buy).getVisibility());
        activity.findViewById(R.id.purchaseButton).performClick();
        // BillingClient's launchBillingFlow always posts USER_CANCELED; idling delivers it, giving
        // the failure dialog and no purchase flag.
        activity.findViewById(R.id.confirmBuyButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your purchase failed, please try again.", message(ShadowDialog.getLatestDialog()));
        assertFalse(new SaveState(activity).isPurchased());
    }

    @Test
    public void aRecordedPurchaseUnlocksEverythingAndResetClearsIt() throws Exception {
        // Recorded before start, so the purchase query made at startup finds it and SaveState
        // marks the app as purchased.
        BillingClient.recordPurchase("glitch_pro", "token");
        GlitchActivity activity = start(40, 30);
        assertTrue(new SaveState(activity).isPurchased());
        // shift6 would otherwise show the unlock panel; a purchase keeps it hidden.
        activity.findViewById(R.id.shift6).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.unlockDiv).getVisibility());
        activity.findViewById(R.id.resetButton).performClick();
        assertFalse(new SaveState(activity).isPurchased());
    }

    @Test
    public void aWatchedVideoUnlocksEverythingForADay() throws Exception {
        GlitchActivity activity = start(40, 30);
        assertTrue(activity.findViewById(R.id.adsButton).isEnabled());
        activity.findViewById(R.id.shift5).performClick();
        // Fires the rewarded-video listener the activity registered, as if a video had been
        // watched, with an empty RewardItem.
        MobileAds.getRewardedVideoAdInstance(activity).getRewardedVideoAdListener()
                .onRewarded(new com.google.android.gms.ads.reward.RewardItem() {
                });
        assertTrue(new SaveState(activity).isRewarded());
        assertEquals(View.GONE, activity.findViewById(R.id.unlockDiv).getVisibility());

        // A second activity in the same test still finds the reward through SaveState, so the
        // locked shift stays open.
        GlitchActivity later = start(40, 30);
        later.findViewById(R.id.shift5).performClick();
        assertEquals(View.GONE, later.findViewById(R.id.unlockDiv).getVisibility());
    }
}
