/*
 * Hosts the glitch editor: it loads the image whose path SaveState stored, caps its size and shows
 * it in a GPUImageView through the filter group held by GlitchFilters. Each options controller
 * calls back into this activity, which swaps one filter inside GlitchFilters, rebuilds the group,
 * sets it on the view and re-renders. A three-slot lock array records which option groups
 * currently show locked content. Any set slot shows the unlock banner and blocks saving, and a
 * purchase or a watched video clears all slots for the rest of the activity's life. Saving and
 * sharing pass a storage permission check and then run through a fresh DynamicSaver.
 */
package com.calretro.ashariwahyua.glitchdynamic;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.calretro.ashariwahyua.GpuFilters.GlitchColorFilters;
import com.calretro.ashariwahyua.GpuFilters.GlitchFilters;
import com.calretro.ashariwahyua.GpuFilters.GlitchScreenFilters;
import com.calretro.ashariwahyua.R;
import com.calretro.ashariwahyua.SaveState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class GlitchActivity extends AppCompatActivity implements DynamicOptionsCallback, OverlayOptionsCallback, ColorOptionsCallback, BrightnessOptionsCallback {
    private GPUImageView imageView;
    private GlitchFilters glitchFilters;
    private GPUImageFilter mFilter;
    private GPUImageView mGPUImageView;
    /**
     * Request code used both when asking for storage permission and when matching the answer in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_WRITE = 1990;
    /**
     * Once true, later showLockView calls clear every slot instead of setting one.
     */
    private boolean unlockAll = false;
    /**
     * One flag per lockable option group, indexed by the number given to showLockView and
     * removeLockView, so that number must be 0, 1 or 2.
     */
    private boolean[] locked = {false, false, false};
    /**
     * Kept in a field rather than passed along, because the save may resume later from
     * onRequestPermissionsResult.
     */
    private boolean share=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glitch);

        imageView = (GPUImageView) findViewById(R.id.imageView);
        SaveState ss = new SaveState(this);
        String lastUri = ss.getLastUri();

        // A missing or unreadable file, or one BitmapFactory cannot decode, leaves b null, and the
        // activity then closes before any view work.
        File f = new File(lastUri);
        Bitmap b = null;
        try (FileInputStream fis = new FileInputStream(f)) {
            b = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (b == null) {
            Toast.makeText(this, "Failed to load image", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Doubles keep the fraction in the ratio: 4000x3000 gives ratio 1.333 and becomes
        // 1440x1080, while 3000x4000 gives 0.75 and becomes 1080x1440. A square image takes the
        // else branch.
        double w = b.getWidth();
        double h = b.getHeight();
        float ratio = (float) (w / h);
        final double MAX_THRESHOLD = 1080;
        // scale the shorter side down to at most MAX_THRESHOLD pixels
        if (w > h) {
            if (h > MAX_THRESHOLD) {
                b = Bitmap.createScaledBitmap(b, (int) (MAX_THRESHOLD * ratio), (int) (MAX_THRESHOLD), false);
            }
        } else {
            if (w > MAX_THRESHOLD) {
                b = Bitmap.createScaledBitmap(b, (int) (MAX_THRESHOLD), (int) (MAX_THRESHOLD / ratio), false);
            }

        }
        // The ratio comes from the unscaled size; scaling keeps it up to integer rounding, so view
        // and bitmap agree.
        imageView.setRatio(ratio);
        imageView.setImage(b);
        // The filter group must exist before the option controllers below are created, because
        // every callback they fire writes into glitchFilters and rebuilds it.
        glitchFilters = new GlitchFilters(this);
        imageView.setFilter(glitchFilters.group);
        imageView.requestRender();


        GlitchDynamicOptions gdo;
        // These constructors look up views and attach listeners, so they must run after
        // setContentView.
        gdo = new GlitchDynamicOptions(this, this);
        DynamicMenuSelections d = new DynamicMenuSelections(this);
        gdo.prepareMenuOptions();

        GlitchColorOptions glitchColorOptions = new GlitchColorOptions(this, this);
        GlitchOverlayOptions glitchOverlayOptions = new GlitchOverlayOptions(this, this);
        GlitchBrightnessOptions glitchBrightnessOptions = new GlitchBrightnessOptions(this, this);

        // Both unlock paths set unlockAll and clear all slots; a purchase callback reporting
        // isLock true changes nothing.
        PurchaseItem p = new PurchaseItem(this, new PurchaseCallback() {
            @Override
            public void onChangeLock(boolean isLock) {
                if(!isLock) {
                    unlockAll = true;
                    doUnlockAll();
                }
            }
        });

        UnlockWithVideo v=new UnlockWithVideo(this, new UnlockWithVideoCallback() {
            @Override
            public void onUnlockedWithVideo() {
                unlockAll = true;
                doUnlockAll();
            }
        });
    }

    /**
     * Clears every slot, then refreshes the banner, which hides it since no slot is left set.
     */
    private void doUnlockAll() {
        for (int i = 0; i < locked.length; i++) {
            locked[i] = false;
        }
        showOrRemoveLock();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Returns true for every item, including ids not handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.action_save:
                share=false;
                checkPermissionAndSave();
                break;
            case R.id.action_share:
                share=true;
                checkPermissionAndSave();
                break;
        }

        return true;
    }

    /**
     * Saves at once when write permission is already held; otherwise asks for it, and the save
     * continues in onRequestPermissionsResult.
     */
    private void checkPermissionAndSave() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_WRITE);

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_WRITE);
            }
        } else {
            preSaving();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only this request code is handled; a grant resumes the save with the share flag set
            // earlier, and anything else shows the error dialog.
            case REQUEST_PERMISSION_WRITE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    preSaving();
                } else {
                    alertCantSave();
                }
                return;
            }
        }
    }

    /**
     * A new DynamicSaver per save means the file name timestamp is taken at this moment. The
     * loading view is shown only after the lock check passes, and DynamicSaver hides it once the
     * write succeeds or fails.
     */
    public void preSaving(){
        DynamicSaver ds = new DynamicSaver(this);
        for(int i=0;i<locked.length;i++){
            if(locked[i]){
                Toast.makeText(this, "Some Content is locked", Toast.LENGTH_LONG).show();
                return;
            }
        }
        findViewById(R.id.loadingsave).setVisibility(View.VISIBLE);
        ds.save(share);
    }
    public void alertCantSave(){
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage("Cannot save if you don't allow to access storage")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNeutralButton("OK", null)
                .show();
    }

    /**
     * Back goes to the parent activity rather than just finishing this one.
     */
    @Override
    public void onBackPressed(){
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public void onBrightnessChanged(int brightness) {
        // Progress is centred on 100: 100 gives brightness 0, 150 gives 0.5 and 0 gives -1. A
        // fresh filter replaces the old one, and the rebuilt group is set again so the view picks
        // up the change.
        glitchFilters.brightness=new GPUImageBrightnessFilter((brightness-100)/ 100f);
        glitchFilters.build();
        imageView.setFilter(glitchFilters.group);
        imageView.requestRender();
    }

    @Override
    public void onContrastChanged(int contrast) {
        // Progress maps linearly: 100 gives contrast 1.0, 50 gives 0.5 and 200 gives 2.0.
        glitchFilters.contrast=new GPUImageContrastFilter(contrast/ 100f);
        glitchFilters.build();
        imageView.setFilter(glitchFilters.group);
        imageView.requestRender();
    }

    @Override
    public void onColorChanged(int type) {
        // Numbers route by range: up to 5, negatives included, build a GlitchColorFilters of that
        // number; 6 to 8 a channel-weighted RGB filter; 9 halftone; 10 posterize. Any number above
        // 10 leaves the current colour filter and the view as they are.
        if (type <= 5) {
            GlitchColorFilters filters=new GlitchColorFilters(this, type);
            glitchFilters.glitchColorFilters = filters;
            glitchFilters.build();
            imageView.setFilter(glitchFilters.group);
            imageView.requestRender();
        } else if (type >= 6 && type <= 8) {
            // The neutral start value is always replaced, since only 6, 7 or 8 reach this switch.
            // Each case lifts one channel to 1.1 and lowers the other two to 0.8; type 7 gives red
            // 0.8, green 0.8, blue 1.1.
            GPUImageRGBFilter rgbFilter=new GPUImageRGBFilter(1f,1f,1f);
            switch (type) {
                case 6:
                    rgbFilter = new GPUImageRGBFilter(1.1f, 0.8f, 0.8f);
                    break;
                case 7:
                    rgbFilter = new GPUImageRGBFilter(0.8f, 0.8f, 1.1f);
                    break;
                case 8:
                    rgbFilter = new GPUImageRGBFilter(0.8f, 1.1f, 0.8f);
                    break;
            }
            glitchFilters.glitchColorFilters = rgbFilter;
            glitchFilters.build();
            imageView.setFilter(glitchFilters.group);
            imageView.requestRender();

        } else if (type == 9) {
            GPUImageHalftoneFilter halftoneFilter = new GPUImageHalftoneFilter();
            glitchFilters.glitchColorFilters = halftoneFilter;
            glitchFilters.build();
            imageView.setFilter(glitchFilters.group);
            imageView.requestRender();
        } else if (type == 10) {
            GPUImagePosterizeFilter posterizeFilter = new GPUImagePosterizeFilter();
            glitchFilters.glitchColorFilters = posterizeFilter;
            glitchFilters.build();
            imageView.setFilter(glitchFilters.group);
            imageView.requestRender();
        }
    }

    @Override
    public void onDynamicOptionsChanged(String name, int position, float value1, float value2, float value3) {

        // Name, position and the three values pass unchanged to the shift filters; only the
        // rebuild and render happen here.
        glitchFilters.glitchRshiftFilters.changeParam(name, position, value1, value2, value3);
        glitchFilters.build();
        imageView.setFilter(glitchFilters.group);
        imageView.requestRender();
    }

    @Override
    public void onOverlayOptionsChanged(int overlay) {
        // Numbers 1 to 15 each pick the raw resource of the same number; any other number leaves
        // is null, which removes the overlay.
        InputStream is = null;
        switch (overlay) {
            case 1:
                is = this.getResources().openRawResource(R.raw.overlay1);
                break;
            case 2:
                is = this.getResources().openRawResource(R.raw.overlay2);
                break;
            case 3:
                is = this.getResources().openRawResource(R.raw.overlay3);
                break;
            case 4:
                is = this.getResources().openRawResource(R.raw.overlay4);
                break;
            case 5:
                is = this.getResources().openRawResource(R.raw.overlay5);
                break;
            case 6:
                is = this.getResources().openRawResource(R.raw.overlay6);
                break;
            case 7:
                is = this.getResources().openRawResource(R.raw.overlay7);
                break;
            case 8:
                is = this.getResources().openRawResource(R.raw.overlay8);
                break;
            case 9:
                is = this.getResources().openRawResource(R.raw.overlay9);
                break;
            case 10:
                is = this.getResources().openRawResource(R.raw.overlay10);
                break;
            case 11:
                is = this.getResources().openRawResource(R.raw.overlay11);
                break;
            case 12:
                is = this.getResources().openRawResource(R.raw.overlay12);
                break;
            case 13:
                is = this.getResources().openRawResource(R.raw.overlay13);
                break;
            case 14:
                is = this.getResources().openRawResource(R.raw.overlay14);
                break;
            case 15:
                is = this.getResources().openRawResource(R.raw.overlay15);
                break;

        }
        if (is != null) {
            // A new overlay filter is made on each choice, so the amount set on the previous one
            // by onAmountChanged is not copied to it.
            glitchFilters.overlayFilter = new GlitchScreenFilters();
            Bitmap overlayBitmap = BitmapFactory.decodeStream(is);
            // The stream is closed once decoded; a failure to close is only logged and the decoded
            // bitmap is still used.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            glitchFilters.overlayFilter.setBitmap(overlayBitmap);
        } else {
            glitchFilters.overlayFilter = null;
        }
        glitchFilters.build();
        imageView.setFilter(glitchFilters.group);
        imageView.requestRender();
    }
    @Override
    public void onAmountChanged(float value) {
        // With no overlay chosen the amount is ignored; otherwise the existing filter is changed
        // in place, so the group is only re-rendered, not rebuilt.
        if(glitchFilters.overlayFilter==null){
            return;
        }
        glitchFilters.overlayFilter.changeParam(value);
        imageView.requestRender();
    }

    @Override
    public void removeLockView(int number) {
        // The banner is recomputed from all slots, so it stays visible while any other slot is
        // still set.
        locked[number]=false;
        showOrRemoveLock();
    }

    @Override
    public void showLockView(int number) {
        // After an unlock, a request to lock clears every slot instead.
        if(unlockAll){
            doUnlockAll();
        }else {
            locked[number]=true;
            showOrRemoveLock();
        }
    }

    /**
     * Shows the banner if any slot is set, and hides it only when all three are clear.
     */
    public void showOrRemoveLock(){
        for(int i=0;i<locked.length;i++){
            if(locked[i] ){
                findViewById(R.id.unlockDiv).setVisibility(View.VISIBLE);
                return;
            }
        }
        findViewById(R.id.unlockDiv).setVisibility(View.GONE);
    }
}
