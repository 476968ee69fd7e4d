/*
 * Robolectric tests of the two RenderScript editors, image_process and overlay_process, each
 * opened from ChooseFilterMenu on a freshly written picture. They cover filter and overlay
 * thumbnails, sliders and tabs, saving and sharing through the FileProvider, and locking until a
 * reward or purchase. They also cover the wave-area and bitmap handling of the adapters. A
 * rendered change is detected by identity, as a new drawable in resultImage, and saved files are
 * counted in the TestImages glitch folder. Some tests swap private fields through
 * ReflectionHelpers to watch what is passed to RenderScript.
 */
package com.calretro.ashariwahyua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.renderscript.RenderScript;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.calretro.ashariwahyua.renderscriptadapter.GlitchBlackProcess;
import com.calretro.ashariwahyua.renderscriptadapter.GlitchImageProcess;
import com.calretro.ashariwahyua.renderscriptadapter.GlitchOverlayProcess;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;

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

@RunWith(RobolectricTestRunner.class)
public class RenderScriptEditorsTest {
    /**
     * The fifteen filter thumbnails of image_process; each must show a sample and replace the
     * result when clicked.
     */
    private static final int[] FILTER_BUTTONS = {R.id.b_filter_r, R.id.b_filter_plr, R.id.b_filter_blr,
            R.id.b_filter_g, R.id.b_filter_b, R.id.b_filter_rr, R.id.b_filter_gg, R.id.b_filter_bb,
            R.id.b_filter_wr, R.id.b_filter_wg, R.id.b_filter_wb, R.id.b_filter_gt1, R.id.b_filter_zoom1,
            R.id.b_filter_zoom2, R.id.b_filter_line1};

    @Before
    public void forgetFileProviderRoots() {
        TestImages.forgetFileProviderRoots();
    }

    /** Opens an editor from ChooseFilterMenu on the last picture, as the app does. */
    private static <T extends Activity> T open(int button, Class<T> editor) throws Exception {
        // The menu reads the last URI saved in SaveState, so the path is saved before the menu
        // starts, and the editor must receive that same path.
        File picture = TestImages.writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png"), 120, 80, 0);
        new SaveState(RuntimeEnvironment.getApplication()).saveLastUri(picture.getAbsolutePath());
        ChooseFilterMenu menu = Robolectric.buildActivity(ChooseFilterMenu.class).setup().get();
        menu.findViewById(button).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(editor.getName(), next.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), next.getStringExtra("uri"));
        // The editor is built from the exact intent the menu started, then the main looper is
        // idled so posted rendering finishes.
        T activity = Robolectric.buildActivity(editor, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the drawable shown as the result; callers compare it by identity to see whether a
     * new render was set.
     */
    private static Drawable result(Activity activity) {
        return ((ImageView) activity.findViewById(R.id.resultImage)).getDrawable();
    }

    /**
     * Reads the text of the standard alert message view.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static File[] saved() {
        // listFiles gives null when the folder does not exist yet, which counts as no saved files.
        File[] files = TestImages.glitchFolder().listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void imageProcessMakesSamplesAndAppliesEveryFilterTabAndSlider() throws Exception {
        image_process editor = open(R.id.gotoGlitchProcess, image_process.class);
        for (int id : FILTER_BUTTONS) {
            assertNotNull(((ImageView) editor.findViewById(id)).getDrawable());
            Drawable before = result(editor);
            editor.findViewById(id).performClick();
            // Only identity is checked, not pixels.
            assertNotSame(before, result(editor));
        }
        for (int seek : new int[]{R.id.rgbSeek, R.id.seedSeek, R.id.intensitySeek, R.id.thicknessSeek,
                R.id.brightnessSeek, R.id.contrastSeek, R.id.saturationSeek}) {
            Drawable before = result(editor);
            ((SeekBar) editor.findViewById(seek)).setProgress(3);
            assertNotSame(before, result(editor));
        }
        // The brightness and advanced tabs replace each other and the filter list.
        editor.findViewById(R.id.buttonBrightness).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.brightnessSetting).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.chooseFilter).getVisibility());
        editor.findViewById(R.id.buttonAdvance).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.advanceSetting).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.brightnessSetting).getVisibility());
    }

    @Test
    public void imageProcessSavesAsksToReplaceAndSharesThroughTheFileProvider() throws Exception {
        image_process editor = open(R.id.gotoGlitchProcess, image_process.class);
        shadowOf(editor).clickMenuItem(R.id.action_save);
        // Denying write access with request code 1814 shows a dialog instead of saving.
        editor.onRequestPermissionsResult(1814, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Cannot save if you don't allow to access storage", message(ShadowDialog.getLatestDialog()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertEquals(1, saved().length);
        // The name is Glitch-GLITCH_, then fourteen digits, then .jpg.
        assertTrue(saved()[0].getName().matches("Glitch-GLITCH_\\d{14}\\.jpg"));
        shadowOf(editor).clickMenuItem(R.id.action_save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, saved().length);

        shadowOf(editor).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.calretro.ashariwahyua.fileprovider", stream.getAuthority());

        // A write that fails says so, and shares nothing.
        TestImages.glitchFolder().renameTo(new File(TestImages.glitchFolder().getParentFile(), "saved"));
        new FileOutputStream(TestImages.glitchFolder()).close();
        // Cleared so that the null check sees only what this share attempt started.
        shadowOf(editor).clearNextStartedActivities();
        shadowOf(editor).clickMenuItem(R.id.action_share);
        assertEquals("Failed to save image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void imageProcessOnAPictureThatCannotBeReadClosesWithAMessage() {
        image_process editor = Robolectric.buildActivity(image_process.class,
                new Intent().putExtra("uri", "/missing.png")).setup().get();
        assertTrue(ShadowToast.showedToast("Failed to load image"));
        assertTrue(editor.isFinishing());
        // Layout passes after the activity has begun finishing must not throw; the loop has no
        // asserts and passes if nothing is raised.
        for (int i = 0; i < 3; i++) {
            editor.findViewById(R.id.viewPort).getViewTreeObserver().dispatchOnGlobalLayout();
        }
    }

    @Test
    public void adaptersWriteIntoANewBitmapAndLeaveTheCallersOwn() {
        // copy with false gives an immutable bitmap, which the adapters cannot write into, so each
        // must return a different bitmap.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        assertNotSame(picture, new GlitchBlackProcess(RuntimeEnvironment.getApplication()).filter(picture, 1));
        assertNotSame(picture, new GlitchOverlayProcess(RuntimeEnvironment.getApplication())
                .filter(picture, picture, picture, 0.5f, 0, 0));
    }

    @Test
    public void imageProcessLocksUntilARewardAndRefusesToSaveLockedContent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        image_process editor = open(R.id.gotoGlitchProcess, image_process.class);
        View unlock = editor.findViewById(R.id.unlockDiv);
        // gt1 is a locked filter: the unlock panel shows, and saving is refused with no file
        // written.
        editor.findViewById(R.id.b_filter_gt1).performClick();
        assertEquals(View.VISIBLE, unlock.getVisibility());
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertEquals("This content is locked", message(ShadowDialog.getLatestDialog()));
        assertEquals(0, saved().length);

        assertTrue(editor.findViewById(R.id.adsButton).isEnabled());
        // Fires the reward callback on the listener the editor attached to the rewarded-video
        // instance.
        MobileAds.getRewardedVideoAdInstance(editor).getRewardedVideoAdListener().onRewarded(new RewardItem() {
        });
        assertEquals(View.GONE, unlock.getVisibility());
        // The reward is stored, and a later filter keeps the panel hidden.
        assertTrue(new SaveState(editor).isRewarded());
        editor.findViewById(R.id.b_filter_wb).performClick();
        assertEquals(View.GONE, unlock.getVisibility());
    }

    @Test
    public void anUnpaidPurchaseFailsInBothEditorsAndResetClearsThePurchase() throws Exception {
        for (Class<? extends Activity> type : new Class[]{image_process.class, overlay_process.class}) {
            // Each editor class is opened through its own menu button.
            Activity editor = open(type == image_process.class ? R.id.gotoGlitchProcess : R.id.gotoOverlayProcess, type);
            editor.findViewById(R.id.purchaseButton).performClick();
            assertEquals(View.VISIBLE, editor.findViewById(R.id.confirm_buy).getVisibility());
            editor.findViewById(R.id.confirmBuyButton).performClick();
            // Idles so the billing result reaches the editor and its failure dialog shows.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Your purchase failed, please try again.", message(ShadowDialog.getLatestDialog()));
            new SaveState(editor).savePurchase(true);
            // The reset button clears a saved purchase.
            editor.findViewById(R.id.resetButton).performClick();
            assertEquals(false, new SaveState(editor).isPurchased());
        }
    }

    @Test
    public void overlayProcessMakesSamplesAppliesOverlaysAndSaves() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        overlay_process editor = open(R.id.gotoOverlayProcess, overlay_process.class);
        View unlock = editor.findViewById(R.id.unlockDiv);
        final Bitmap[] blend = new Bitmap[1];
        // The editor's gip field is swapped for a subclass that records the top bitmap of each
        // blend and then renders as usual.
        ReflectionHelpers.setField(editor, "gip", new GlitchOverlayProcess(editor) {
            @Override
            public Bitmap filter(Bitmap tool, Bitmap top, Bitmap sobel, float alpha, int brightness, int contrast) {
                blend[0] = top;
                return super.filter(tool, top, sobel, alpha, brightness, contrast);
            }
        });
        for (int i = 1; i <= 11; i++) {
            // Thumbnails o_image_1 to o_image_11 and the raw resources overlay1 to overlay11 are
            // looked up by name.
            int id = editor.getResources().getIdentifier("o_image_" + i, "id", editor.getPackageName());
            assertNotNull(((ImageView) editor.findViewById(id)).getDrawable());
            Drawable before = result(editor);
            editor.findViewById(id).performClick();
            assertNotSame(before, result(editor));
            // Each thumbnail blends its own overlay.
            Bitmap overlay = BitmapFactory.decodeStream(editor.getResources().openRawResource(
                    editor.getResources().getIdentifier("overlay" + i, "raw", editor.getPackageName())));
            // Matching the first pixel ties thumbnail i to overlay i.
            assertEquals(overlay.getPixel(0, 0), blend[0].getPixel(0, 0));
            // Overlays 7 to 11 are locked; 1 to 6 are not.
            assertEquals(i >= 7 ? View.VISIBLE : View.GONE, unlock.getVisibility());
        }
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertEquals("This content is locked", message(ShadowDialog.getLatestDialog()));
        assertEquals(0, saved().length);

        // Overlay 2 is unlocked, so the share below may save.
        editor.findViewById(R.id.o_image_2).performClick();
        Drawable before = result(editor);
        ((SeekBar) editor.findViewById(R.id.amountSeek)).setProgress(90);
        assertNotSame(before, result(editor));
        shadowOf(editor).clickMenuItem(R.id.action_share);
        // Sharing saves the image first, then opens a chooser.
        assertEquals(1, saved().length);
        assertTrue(saved()[0].getName().startsWith("Glitch-GLITCH_"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(editor).getNextStartedActivity().getAction());
    }

    @Test
    public void aRecordedPurchaseUnlocksTheOverlays() throws Exception {
        // recordPurchase fills a static store that the opened editor reads, and the finally block
        // clears it so other tests start without a purchase.
        BillingClient.recordPurchase("glitch_pro", "token");
        try {
            overlay_process editor = open(R.id.gotoOverlayProcess, overlay_process.class);
            assertTrue(new SaveState(editor).isPurchased());
            editor.findViewById(R.id.o_image_9).performClick();
            assertEquals(View.GONE, editor.findViewById(R.id.unlockDiv).getVisibility());
        } finally {
            BillingClient.clearStore();
        }
    }

    /** Records how many wave-area numbers the adapter hands to its script. */
    public static class CountingScript extends ScriptC_glitchimage {
        int waveAreaLength;

        CountingScript(RenderScript rs) {
            super(rs);
        }

        @Override
        public synchronized void set_wavearealength(int v) {
            super.set_wavearealength(v);
            waveAreaLength = v;
        }
    }

    @Test
    public void onlySeedRowsBelowTheIntensityBecomeWaveAreas() {
        GlitchImageProcess process = new GlitchImageProcess(RuntimeEnvironment.getApplication());
        // Uses the adapter's own RenderScript context, read by reflection, so the script belongs
        // to the same context as the adapter's allocations.
        CountingScript script = new CountingScript(ReflectionHelpers.getField(process, "mRS"));
        ReflectionHelpers.setField(process, "mScript", script);
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Each row gives start, length and shift as percentages and, last, the threshold compared
        // with sat_only.
        double[][] rows = {{10, 5, 3, 20}, {50, 5, -3, 60}, {80, 5, 2, 90}};
        process.filter(picture, "r", 0, 60, 20, 0, 0, rows);
        // The (0, 1, 0) seed triple and the first row: 60 is not above the second row's 60.
        assertEquals(6, script.waveAreaLength);
        // With 100 all three thresholds are below, so the length is 3 + 3 * 3 = 12.
        process.filter(picture, "r", 0, 100, 20, 0, 0, rows);
        assertEquals(12, script.waveAreaLength);
    }
}
