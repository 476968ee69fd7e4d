/*
 * Loads an image file named by the "uri" extra, fits it to the on-screen viewport and shows it
 * through one of several glitch filters that the seek bars and filter buttons drive. Two readiness
 * signals, viewport size from the first layout pass and image size from decoding, are summed in
 * checkDone, and only when both have arrived are the preview and thumbnail built, the button
 * previews rendered and the first result shown. Every control change re-runs glitchIt on the
 * shared scaled bitmap; saving re-decodes the full file, filters it, writes a JPEG to a Glitch
 * folder on external storage and can then share it. Some filters set a lock that blocks saving and
 * sharing until a rewarded ad or a purchase clears it, with that state kept through SaveState.
 */
package com.calretro.ashariwahyua;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.ashariwahyua.renderscriptadapter.GlitchBlackProcess;
import com.calretro.ashariwahyua.renderscriptadapter.GlitchImageLineProcess;
import com.calretro.ashariwahyua.renderscriptadapter.GlitchImageProcess;
import com.calretro.ashariwahyua.renderscriptadapter.GlitchPosterizeProcess;
import com.calretro.ashariwahyua.renderscriptadapter.GlitchSaturationProcess;
import com.calretro.ashariwahyua.renderscriptadapter.GlitchThreeProcess;
import com.calretro.ashariwahyua.renderscriptadapter.GlitchZoomProcess;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@Deprecated
public class image_process extends AppCompatActivity   {

    /**
     * Filter adapters, all built with this activity as context in onCreate; glitchIt chooses among
     * them by filterType and uses gsp as a grey pre-pass when BWEnabled is set.
     */
    private GlitchBlackProcess gbp;
    private GlitchPosterizeProcess gpp;
    private GlitchImageProcess gip;
    private GlitchImageLineProcess gilp;
    private GlitchThreeProcess gtp;
    private GlitchZoomProcess gzp;
    private GlitchSaturationProcess gsp;


    private ImageView out;

    /**
     * Pixel size of the decoded image; ratio below is oriWidth / oriHeight and decides how
     * convertBitmap fits it.
     */
    double oriWidth, oriHeight;
    /**
     * Preview size from convertBitmap, kept as doubles and only cast to int when the bitmap is
     * scaled, so fractions are truncated.
     */
    double scaledHeight = 0, scaledWidth = 0;
    double ratio = 1;
    /**
     * Viewport size from the first layout pass; ratioView is width / height and is compared
     * against ratio to choose the limiting side.
     */
    double viewportWidth = 0, viewportHeight = 0, ratioView=1;

    /**
     * Filter parameters, refreshed from the seek bars on every glitchIt call, so they always hold
     * the values of the last render.
     */
    int rgbShift = 0;
    int seedUsed = 0;
    int intensity = 0;
    int thickness = 0;
    int brightness;
    int contrast;
    int saturation;
    /**
     * Selects the branch in glitchIt; it is only ever assigned string literals, and "r" is both
     * the start value and the value makeSample leaves behind.
     */
    String filterType = "r";
    /**
     * Base of the saved file name, made once per activity and reused, so a second save in the same
     * session finds the file and offers to replace it.
     */
    String image_name = "";
    /**
     * When true, glitchIt runs the saturation adapter on the input before the chosen filter.
     */
    private boolean BWEnabled;
    private double thumb_height, thumb_width;

    /**
     * Request code echoed back to onRequestPermissionsResult, which ignores any other code.
     */
    private static final int REQUEST_PERMISSION_WRITE = 1814;

    /**
     * scaled is the working preview bitmap every render reads; thumbnail is the smaller copy used
     * only to draw the filter button previews.
     */
    Bitmap scaled, src, thumbnail;

    SeekBar rgbSeek, seedSeek, intensitySeek, thicknessSeek, brightnessSeek, contrastSeek, saturationSeek;

    /**
     * Filter buttons; each shows a thumbnail rendered with its own filter and, when tapped,
     * selects that filter.
     */
    ImageView button_r, button_plr, button_blr, button_g, button_b, button_rr, button_gg, button_bb,
            button_wr, button_wg, button_wb, button_gt1, button_zoom1, button_zoom2, button_line1;

    ImageView resultView;
    /**
     * Path of the source image, read again by makeSrcBitmap on every save.
     */
    String filePath;

    private Bitmap mBitmapIn;
    private Bitmap mBitmapOut;

    /**
     * Decodes the whole file afresh at full resolution; any read error is printed and null is
     * returned, and the try-with-resources closes the stream either way.
     */
    Bitmap makeSrcBitmap() {
        Bitmap bm = null;

        File f = new File(filePath);
        try (InputStream in = new FileInputStream(f)) {
            bm = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bm;
    }

    /**
     * Pixels per density-independent pixel, used to size thumbnails at 100 dp on their limiting
     * side.
     */
    private float dptopx;
    /*ADS REWARD */
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set while a gated filter is selected without a reward or purchase; saving and sharing check
     * it and show alertlock instead.
     */
    private boolean locked = false;
    /**
     * True once a reward has been earned in this activity or SaveState reports one; addLock then
     * acts like removeLock.
     */
    private boolean getReward = false;
    /**
     * Remembers whether the pending save should share afterwards, since the permission result
     * arrives later in a separate callback.
     */
    private boolean lastShare = false;
    /**
     * Mirrors the purchase state from the billing callbacks; like getReward, it makes addLock
     * clear the lock.
     */
    private boolean unlocked= false;

    private GlitchImageBilling glitchImageBilling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Made at creation, so every save from this screen targets the same file until the user
        // picks CREATE NEW.
        image_name = generateImageName();

        setContentView(R.layout.activity_image_process);
        // prepareBilling looks up views by id, so it has to run after setContentView.
        prepareBilling();
        // Needed before convertBitmap runs, which can happen as soon as both readiness signals
        // arrive.
        dptopx = convRateDpToPx(getApplicationContext());

        // Adapters must exist before checkDone can reach its total and call glitchIt.
        gip = new GlitchImageProcess(this);
        gilp = new GlitchImageLineProcess(this);
        gbp = new GlitchBlackProcess(this);
        gpp = new GlitchPosterizeProcess(this);
        gtp = new GlitchThreeProcess(this);
        gzp = new GlitchZoomProcess(this);
        gsp = new GlitchSaturationProcess(this);

        resultView = findViewById(R.id.resultImage);

        // The viewport has no size until layout, so its size is read in a global layout callback
        // instead of here.
        final View viewport = findViewById(R.id.viewPort);
        ViewTreeObserver vto;

        vto = viewport.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Later layout passes would count again: listen once.
                viewport.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewportWidth = viewport.getWidth();
                viewportHeight = viewport.getHeight();
                // Example: a 1080 x 1200 viewport gives ratioView 0.9; checkDone(1) then marks the
                // layout half as ready.
                ratioView = viewportWidth/viewportHeight;
                checkDone(1);

            }
        });


        // Without extras no image is loaded, checkDone never reaches its total and nothing is
        // rendered.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            filePath = extras.getString("uri");
            // Concatenation turns a missing extra into the text "null" rather than a null
            // reference, so File gets a string and the failure surfaces when opening it.
            filePath = ""+filePath;

            try {
                File f = new File(filePath);
                InputStream in = null;
                try {
                    in = new FileInputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // If the file could not be opened, in stays null and decoding yields no bitmap.
                scaled = BitmapFactory.decodeStream(in);
                // Closes the stream only when it was opened.
                if (in != null) in.close();

                // When decoding produced no bitmap, getWidth throws here and the outer catch shows
                // a toast and finishes the activity.
                oriWidth = scaled.getWidth();
                oriHeight = scaled.getHeight();
                // Example: a 4000 x 3000 photo gives ratio 1.333; checkDone(2) marks the image
                // half as ready.
                ratio = oriWidth/oriHeight;
                checkDone(2);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("Failed to load image");
                finish(); }

        }

        final View layoutAdvance = findViewById(R.id.advanceSetting);
        final View layoutFilter = findViewById(R.id.chooseFilter);
        final View layoutBrightness = findViewById(R.id.brightnessSetting);

        final ImageButton buttonFilter = findViewById(R.id.buttonFilter);
        final ImageButton buttonAdvance = findViewById(R.id.buttonAdvance);
        final ImageButton buttonBrightness = findViewById(R.id.buttonBrightness);

        // The three tab buttons each show one settings panel, hide the other two and highlight
        // their own button while darkening the rest.
        buttonFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutAdvance.setVisibility(View.GONE);
                layoutFilter.setVisibility(View.VISIBLE);
                layoutBrightness.setVisibility(View.GONE);

                buttonFilter.setBackgroundColor(Color.parseColor("#222277"));
                buttonAdvance.setBackgroundColor(Color.parseColor("#111111"));
                buttonBrightness.setBackgroundColor(Color.parseColor("#111111"));
            } });

        buttonAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutAdvance.setVisibility(View.VISIBLE);
                layoutFilter.setVisibility(View.GONE);
                layoutBrightness.setVisibility(View.GONE);

                buttonAdvance.setBackgroundColor(Color.parseColor("#222277"));
                buttonBrightness.setBackgroundColor(Color.parseColor("#111111"));
                buttonFilter.setBackgroundColor(Color.parseColor("#111111"));
            } });

        buttonBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutAdvance.setVisibility(View.GONE);
                layoutFilter.setVisibility(View.GONE);
                layoutBrightness.setVisibility(View.VISIBLE);

                buttonBrightness.setBackgroundColor(Color.parseColor("#222277"));
                buttonAdvance.setBackgroundColor(Color.parseColor("#111111"));
                buttonFilter.setBackgroundColor(Color.parseColor("#111111"));
            } });

        // Every progress change re-renders the full preview, including the changes makeSample
        // makes in code, not just user drags.
        rgbSeek = (SeekBar) findViewById(R.id.rgbSeek);
        rgbSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { applyChange();   }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { } });

        seedSeek = (SeekBar) findViewById(R.id.seedSeek);
        seedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { applyChange(); }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { } });

        intensitySeek = (SeekBar) findViewById(R.id.intensitySeek);
        intensitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { applyChange();  }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { } });

        thicknessSeek = (SeekBar) findViewById(R.id.thicknessSeek);
        thicknessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { applyChange(); }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { } });

        brightnessSeek = (SeekBar) findViewById(R.id.brightnessSeek);
        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { applyChange(); }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { } });

        contrastSeek = (SeekBar) findViewById(R.id.contrastSeek);
        contrastSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { applyChange(); }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { } });

        saturationSeek = (SeekBar) findViewById(R.id.saturationSeek);
        saturationSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { applyChange(); }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { } });

        button_r = (ImageView)findViewById(R.id.b_filter_r);
        button_plr = (ImageView)findViewById(R.id.b_filter_plr);
        button_blr = (ImageView)findViewById(R.id.b_filter_blr);
        button_g = (ImageView)findViewById(R.id.b_filter_g);
        button_b = (ImageView)findViewById(R.id.b_filter_b);
        button_rr = (ImageView)findViewById(R.id.b_filter_rr);
        button_gg = (ImageView)findViewById(R.id.b_filter_gg);
        button_bb = (ImageView)findViewById(R.id.b_filter_bb);
        button_wr = (ImageView)findViewById(R.id.b_filter_wr);
        button_wg = (ImageView)findViewById(R.id.b_filter_wg);
        button_wb = (ImageView)findViewById(R.id.b_filter_wb);
        button_gt1 = (ImageView)findViewById(R.id.b_filter_gt1);
        button_zoom1 = (ImageView)findViewById(R.id.b_filter_zoom1);
        button_zoom2 = (ImageView)findViewById(R.id.b_filter_zoom2);
        button_line1 = (ImageView)findViewById(R.id.b_filter_line1);


        // The filter buttons set BWEnabled and filterType and re-render; removeLock leaves the
        // filter free, while addLock gates it behind a reward or purchase.
        button_r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLock();
                BWEnabled = false;
                filterType = "r";
                applyChange();
            }
        });

        button_blr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLock();
                BWEnabled = false;
                filterType = "blr";
                applyChange();
            }
        });

        button_plr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLock();
                BWEnabled = false;
                filterType = "plr";
                applyChange();
            }
        });

        button_g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLock();
                BWEnabled = false;
                filterType = "g";
                applyChange();
            }
        });

        button_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLock();
                BWEnabled = false;
                filterType = "b";
                applyChange();
            }
        });

        button_rr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLock();
                BWEnabled = false;
                filterType = "rr";
                applyChange();
            }
        });

        button_gg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLock();
                BWEnabled = false;
                filterType = "gg";
                applyChange();
            }
        });

        button_bb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLock();
                BWEnabled = false;
                filterType = "bb";
                applyChange();
            }
        });


        /*BW Enabled*/

        button_wr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same red filter as button_r with the grey pre-pass added; this one is left
                // ungated.
                removeLock();
                BWEnabled = true;
                filterType = "r";
                applyChange();
            }
        });

        button_wg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gated: unless a reward or purchase is active, addLock marks the state locked and
                // shows the unlock panel, yet the preview still renders.
                addLock();
                BWEnabled = true;
                filterType = "g";

                applyChange();
            }
        });

        button_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLock();
                BWEnabled = true;
                filterType = "b";

                applyChange();
            }
        });

        button_gt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gated like the grey green and blue buttons; gt1 reads only shift, brightness and
                // contrast in glitchIt.
                addLock();
                BWEnabled = false;
                filterType = "gt1";

                applyChange();
            }
        });

        button_zoom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here BWEnabled is set before removeLock, unlike the other buttons; the two steps
                // do not depend on each other.
                BWEnabled = false;
                removeLock();
                filterType = "zoom1";

                applyChange();
            }
        });

        button_zoom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BWEnabled = false;
                removeLock();
                filterType = "zoom2";

                applyChange();
            }
        });

        button_line1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BWEnabled = false;
                removeLock();
                filterType = "line1";

                applyChange();
            }
        });



        // Restores a stored reward before the ad listener is set up, so a reward earned earlier
        // hides the unlock panel at once.
        isRewarded();
        prepareRewardedAds();

    }

    /**
     * Timestamp to the second with a 14-digit yyyyMMddHHmmss pattern, so two names made within the
     * same second are identical.
     */
    private String generateImageName() {
        Date dateNow = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateString = formatter.format(dateNow);
        String imageName = "GLITCH_" + dateString;
        return  imageName;
    }

    /**
     * With a reward or purchase active this only clears the lock; otherwise it sets locked and
     * shows the unlock panel.
     */
    private void addLock(){
        if(getReward||unlocked){
            removeLock();
        }
        else {
            locked = true;
            LinearLayout div = (LinearLayout) findViewById(R.id.unlockDiv);
            div.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the flag and hides the unlock panel, whatever the reward or purchase state.
     */
    private void removeLock(){
        locked = false;
        LinearLayout div = (LinearLayout) findViewById(R.id.unlockDiv);
        div.setVisibility(View.GONE);
    }

    /**
     * Sum of readiness flags: layout adds 1 and the image adds 2, so 3 is reached only with both,
     * in either order; a repeat of either signal would skip past 3.
     */
    int isDone=0;
    // Runs once both the viewport layout (1) and the source image (2) are ready
    private void checkDone(int done){
        isDone+=done;
        if(isDone==3){
            // convertBitmap must come first, because makeSample reads thumbnail and applyChange
            // reads the resized scaled bitmap.
            convertBitmap();
            makeSample();
            applyChange();}
    }

    /**
     * Fits the preview to the viewport's limiting side: a relatively wider viewport fixes the
     * height, otherwise the width is fixed. Example: viewport 1080 x 1200 (0.9) with image ratio
     * 1.333 takes the else branch, giving 1080 x 810 and, at dptopx 2, a 200 x 150 thumbnail.
     */
    private void convertBitmap(){
        if(ratioView>ratio){
            scaledHeight = viewportHeight;
            scaledWidth = scaledHeight * ratio;
            thumb_height = 100 * dptopx;
            thumb_width = thumb_height * ratio;
        }
        else{
            scaledWidth = viewportWidth;
            scaledHeight = scaledWidth / ratio;
            thumb_width = 100 * dptopx;
            thumb_height = thumb_width / ratio;
        }

        // Caps the preview area. The coefficient multiplies each side, so the area shrinks by its
        // square: 1080 x 810 = 874,800 gives coef about 0.686 and a preview near 741 x 556, about
        // 412,000 pixels.
        if(scaledWidth*scaledHeight>600000){
            float coef = (float) 600000 / ((float) scaledWidth*(float)scaledHeight);
            scaledWidth*=coef;
            scaledHeight*=coef;
        }

        // Same cap for thumbnails at 90,000; a 200 x 150 thumbnail (30,000) passes through
        // unchanged.
        if(thumb_height*thumb_width>90000){
            float coef = (float) 90000 / ((float) thumb_width*(float)thumb_height);
            thumb_width*=coef;
            thumb_height*=coef;
        }

        // Replaces the decoded image with a copy at preview size, sampled without filtering; the
        // full-resolution pixels are dropped here, which is why saving decodes the file again.
        scaled = Bitmap.createScaledBitmap(scaled, (int) scaledWidth, (int) scaledHeight, false);
        // Built from the already resized preview, so thumbnails never read the full image.
        thumbnail = Bitmap.createScaledBitmap(scaled, (int) thumb_width, (int) thumb_height, false);


    }

    private void requestSaving(){
    }

    /**
     * Saving may leave scaled at full resolution, so it is reloaded and fitted again, which also
     * rebuilds thumbnail.
     */
    private void afterSaving(){
        scaled = makeSrcBitmap();
        convertBitmap();
    }

    /**
     * Gate for both save and share: locked stops here with an alert. A share saves over the
     * current name without asking; a plain save asks first when the file already exists.
     */
    private void saving(){
        final boolean shareAfterSave = lastShare;

        if(locked) {
            alertlock();
            return;
        }

        if(shareAfterSave){
            saveAfterDialog(shareAfterSave, true);
        }
        else {
            if(fileExist()){
                dialogReplace(shareAfterSave);
            }else{
                saveAfterDialog(shareAfterSave, true);
            }
        }
    }

    /**
     * Builds the same folder and file name as saveImage, so the two must stay in step; mkdirs runs
     * here as a side effect even when nothing is saved.
     */
    private boolean fileExist(){
        String namePrefix = "Glitch-";
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/Glitch/");
        myDir.mkdirs();
        String fname = namePrefix + image_name + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists())
            return true;
        else
            return false;
    }

    /**
     * CREATE NEW arrives with sameFilename false and gets a fresh timestamped name. For "blr" and
     * "plr" the preview-sized scaled bitmap is filtered and saved; every other filter re-decodes
     * the full file first, so it saves at full resolution.
     */
    private void saveAfterDialog(boolean shared, boolean sameFilename){
        if(!sameFilename){
            image_name = generateImageName();
        }
        String savedFilePath;
        if (filterType == "blr" || filterType == "plr"){
        }
        else{
            scaled = makeSrcBitmap();
        }
        // glitchIt reads the seek bars as they stand now, so the saved image matches the current
        // settings; a null path means the write failed.
        savedFilePath = saveImage(glitchIt(scaled), image_name);
        showToast(savedFilePath != null ? "Image Saved in Glitch Folder" : "Failed to save image");
        // Runs after failures too, so the preview is always restored to viewport size.
        afterSaving();
        // Shares only when a file was actually written.
        if(shared && savedFilePath != null) doShare(savedFilePath);
    }

    /**
     * From Android N on, file URIs may not be handed to other apps, so a FileProvider content URI
     * is used; its authority string has to match the provider declared for the app.
     */
    private void doShare(String filePath){
        File file = new File(filePath);

        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(this, "com.calretro.ashariwahyua.fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, fileUri);
        share.putExtra(Intent.EXTRA_TEXT, "I just create amazing image using Onetap Glitch - Photo editor. Download now on Google Playstore: https://app.example/download");
        startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Overwrites any file of the same name, writes a JPEG at quality 90 through a
     * try-with-resources stream, then asks the media scanner to index it so galleries list it. Any
     * exception returns null; success returns the absolute path.
     */
    private String saveImage(Bitmap finalBitmap, String image_name) {
        String namePrefix = "Glitch-";
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/Glitch/");
        myDir.mkdirs();
        String fname = namePrefix + image_name + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists()) file.delete();

        try {
            try (FileOutputStream out = new FileOutputStream(file)) {

                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                out.flush();
            }
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();

    }

    private void showToast(String txt) {
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
    }

    /**
     * Core render, used for the preview, the thumbnails and saving. The seek bars are read on
     * every call: rgbShift is progress minus 500, so 750 gives 250 and 1000 gives 500, and
     * brightness and contrast are progress minus 50, so 50 means no change.
     */
    private Bitmap glitchIt(Bitmap input) {
        Bitmap output = Bitmap.createBitmap(input);
        Bitmap preproc;

        // With BWEnabled the saturation adapter's result is what every branch filters; otherwise
        // the copy of the input is used.
        if (BWEnabled){
            preproc = gsp.filter(input);
        }
        else {
            preproc = output;
        }

        rgbShift = rgbSeek.getProgress() - 500 ;

        intensity = intensitySeek.getProgress();

        thickness = thicknessSeek.getProgress();
        seedUsed= seedSeek.getProgress();

        brightness = brightnessSeek.getProgress() - 50;
        contrast = contrastSeek.getProgress() - 50;

        //Select array

         double[][] selectSeedArray = Seed.seedArray[seedUsed];

        Bitmap bmp = Bitmap.createBitmap(preproc);

        // gt1 takes only shift, brightness and contrast; the zoom branch passes filterType so one
        // adapter serves both zoom variants.
        if(filterType.equals("gt1")){
            output = gtp.filter(preproc, rgbShift, brightness, contrast);
        }
        else if (filterType.equals("zoom1") || filterType.equals("zoom2")){
            output = gzp.filter(preproc, filterType,rgbShift, intensity, thickness, brightness, contrast, selectSeedArray);
        }
        else if (filterType.equals("plr")){
            // plr and blr run a posterize or black pre-pass and then the main adapter with channel
            // "r"; line1 uses the line adapter with "r".
            Bitmap preBWProc = gpp.filter(preproc,1);
            output = gip.filter(preBWProc, "r", rgbShift, intensity, thickness, brightness, contrast, selectSeedArray);
        }
        else if(filterType.equals("blr")){
            Bitmap preBWProc = gbp.filter(preproc,1);
            output = gip.filter(preBWProc,"r",  rgbShift, intensity, thickness, brightness, contrast, selectSeedArray);
        }
        else if (filterType.equals("line1")){
            output = gilp.filter(preproc, "r", rgbShift, intensity, thickness, brightness, contrast, selectSeedArray);
        }
        else {
            // The remaining keys (r, g, b, rr, gg, bb) go to the main adapter unchanged as its
            // channel argument.
            output = gip.filter(preproc, filterType, rgbShift, intensity, thickness, brightness, contrast, selectSeedArray);
        }

        return output;
    }

    /**
     * Renders from scaled into the result view on the calling thread; seek bar listeners land here
     * on every progress change.
     */
    private void applyChange() {

        resultView.setImageBitmap(glitchIt(scaled));
    }

    /**
     * Renders each filter on the thumbnail with strong settings (shift +500, intensity 75,
     * thickness 250) and sets it as that button's image. Buttons that differ only by the grey
     * pre-pass reuse the current filterType with BWEnabled toggled. At the end the defaults shift
     * +250, intensity 50 and thickness 150 are set with filter "r" and BWEnabled false; each
     * setProgress also re-renders the main preview.
     */
    private void makeSample() {

        rgbSeek.setProgress(1000);
        intensitySeek.setProgress(75);
        thicknessSeek.setProgress(250);


        filterType = "r";
        Bitmap bprr = glitchIt(thumbnail);
        button_r.setImageBitmap(bprr);

        BWEnabled = true;
        Bitmap bprwr = glitchIt(thumbnail);
        button_wr.setImageBitmap(bprwr);

        BWEnabled = false;

        filterType = "plr";
        Bitmap bpplr = glitchIt(thumbnail);
        button_plr.setImageBitmap(bpplr);

        filterType = "blr";
        Bitmap bpblr = glitchIt(thumbnail);
        button_blr.setImageBitmap(bpblr);

        filterType = "g";
        Bitmap bpg = glitchIt(thumbnail);
        button_g.setImageBitmap(bpg);

        BWEnabled = true;
        Bitmap bpg1 = glitchIt(thumbnail);
        button_wg.setImageBitmap(bpg1);

        BWEnabled = false;

        filterType = "b";
        Bitmap bpb1 = glitchIt(thumbnail);
        button_b.setImageBitmap(bpb1);

        BWEnabled = true;
        Bitmap bpwb = glitchIt(thumbnail);
        button_wb.setImageBitmap(bpwb);

        BWEnabled = false;

        filterType = "rr";
        Bitmap bprrr = glitchIt(thumbnail);
        button_rr.setImageBitmap(bprrr);
        filterType = "gg";
        Bitmap bpgg = glitchIt(thumbnail);
        button_gg.setImageBitmap(bpgg);
        filterType = "bb";
        Bitmap bpbb = glitchIt(thumbnail);
        button_bb.setImageBitmap(bpbb);
        filterType = "gt1";
        Bitmap bpgt1 = glitchIt(thumbnail);
        button_gt1.setImageBitmap(bpgt1);
        filterType = "zoom1";
        Bitmap bpzoom1 = glitchIt(thumbnail);
        button_zoom1.setImageBitmap(bpzoom1);
        filterType = "zoom2";
        Bitmap bpzoom2 = glitchIt(thumbnail);
        button_zoom2.setImageBitmap(bpzoom2);
        filterType = "line1";
        Bitmap bpline1 = glitchIt(thumbnail);
        button_line1.setImageBitmap(bpline1);

        filterType = "r";
        rgbSeek.setProgress(750);
        intensitySeek.setProgress(50);
        thicknessSeek.setProgress(150);
    }

    /**
     * Draws a red box over the right third and top quarter with "NEW" in white, directly on the
     * bitmap passed in, so that bitmap is changed and must be mutable. Example: a 300 x 200 bitmap
     * gets a box from x 200 to 300 and y 0 to 50.
     */
    public Bitmap new_icon(Bitmap bmp){
        Bitmap r_b = bmp;
        Canvas canvas = new Canvas(r_b);

        Paint paint = new Paint();

        paint.setColor(Color.RED);
        canvas.drawRect(r_b.getWidth() * 2 / 3, 0 , r_b.getWidth(), r_b.getHeight() / 4, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(30);
        canvas.drawText("NEW", r_b.getWidth() * 2 / 3 + 5 , r_b.getHeight() / 4 - 5 , paint);
        return r_b;
    }
    /**
     * A BitmapDrawable yields its own bitmap; any other drawable is drawn into a new ARGB_8888
     * bitmap at its intrinsic size. Drawables with no intrinsic size report -1, which createBitmap
     * rejects.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * densityDpi divided by the 160 dpi baseline, for example 480 dpi gives 3.0.
     */
    public static float convRateDpToPx(Context context){
        return context.getResources().getDisplayMetrics().densityDpi / (float)DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Save clears lastShare before the permission check; share goes through share(), which sets
     * it. Every item reports handled, including unknown ids.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.action_save:
                lastShare = false;
                checkPermissionAndSave();
                break;
            case R.id.action_share:
                share();
                break;
        }
        return true;
    }

    /**
     * Checks the lock before asking for permission, so a locked share shows the alert without a
     * permission prompt.
     */
    private void share(){
        if(locked){
            alertlock();
        }
        else {
            lastShare = true;
            checkPermissionAndSave();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes to the parent activity rather than simply finishing this one.
        NavUtils.navigateUpFromSameTask(this);
    }


    /*ADS REWARD*/
    public void showAds(){
        // Only shows a loaded ad; the ad button stays disabled until loading succeeds.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    /**
     * If SaveState reports a stored reward, the lock is treated as lifted and the unlock panel
     * hidden.
     */
    public void isRewarded(){
        SaveState ss = new SaveState(this);
        if(ss.isRewarded()){
            getReward = true;
            LinearLayout div = (LinearLayout) findViewById(R.id.unlockDiv);
            div.setVisibility(View.GONE);
        }
    }

    /**
     * The ad button starts disabled and opens a confirmation panel; confirming hides the panel and
     * shows the ad. The listener enables the button once an ad loads, and onRewarded grants the
     * reward for this activity, persists it and shows alertUnlock.
     */
    public void prepareRewardedAds(){
        findViewById(R.id.adsButton).setEnabled(false);
        findViewById(R.id.adsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.confirm_try).setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.cancelTryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.confirm_try).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.confirmTryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.confirm_try).setVisibility(View.GONE);
                showAds();
            }
        });


        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                findViewById(R.id.adsButton).setEnabled(true);
                System.out.println("ads ready");
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // getReward makes later addLock calls clear the lock; the current locked value
                // stays as it is until a filter is tapped again.
                getReward = true;
                LinearLayout div = (LinearLayout) findViewById(R.id.unlockDiv);
                div.setVisibility(View.GONE);
                SaveState ss = new SaveState(image_process.this);
                ss.saveLastRewarded();
                alertUnlock();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Toast.makeText(image_process.this, "Failed to load video", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

        // Loading starts once the listener is attached, so the load result always reaches it.
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build());

    }

    /**
     * Shown when save or share is tried while locked; OK only dismisses it.
     */
    public void alertlock(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Locked");
        alertDialog.setMessage("This content is locked");

        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    /**
     * Shown from onRewarded after the reward has been stored.
     */
    public void alertUnlock(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Congratulations");
        alertDialog.setMessage("You have unlocked all feature for one day");

        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    /**
     * Shown when the storage permission request comes back denied or cancelled.
     */
    public void alertCantSave(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Error");
        alertDialog.setMessage("Cannot save if you don't allow to access storage");

        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    /**
     * Asks what to do with an existing file: REPLACE saves under the current name, CREATE NEW
     * makes a fresh name first. The share flag is carried through either way; from Lollipop on,
     * the platform material alert theme is used.
     */
    public void dialogReplace(final boolean shared){
        AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(this);
        }
        alertDialogBuilder.setTitle("Replace File");
        alertDialogBuilder
                .setMessage("File already exist. Replace or create new?")
                .setPositiveButton("REPLACE", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int id) {
                        saveAfterDialog(shared, true);
                    }
                })

                .setNegativeButton("CREATE NEW", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int id) {
                        saveAfterDialog(shared, false);
                    }
                })

                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Saves straight away only when permission is already granted; otherwise it requests it and
     * onRequestPermissionsResult continues the save. Both rationale branches send the same
     * request.
     */
    private void checkPermissionAndSave() {
        if (ContextCompat.checkSelfPermission(image_process.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //ask for permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(image_process.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(image_process.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE);
            } else {
                ActivityCompat.requestPermissions(image_process.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE);
            }

        } else {
            saving();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResults) {
        // Other request codes return early; an empty result array, as on a cancelled prompt,
        // counts as denied.
        boolean permissionGranted = false;
        switch (requestCode) {
            case REQUEST_PERMISSION_WRITE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                } else {
                    permissionGranted = false;
                }
                break;
            default:
                return;
        }

        if (permissionGranted == true) {
            saving();
        } else {
            alertCantSave();
        }
    }

    /**
     * Creates the billing wrapper with a listener and starts it. When billing is ready the
     * purchase is queried, and the result is stored and copied into unlocked. A successful
     * purchase stores true, sets unlocked and clears the lock, while failure shows a dialog. The
     * buy and reset buttons are wired here as well.
     */
    void prepareBilling(){
        glitchImageBilling = new GlitchImageBilling(this, new GlitchImageBillingListener() {
            @Override
            public void onGetPriceSuccess(String price) {
                ((TextView) findViewById(R.id.priceTextView)).setText("PRICE : "+price);
            }

            @Override
            public void onPurchaseSuccess() {
                SaveState ss= new SaveState(image_process.this);
                ss.savePurchase(true);
                unlocked = true;
                removeLock();
            }

            @Override
            public void onQueryPurchaseSuccess(boolean isPurchased) {
                SaveState ss= new SaveState(image_process.this);
                ss.savePurchase(isPurchased);
                unlocked = isPurchased;
                Toast.makeText(image_process.this, "purchase state :"+isPurchased, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onBillingReady() {
                glitchImageBilling.queryPurchase();
            }

            @Override
            public void onBillingDisconnected() {
                Toast.makeText(image_process.this, "failed to connect to android store", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPurchaseFailed() {
                showPurchaseFailedDialog();
            }
        });
        glitchImageBilling.prepareBilling();

        findViewById(R.id.purchaseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.confirm_buy).setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.cancelBuyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.confirm_buy).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.confirmBuyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.confirm_buy).setVisibility(View.GONE);
                glitchImageBilling.doPurchase();
            }
        });

        findViewById(R.id.resetButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPurchase();
            }
        });

    }

    private void resetPurchase(){
        // Clears the flag and stored record before forceConsume runs; a lock already cleared is
        // not set again until a gated filter is tapped and addLock reads the flags.
        unlocked = false;
        SaveState ss= new SaveState(image_process.this);
        ss.removePurchaseData();
        glitchImageBilling.forceConsume();
    }

    /**
     * Shown from the billing listener's onPurchaseFailed; OK only dismisses it.
     */
    public void showPurchaseFailedDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Purchase failed");
        alertDialog.setMessage("Your purchase failed, please try again.");

        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }
}
