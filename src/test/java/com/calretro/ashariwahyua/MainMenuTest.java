/*
 * Robolectric tests of MainMenu, the launcher screen. They cover the permission requests, the
 * gallery and camera paths into GlitchActivity, the outgoing links, the strip of recently saved
 * images, and the interstitial ad overlay with its timing in AdmobConfig. Tests share state
 * through the static AdmobConfig.lastShowAds, which several reset to null first, and through
 * SaveState preferences and the folder from TestImages.glitchFolder. Permissions are either
 * granted on the application shadow before the screen asks, or delivered by hand through
 * onRequestPermissionsResult. Results of started activities are fed back with receiveResult.
 */
package com.calretro.ashariwahyua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretro.ashariwahyua.glitchdynamic.GlitchActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Before
    public void forgetFileProviderRoots() {
        TestImages.forgetFileProviderRoots();
    }

    /**
     * Grants on the application shadow, so later permission checks in any activity of the app
     * pass; a test grants before setup when the screen should not ask.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The start: MainMenu, found through the launcher filter; prints its texts and saves a screenshot. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherStartsMainMenu() throws Exception {
        // An ad time left by another test would count as shown for five minutes and change what
        // the overlay does.
        AdmobConfig.lastShowAds = null;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first activity resolved for the launcher intent must be MainMenu.
        assertEquals(MainMenu.class.getName(), found.get(0).activityInfo.name);

        MainMenu menu = Robolectric.buildActivity(MainMenu.class, launcher).setup().get();
        // Runs work posted to the main looper, such as ad callbacks, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.getSupportActionBar().isShowing());
        // On start the menu asks for read storage and camera together, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);
        // The interstitial loaded: the overlay is gone and the ad counts as shown.
        assertEquals(View.GONE, menu.findViewById(R.id.loadingl).getVisibility());
        assertTrue(AdmobConfig.isAdsShown());
        // One child in the banner view means the banner loaded.
        assertEquals(1, ((AdView) menu.findViewById(R.id.adView)).getChildCount());

        View root = menu.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("MainMenu shows:" + texts);
        // Drawing the decor view into a bitmap needs the NATIVE graphics mode set on this test to
        // produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist
        // for the stream to open.
        File out = new File("target/main-menu.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /** The next intent started for a result, past the permission requests. */
    private static Intent nextForResult(Activity activity) {
        Intent intent;
        // Activity.requestPermissions starts its own intent for a result, so those intents are
        // skipped until the first other one.
        do {
            intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (intent.getAction().endsWith("REQUEST_PERMISSIONS"));
        return intent;
    }

    /**
     * Walks the tree depth first and stops at any view that is not VISIBLE, so a hidden parent
     * hides its whole subtree. Each TextView, buttons included, adds its text on a new indented
     * line.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void galleryAsksForReadAccessThenOpensGlitchActivityOnThePickedImage() throws Exception {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(R.id.buttonGallery).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);

        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests itself, so the grant is delivered by
        // hand with request code 1712.
        menu.onRequestPermissionsResult(1712, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = nextForResult(menu);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A gallery app answers with a content URI, here one of the app's own FileProvider.
        File picked = TestImages.writePng(new File(TestImages.glitchFolder(), "beach.png"), 40, 30, 0);
        // The authority must match the provider the app declares, or getUriForFile throws.
        Uri content = FileProvider.getUriForFile(menu, "com.calretro.ashariwahyua.fileprovider", picked);
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
        Intent editor = shadowOf(menu).getNextStartedActivity();
        assertEquals(GlitchActivity.class.getName(), editor.getComponent().getClassName());
        // The extra holds a file path, not the content URI. The same path is stored as the last
        // URI, and its length equals the picked file's, so the picture was copied to a file.
        String uri = editor.getStringExtra("uri");
        assertEquals(uri, new SaveState(menu).getLastUri());
        assertEquals(picked.length(), new File(uri).length());
    }

    @Test
    public void cameraOpensGlitchActivityOnThePhotoAndACancelledShotLeavesNoFile() throws Exception {
        // Granted before setup, so the click goes straight to the capture intent.
        grant(Manifest.permission.CAMERA);
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();

        menu.findViewById(R.id.buttonCamera).performClick();
        Intent shot = nextForResult(menu);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes into a file that the app shares through its own FileProvider.
        assertEquals("com.calretro.ashariwahyua.fileprovider", output.getAuthority());
        // Three bytes are written where the camera would write, so a length of 3 below shows the
        // editor got this very file.
        try (FileOutputStream camera = new FileOutputStream(pl.aprilapps.easyphotopicker.EasyImage.lastlyTakenButCanceledPhoto(menu))) {
            camera.write(new byte[]{1, 2, 3});
        }
        // No data intent is needed, since the photo is already in the output file.
        shadowOf(menu).receiveResult(shot, Activity.RESULT_OK, null);
        Intent editor = shadowOf(menu).getNextStartedActivity();
        assertEquals(GlitchActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(3, new File(editor.getStringExtra("uri")).length());

        menu.findViewById(R.id.buttonCamera).performClick();
        Intent cancelled = nextForResult(menu);
        File left = pl.aprilapps.easyphotopicker.EasyImage.lastlyTakenButCanceledPhoto(menu);
        // The file exists as soon as the capture starts, and a cancelled result deletes it.
        assertTrue(left.exists());
        shadowOf(menu).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
        assertFalse(left.exists());
    }

    @Test
    public void linksAboutAndSavedImagesOpenTheirScreens() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(R.id.instagramProfile).performClick();
        Intent link = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("www.instagram.com", link.getData().getHost());
        menu.findViewById(R.id.buttonToAbout).performClick();
        assertEquals(About.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.buttonToGallery).performClick();
        assertEquals(Images.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // Nothing can open the link: a toast instead of a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu.findViewById(R.id.twitterProfile).performClick();
        assertEquals("unable to open twitter or any browser", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recentStripShowsTheSixNewestDecodableImagesSizedToTheirSide() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        File folder = TestImages.glitchFolder();
        // Seven portrait images of 20 x 40 are dated 1,000,000 ms plus 1000 ms each; the landscape
        // newest.png and an empty, undecodable file dated 8,000,000 ms are both later.
        for (int i = 0; i < 7; i++) {
            TestImages.writePng(new File(folder, "old" + i + ".png"), 20, 40, 1000000L + i * 1000);
        }
        File newest = TestImages.writePng(new File(folder, "newest.png"), 200, 100, 9000000L);
        File broken = new File(folder, "broken.jpg");
        new FileOutputStream(broken).close();
        broken.setLastModified(8000000L);

        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        LinearLayout strip = menu.findViewById(R.id.recentlySavedContainer);
        // Eight files are newer than the rest; the broken one uses up a place: five thumbnails.
        assertEquals(5, strip.getChildCount());
        // Child 0 is newest.png, as the click below confirms; the other thumbnails come from the
        // 20 x 40 portrait files.
        ImageView first = (ImageView) strip.getChildAt(0);
        // Landscape at 3 px per dp: 600x300, past 90000 pixels, so halved to 300x150.
        Bitmap thumb = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertEquals(300, thumb.getWidth());
        assertEquals(150, thumb.getHeight());
        // Portrait 20x40: 300x600, also halved, to 150x300.
        Bitmap portrait = ((BitmapDrawable) ((ImageView) strip.getChildAt(2)).getDrawable()).getBitmap();
        assertEquals(150, portrait.getWidth());
        assertEquals(300, portrait.getHeight());
        // A tap on a thumbnail opens ImageViewer with the file's absolute path.
        first.performClick();
        Intent viewer = shadowOf(menu).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), viewer.getStringExtra("uri"));
    }

    @Test
    public void emptyFolderShowsNoImageUntilAnImageIsSavedAndTheMenuResumes() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The controller is kept so the same activity can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<MainMenu> controller =
                Robolectric.buildActivity(MainMenu.class).setup();
        MainMenu menu = controller.get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.noImage).getVisibility());

        TestImages.writePng(new File(TestImages.glitchFolder(), "a.png"), 20, 20, 0);
        // Resuming rebuilds the strip, so the image written meanwhile now shows.
        controller.pause().resume();
        assertEquals(View.GONE, menu.findViewById(R.id.noImage).getVisibility());
        assertEquals(1, ((LinearLayout) menu.findViewById(R.id.recentlySavedContainer)).getChildCount());
    }

    @Test
    public void purchasedUsersGetNoAdsAndNoLoadingOverlay() {
        new SaveState(RuntimeEnvironment.getApplication()).savePurchase(true);
        // Only create runs: with a purchase saved, the overlay is already gone before start or
        // resume.
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).create().get();
        assertEquals(View.GONE, menu.findViewById(R.id.loadingl).getVisibility());
        // After the looper idles the banner still has no child, so no ad was loaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((AdView) menu.findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void anAdShownLatelyHidesTheOverlayAtOnceAndANewOneIsLoggedAsNotShown() {
        // The saved time alone marks an ad as shown lately, since the static field is cleared
        // next.
        new SaveState(RuntimeEnvironment.getApplication()).saveLastAds();
        AdmobConfig.lastShowAds = null;
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).create().get();
        assertEquals(View.GONE, menu.findViewById(R.id.loadingl).getVisibility());

        // Loading and then showing another interstitial this soon must make ads_not_show with err
        // 1 the first FirebaseAnalytics log entry.
        AdmobConfig.prepareInterstitialAds();
        shadowOf(Looper.getMainLooper()).idle();
        AdmobConfig.showAds();
        assertEquals("ads_not_show Bundle[{err=1}]", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }

    @Test
    public void theLoadingOverlayGoesAfterTenSecondsWhateverTheAd() {
        AdmobConfig.lastShowAds = null;
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).create().get();
        // With the ad listener removed, only the delayed hide can clear the overlay.
        AdmobConfig.setAdmobListener(null);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.loadingl).getVisibility());
        // Runs the main-looper tasks due within the next ten seconds, which include the hide.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals(View.GONE, menu.findViewById(R.id.loadingl).getVisibility());
    }

    @Test
    public void adsCountAsShownForFiveMinutes() {
        // isAdsShown needs a context to read the saved ad time.
        AdmobConfig.setCtx(RuntimeEnvironment.getApplication());
        // An ad four minutes ago counts as shown and one six minutes ago does not; null with
        // nothing saved counts as not shown.
        AdmobConfig.lastShowAds = new Date(System.currentTimeMillis() - 4 * 60 * 1000);
        assertTrue(AdmobConfig.isAdsShown());
        AdmobConfig.lastShowAds = new Date(System.currentTimeMillis() - 6 * 60 * 1000);
        assertFalse(AdmobConfig.isAdsShown());
        AdmobConfig.lastShowAds = null;
        assertFalse(AdmobConfig.isAdsShown());
        // With the field still null, a time saved in preferences is enough.
        new SaveState(RuntimeEnvironment.getApplication()).saveLastAds();
        assertTrue(AdmobConfig.isAdsShown());
    }
}
