/*
 * Robolectric tests of the smaller screens and helpers. They cover the Images grid and
 * ImageViewer, About, Gallery and FilterType, the Firebase messaging service, the newest-first
 * ordering of Pair, and the reward and purchase flags in SaveState. Images are written into the
 * TestImages glitch folder first, and read access is granted on the application shadow when a
 * screen must list them.
 */
package com.calretro.ashariwahyua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static void grantRead() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void imagesAsksForReadAccessThenShowsAFourColumnGridThatOpensTheViewer() throws Exception {
        // Without read access the screen only asks for it, and the grid has no adapter yet.
        File image = TestImages.writePng(new File(TestImages.glitchFolder(), "a.png"), 30, 20, 0);
        Images images = Robolectric.buildActivity(Images.class).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(images).getLastRequestedPermission().requestedPermissions[0]);
        RecyclerView grid = images.findViewById(R.id.imagegallery);
        assertEquals(null, grid.getAdapter());

        grantRead();
        // The grant is delivered by hand with request code 1712, which fills the grid.
        images.onRequestPermissionsResult(1712, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(1, grid.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((AdView) images.findViewById(R.id.adView)).getChildCount());
        RecyclerView.Adapter adapter = grid.getAdapter();
        // An item view is created and bound by hand for position 0, so its image can be clicked
        // without a layout pass.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
        adapter.bindViewHolder(holder, 0);
        // Cleared so the check below sees only the click's intent.
        shadowOf(images).clearNextStartedActivities();
        holder.itemView.findViewById(R.id.image).performClick();
        Intent viewer = shadowOf(images).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), viewer.getStringExtra("uri"));

        // Back goes up to the parent that the manifest names.
        images.onBackPressed();
        assertEquals(MainMenu.class.getName(),
                android.support.v4.app.NavUtils.getParentActivityIntent(images).getComponent().getClassName());
    }

    @Test
    public void imagesWithoutImagesShowsNoImageAndPurchasedUsersNoBanner() {
        grantRead();
        // Saved before the screen starts, so no banner is loaded.
        new SaveState(RuntimeEnvironment.getApplication()).savePurchase(true);
        Images images = Robolectric.buildActivity(Images.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, images.findViewById(R.id.noImage2).getVisibility());
        assertEquals(View.GONE, images.findViewById(R.id.imagegallery).getVisibility());
        assertEquals(0, ((AdView) images.findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void imageViewerShowsTheChosenImageAndAboutItsScreen() throws Exception {
        File image = TestImages.writePng(new File(TestImages.glitchFolder(), "b.png"), 30, 20, 0);
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class,
                new Intent().putExtra("uri", image.getAbsolutePath())).setup().get();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) viewer.findViewById(R.id.imageViewer)).getDrawable();
        // The viewer shows the file at its own 30 x 20 size.
        assertEquals(30, shown.getBitmap().getWidth());
        assertEquals(20, shown.getBitmap().getHeight());

        About about = Robolectric.buildActivity(About.class).setup().get();
        assertTrue(about.getWindow().getDecorView().findViewById(android.R.id.content).isShown());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void galleryShowsSavedImagesAndATapAsksAnotherAppToEditOne() throws Exception {
        // This class has no Before method, so the roots are forgotten here.
        TestImages.forgetFileProviderRoots();
        TestImages.writePng(new File(TestImages.glitchFolder(), "c.png"), 30, 20, 0);
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        GridLayout grid = gallery.findViewById(R.id.glidGallery);
        assertEquals(1, grid.getChildCount());
        // A quarter of the grid, less the margins, at 3 px per dp.
        ViewGroup.MarginLayoutParams tile = (ViewGroup.MarginLayoutParams) grid.getChildAt(0).getLayoutParams();
        // For a grid 1080 px wide, a tile is 270 - 18 = 252 px, square, with a 6 px left margin.
        assertEquals(grid.getWidth() / 4 - 18, tile.width);
        assertEquals(tile.width, tile.height);
        assertEquals(6, tile.leftMargin);
        // A tap asks another app to edit the file through a FileProvider URI that ends in the
        // file's name.
        grid.getChildAt(0).performClick();
        Intent edit = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("com.calretro.ashariwahyua.fileprovider", edit.getData().getAuthority());
        assertEquals("c.png", edit.getData().getLastPathSegment());

        FilterType filterType = Robolectric.buildActivity(FilterType.class).setup().get();
        assertNotNull(filterType.findViewById(android.R.id.content));
    }

    @Test
    public void theMessagingServiceReceivesADeliveredMessage() {
        // An array lets the anonymous subclass hand the message back to the test.
        final RemoteMessage[] received = new RemoteMessage[1];
        MyFirebaseMessagingService service = new MyFirebaseMessagingService() {
            @Override
            public void onMessageReceived(RemoteMessage remoteMessage) {
                super.onMessageReceived(remoteMessage);
                received[0] = remoteMessage;
            }
        };
        Bundle data = new Bundle();
        data.putString("title", "New filters");
        // The test expects the service to build a RemoteMessage from the intent's extras and pass
        // it on.
        service.onStartCommand(new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtras(data), 0, 1);
        assertEquals("New filters", received[0].getData().get("title"));

        Intent delivery = new Intent(FirebaseMessagingService.MESSAGING_EVENT)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest must route MESSAGING_EVENT to this service.
        assertEquals(MyFirebaseMessagingService.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().queryIntentServices(delivery, 0).get(0).serviceInfo.name);
    }

    @Test
    public void pairsSortNewestFirst() {
        File a = new File("a") {
            @Override
            public long lastModified() {
                // 5,000,000,000 ms is past the int range, so an ordering that cut the difference
                // of the two times to an int would sort these two the wrong way.
                return 5_000_000_000L;
            }
        };
        File b = new File("b") {
            @Override
            public long lastModified() {
                return 1L;
            }
        };
        Pair[] pairs = {new Pair(b), new Pair(a)};
        Arrays.sort(pairs);
        // The later time comes first after sorting.
        assertSame(a, pairs[0].f);
    }

    @Test
    public void aRewardLastsADayAndThePurchaseFlagOnlyWhenSaved() {
        SaveState state = new SaveState(RuntimeEnvironment.getApplication());
        assertFalse(state.isRewarded());
        assertFalse(state.isPurchased());
        long now = System.currentTimeMillis();
        // The reward time is written straight into the preferences: 23 hours ago still counts, 25
        // hours ago does not.
        state.preferences.edit().putLong("tsReward", now - 23L * 3600 * 1000).commit();
        assertTrue(state.isRewarded());
        state.preferences.edit().putLong("tsReward", now - 25L * 3600 * 1000).commit();
        assertFalse(state.isRewarded());
        state.savePurchase(true);
        assertTrue(state.isPurchased());
        // removePurchaseData clears the flag; with nothing saved, the last URI reads as empty.
        state.removePurchaseData();
        assertFalse(state.isPurchased());
        assertEquals("", state.getLastUri());
    }
}
