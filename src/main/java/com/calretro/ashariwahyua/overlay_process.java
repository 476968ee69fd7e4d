/*
 * Lets the user put one of eleven overlay images over a photo read from the file path given in the
 * "uri" extra, adjust the result with seek bars, and save or share it as a JPEG. Rendering waits
 * until both the viewport has been measured and the photo has been decoded. checkDone adds 1 for
 * the first and 2 for the second, and only a total of 3 runs convertBitmap, makeSample and
 * applyChange. Each render goes through glitchIt, which reads the seek bars and blendImageNum,
 * shifts colour channels with GlitchImageProcess and blends the overlay with GlitchOverlayProcess.
 * Overlays 7 to 11 set locked unless a rewarded ad or a purchase has given access, and saving or
 * sharing while locked only shows a dialog. A save goes from the menu through the permission
 * check, saving, an optional replace dialog and saveAfterDialog, which renders the full-resolution
 * file and then restores the preview-size bitmap.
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
import android.graphics.Rect;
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
import android.support.v4.content.res.ResourcesCompat;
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

import com.calretro.ashariwahyua.renderscriptadapter.GlitchImageProcess;
import com.calretro.ashariwahyua.renderscriptadapter.GlitchOverlayProcess;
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
public class overlay_process extends AppCompatActivity {


    /**
     * Thumbnail width in pixels, set by convertBitmap from a 100 dp base and capped by area
     * together with thumb_height.
     */
    private double thumb_width;

    /**
     * ratio is width over height of the decoded photo; for example, 4000x3000 gives 1.333. The
     * scaled sizes are the preview target that convertBitmap derives from it.
     */
    double oriWidth = 0, oriHeight = 0, scaledHeight = 0, scaledWidth = 0, ratio = 1;
    /**
     * Size of the viewPort view, read once on its first layout; ratioView is its width over
     * height, for example 1080x1500 gives 0.72.
     */
    double viewportWidth = 0, viewportHeight = 0, ratioView=1;

    /**
     * Kept so makeSrcBitmap can decode the full-resolution photo again at save time, after scaled
     * has been shrunk.
     */
    String filePath;

    /**
     * rgbShift is recomputed from rgbSeek on every glitchIt call. seedUsed indexes Seed.seedArray
     * and is 0 throughout the shown code, so the first entry is always used.
     */
    int rgbShift =0, seedUsed = 0, intensity=0,thickness=0;
    String filterType = "r";
    /**
     * Overlay selection read by glitchIt. The values 2 to 11 pick the matching raw resource, and
     * any other value, 1 included, falls back to overlay1.
     */
    int blendImageNum=1;

    private Bitmap mBitmapIn,mBitmapOut;
    /**
     * gip blends the overlay and gi applies the channel shift; both are built once in onCreate and
     * reused for every render.
     */
    private GlitchOverlayProcess gip;
    private GlitchImageProcess gi;

    private ImageView out;

    SeekBar intensitySeek, thicknessSeek, rgbSeek, seedSeek,amountSeek,brightnessSeek,contrastSeek,saturationSeek;
    ImageView button_o1,button_o2,button_o3,button_o4,button_o5,button_o6,button_o7,button_o8,button_o9,button_o10,button_o11,resultView;
    /**
     * scaled is the working bitmap. It holds the preview-size photo, except during
     * saveAfterDialog, where it briefly holds the full-resolution one. thumbnail is the small copy
     * used for the eleven overlay buttons.
     */
    Bitmap scaled,src,thumbnail;
    /**
     * Offsets centred on progress 50, recomputed by glitchIt before each blend.
     */
    int brightness,contrast,saturation;

    private double thumb_height;
    /**
     * Pixels per dp, for example 3.0 at 480 dpi, used to size the thumbnail.
     */
    private float dptopx;

    private GlitchImageBilling glitchImageBilling;

    private boolean BWEnabled;

    private RewardedVideoAd mRewardedVideoAd;

    /**
     * True while a gated overlay (7 to 11) is selected without entitlement. saving and share
     * refuse to proceed while it is set.
     */
    private boolean locked = false;
    /**
     * Set by a finished rewarded video or by the stored reward in SaveState; addLock and
     * locked_icon both honour it.
     */
    private boolean getReward = false;
    /**
     * Tells saving, after the asynchronous permission flow, whether this save should also open the
     * share chooser.
     */
    private boolean lastShare = false;
    /**
     * Set from the billing listener when a purchase exists or succeeds; addLock treats it like a
     * reward.
     */
    private boolean unlocked = false;
    /**
     * Base name of the output file. It is kept between saves so a second save targets the same
     * file and triggers the replace dialog.
     */
    String image_name = "";

    /**
     * Sum of checkDone increments. The two sources add 1 and 2, so 3 is reached only after both
     * have reported, whatever their order.
     */
    int isDone = 0;

    /**
     * Decodes the photo at filePath at full size. An open failure is caught as an IOException and
     * leaves the result null, and undecodable data also yields null from decodeStream.
     */
    Bitmap makeSrcBitmap(){
        Bitmap src = null;
        File imgFile = new  File(filePath);
        try {
            FileInputStream in = new FileInputStream(imgFile);
            src = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return src;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Named once per activity, so repeated saves go to one file until the user picks CREATE
        // NEW.
        image_name = generateImageName();

        setContentView(R.layout.activity_overlay_process);

        // Runs after setContentView because prepareBilling looks up views of this layout.
        prepareBilling();

        // Needed before checkDone can reach 3, since convertBitmap sizes the thumbnail from it.
        dptopx = convRateDpToPx(getApplicationContext());
        gip = new GlitchOverlayProcess(this);
        gi = new GlitchImageProcess(this);
        resultView = (ImageView)findViewById(R.id.resultImage);

        final View viewport = findViewById(R.id.viewPort);
        // The view has no size until it is laid out, so its dimensions are taken in a layout
        // listener and not directly here.
        viewport.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Later layout passes would count again: listen once.
                viewport.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewportWidth = viewport.getWidth();
                viewportHeight = viewport.getHeight();
                ratioView = viewportWidth/viewportHeight;

                // Adds 1 to isDone: the viewport half of the readiness count.
                checkDone(1);
            }
        });



        // Without extras nothing is loaded, checkDone(2) never runs, and no preview is ever
        // rendered.
        Bundle intent = getIntent().getExtras();
        if(intent != null) {
            String filename = intent.getString("uri");
            // String concatenation turns a missing "uri" value into the text "null" and not a null
            // reference.
            filePath = ""+filename;
            try {
                // Any failure in this block ends in the catch below, which toasts and closes the
                // activity. That covers a file that cannot be opened and leaves in null, or data
                // that leaves scaled null before getWidth.
                File imgFile = new  File(filename);
                FileInputStream in = null;
                try {
                    in = new FileInputStream(imgFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                scaled = BitmapFactory.decodeStream(in);
                if (in != null) in.close();

                //convert image size bitmap
                oriWidth = scaled.getWidth();
                oriHeight = scaled.getHeight();
                // Aspect ratio compared later with ratioView to choose between height-bound and
                // width-bound fitting.
                ratio = oriWidth/oriHeight;

                // Adds 2 to isDone: the image half of the readiness count.
                checkDone(2);

            } catch (Exception e) {
                e.printStackTrace();
                showToast("Failed to load image");
                finish();
            }
        }

        // Three settings panels share one area; each tab button below shows its own panel, hides
        // the other two and highlights itself.
        final View layoutAdvance = findViewById(R.id.advanceSetting);
        final View layoutFilter = findViewById(R.id.chooseFilter);
        final View layoutBrightness = findViewById(R.id.brightnessSetting);

        final ImageButton buttonFilter = (ImageButton) findViewById(R.id.buttonFilter);
        final ImageButton buttonAdvance = (ImageButton) findViewById(R.id.buttonAdvance);
        final ImageButton buttonBrightness = (ImageButton)findViewById(R.id.buttonBrightness);

        buttonFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutAdvance.setVisibility(View.GONE);
                layoutFilter.setVisibility(View.VISIBLE);
                layoutBrightness.setVisibility(View.GONE);

                // The active tab gets this colour and the other two get the dark default, so
                // exactly one tab looks selected.
                buttonFilter.setBackgroundColor(Color.parseColor("#222277"));
                buttonAdvance.setBackgroundColor(Color.parseColor("#111111"));
                buttonBrightness.setBackgroundColor(Color.parseColor("#111111"));
            }
        });

        buttonAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutAdvance.setVisibility(View.VISIBLE);
                layoutFilter.setVisibility(View.GONE);
                layoutBrightness.setVisibility(View.GONE);

                buttonAdvance.setBackgroundColor(Color.parseColor("#222277"));
                buttonBrightness.setBackgroundColor(Color.parseColor("#111111"));
                buttonFilter.setBackgroundColor(Color.parseColor("#111111"));
            }
        });
        buttonBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutAdvance.setVisibility(View.GONE);
                layoutFilter.setVisibility(View.GONE);
                layoutBrightness.setVisibility(View.VISIBLE);

                buttonBrightness.setBackgroundColor(Color.parseColor("#222277"));
                buttonAdvance.setBackgroundColor(Color.parseColor("#111111"));
                buttonFilter.setBackgroundColor(Color.parseColor("#111111"));
            }
        });


        // Every progress change, from the user or from code, re-renders the full preview through
        // applyChange on the UI thread.
        brightnessSeek = (SeekBar)findViewById(R.id.brightnessSeek);
        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyChange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        contrastSeek = (SeekBar)findViewById(R.id.contrastSeek);
        contrastSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyChange();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        saturationSeek = (SeekBar)findViewById(R.id.saturationSeek);
        saturationSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyChange();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Overlays 1 to 6 are free, so removeLock clears any lock left by an earlier gated choice
        // before rendering.
        button_o1 = (ImageView)findViewById(R.id.o_image_1);
        button_o1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLock();
                blendImageNum =1;
                applyChange();
            }
        });
        button_o2 = (ImageView)findViewById(R.id.o_image_2);
        button_o2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLock();
                blendImageNum =2;
                applyChange();
            }
        });
        button_o3 = (ImageView)findViewById(R.id.o_image_3);
        button_o3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLock();
                blendImageNum =3;
                applyChange();
            }
        });
        button_o4 = (ImageView)findViewById(R.id.o_image_4);
        button_o4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLock();
                blendImageNum =4;
                applyChange();
            }
        });
        button_o5 = (ImageView)findViewById(R.id.o_image_5);
        button_o5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLock();
                blendImageNum =5;
                applyChange();
            }
        });
        button_o6 = (ImageView)findViewById(R.id.o_image_6);
        button_o6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLock();
                blendImageNum =6;
                applyChange();
            }
        });
        // Overlays 7 to 11 go through addLock, which sets locked and shows the unlock panel unless
        // a reward or purchase already applies.
        button_o7 = (ImageView)findViewById(R.id.o_image_7);
        button_o7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLock();
                blendImageNum =7;
                applyChange();
            }
        });
        button_o8 = (ImageView)findViewById(R.id.o_image_8);
        button_o8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLock();
                blendImageNum =8;
                applyChange();
            }
        });
        button_o9 = (ImageView)findViewById(R.id.o_image_9);
        button_o9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLock();
                blendImageNum =9;
                applyChange();
            }
        });
        button_o10= (ImageView)findViewById(R.id.o_image_10);
        button_o10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLock();
                blendImageNum =10;
                applyChange();
            }
        });
        button_o11 = (ImageView)findViewById(R.id.o_image_11);
        button_o11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLock();
                blendImageNum =11;
                applyChange();
            }
        });

        // glitchIt maps this progress to a blend amount of (progress + 10) / 100.
        amountSeek = (SeekBar)findViewById(R.id.amountSeek);
        amountSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyChange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // glitchIt subtracts 500 from this progress, so 500 means no shift.
        rgbSeek = (SeekBar)findViewById(R.id.rgbSeek);
        rgbSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyChange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // setOnSeekBarChangeListener keeps only one listener per seek bar, so this registration
        // replaces the one made for the same view earlier in onCreate.
        brightnessSeek = (SeekBar)findViewById(R.id.brightnessSeek);
        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyChange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        contrastSeek = (SeekBar)findViewById(R.id.contrastSeek);
        contrastSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyChange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



        // Reads any stored reward before the ad is loaded, so entitlement from an earlier session
        // applies at once.
        isRewarded();
        prepareRewardedAds();

    }//on create end

    /**
     * Builds "GLITCH_" plus a 14-digit timestamp down to the second, so two names made within the
     * same second are equal.
     */
    private String generateImageName() {
        Date now = new Date();
        String tanggal = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
        String imgName = "GLITCH_"+tanggal;
        return imgName;
    }

    /**
     * An existing reward or purchase turns the call into removeLock. Otherwise the lock is set and
     * the unlock panel offering the ad or the purchase is shown.
     */
    private void addLock(){
        if(getReward || unlocked){
            removeLock();
            return;
        }
        locked = true;

        LinearLayout temp = (LinearLayout)findViewById(R.id.unlockDiv);
        temp.setVisibility(View.VISIBLE);
    }
    /**
     * Clears the lock and hides the unlock panel; used by free overlays and after a purchase.
     */
    private void removeLock(){
        locked = false;

        LinearLayout temp = (LinearLayout)findViewById(R.id.unlockDiv);
        temp.setVisibility(View.GONE);
    }

    /**
     * Example: layout first gives isDone 1, then the image load gives 3 and rendering starts.
     * convertBitmap must come first because makeSample needs the thumbnail it creates. makeSample
     * leaves blendImageNum at 1 before applyChange draws the preview.
     */
    private void checkDone(int n){
        isDone += n;
        if(isDone==3){
            convertBitmap();
            makeSample();
            applyChange();
        }
    }

    /**
     * Fits the photo into the viewport while keeping its aspect ratio, then caps the pixel area of
     * the preview and of the thumbnail.
     */
    private void convertBitmap(){
        // Example: viewport 0.72 against photo 1.333 takes the else branch, so a 1080 px wide
        // viewport gives 1080x810. A wider viewport than photo binds the height instead.
        if(ratioView > ratio){
            scaledHeight = viewportHeight;
            scaledWidth = scaledHeight*ratio;
            // The thumbnail's bound side is fixed at 100 dp; for example, at a factor of 3.0 and
            // ratio 1.333 the width-bound branch gives 300x225.
            thumb_height = dptopx*100;
            thumb_width = thumb_height*ratio;
        }else{
            scaledWidth = viewportWidth;
            scaledHeight = scaledWidth/ratio;
            thumb_width = dptopx*100;
            thumb_height = thumb_width/ratio;
        }

        // sc is the area ratio applied to each side. Example: 1080x810 is 874,800 px, so sc is
        // about 0.686, giving about 740.7x555.6, cast to 740x555.
        if(scaledWidth*scaledHeight > 600000) {
            float sc = 600000 / ((float) scaledWidth*(float) scaledHeight);
            scaledWidth = scaledWidth * sc;
            scaledHeight = scaledHeight * sc;
        }
        // Same treatment for the thumbnail. The 300x225 example is 67,500 px and stays unchanged.
        if(thumb_width*thumb_height > 90000){
            float temp = 90000 / ((float) thumb_width*(float) thumb_height);
            thumb_width = thumb_width*temp;
            thumb_height = thumb_height*temp;
        }

        // Resizes whatever scaled holds now, so after afterSaving reloads the full-size photo this
        // shrinks it back. The thumbnail is cut from the already-resized preview.
        scaled = Bitmap.createScaledBitmap(scaled,(int)scaledWidth,(int)scaledHeight, false);
        thumbnail =Bitmap.createScaledBitmap(scaled,(int)thumb_width,(int)thumb_height,false);
    }

    /**
     * Restores scaled to preview size and rebuilds the thumbnail after a save swapped in the
     * full-resolution photo, reading the file from disk again.
     */
    private void afterSaving(){
        scaled = makeSrcBitmap();
        convertBitmap();
    }



    ///savingggggggggggggggggg
    private void saving(){
        // Runs once write permission is granted, with lastShare deciding the mode. Sharing always
        // writes over the current name without asking. A plain save asks first when a file of that
        // name already exists.
        boolean shareAfterSave = lastShare;

        if(locked){
            alertlock();
        }else{
            if(shareAfterSave){
                saveAfterDialog(shareAfterSave,true);
            }else{
                if(fileExist()){
                    dialogReplace(shareAfterSave);
                }else{
                    saveAfterDialog(shareAfterSave,true);
                }
            }
        }
    }

    ////check file existance
    private boolean fileExist(){
        // Builds the same path as saveImage, so the two must change together. mkdirs creates the
        // Glitch folder as a side effect even when only checking.
        File direct;
        String root = Environment.getExternalStorageDirectory().toString();

        //save to android device
        direct = new File(root + "/Glitch/" );
        direct.mkdirs();
        String filename = "Glitch-" + image_name + ".jpg";
        File file = new File(direct, filename);

        if (file.exists()){
            return true;
        }
        return false;
    }

    /**
     * isReplace false draws a fresh timestamp name, so the save produces a new file instead of
     * overwriting.
     */
    private void saveAfterDialog(boolean isShare, boolean isReplace){
        if(!isReplace) {
            image_name = generateImageName();
        }

        // Unless filterType is one of the two listed values, scaled is swapped for the
        // full-resolution photo, so the saved file is rendered at original size.
        if(filterType=="blr" || filterType=="plr"){
        }else {
            //from gallery
            scaled = makeSrcBitmap();
        }
        // saveImage returns the written path, or null on any failure, which picks the toast text.
        String out = saveImage(glitchIt(scaled), image_name);
        showToast(out != null ? "Image Saved in Glitch Folder" : "Failed to save image");
        // Runs whether or not the write succeeded, so the preview bitmap is always restored.
        afterSaving();

        // Sharing needs a real file, so it is skipped when the save failed.
        if(isShare && out != null){
            doShare(out);
        }
    }

    private void doShare(String out){
        File file = new File(out);
        Uri fileUri = null;
        // From Android N on, file URIs may not be passed to other apps, so a content URI from
        // FileProvider is used. Its authority string must match the app's declared provider. Older
        // versions use a plain file URI.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(this, "com.calretro.ashariwahyua.fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, fileUri );
        sharingIntent.putExtra(
                Intent.EXTRA_TEXT,
                "I just create amazing image using Onetap Glitch - Photo editor. Download now on Google Playstore: https://download.example/app");
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }


    ///saving image
    private String saveImage(Bitmap bitmap, String OUTimageName) {
        // Writes the bitmap as JPEG at quality 90 into the Glitch folder on external storage,
        // replacing any file of the same name, and returns its absolute path.
        File direct;
        String root = Environment.getExternalStorageDirectory().toString();

        //save to android device
        direct = new File(root + "/Glitch/" );
        direct.mkdirs();
        String filename = "Glitch-" + OUTimageName + ".jpg";
        File file = new File(direct, filename);
        if (file.exists())file.delete();
        try {
            // try-with-resources closes the stream even if compress throws, and the outer catch
            // then turns the failure into a null result.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            }

            //mediascan
            MediaScannerConnection.scanFile(this,
                    new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /////////////glitch processttttttttttttttttttttttttt
    private Bitmap glitchIt(Bitmap in){
        // createBitmap is static and is called through the instance here; the result is the base
        // image for both the shift and the blend.
        Bitmap out = in.createBitmap(in);

        // Centres the seek bars: brightness progress 80 gives +30, 50 gives 0, and rgb progress
        // 500 gives 0.
        brightness = brightnessSeek.getProgress()-50;
        contrast = contrastSeek.getProgress()-50;
        rgbShift = rgbSeek.getProgress() - 500;

        // Row seedUsed of Seed.seedArray is passed to the channel-shift filter.
        double[][] seedUsedArray = Seed.seedArray[seedUsed];
        // Example: progress 0 gives 0.1 and progress 90 gives 1.0, so the amount is never 0.
        float amount = ((float) amountSeek.getProgress()+10)/100;

        Bitmap tempbm = Bitmap.createBitmap(out);
        Bitmap topbm  = null;

        int overlay;
        // Maps the selection to its raw overlay resource; the default case covers 1 and any value
        // outside 2 to 11.
        switch(blendImageNum){
            case 2:
                overlay = R.raw.overlay2;
                break;
            case 3:
                overlay = R.raw.overlay3;
                break;
            case 4:
                overlay = R.raw.overlay4;
                break;
            case 5:
                overlay = R.raw.overlay5;
                break;
            case 6:
                overlay = R.raw.overlay6;
                break;
            case 7:
                overlay = R.raw.overlay7;
                break;
            case 8:
                overlay = R.raw.overlay8;
                break;
            case 9:
                overlay = R.raw.overlay9;
                break;
            case 10:
                overlay = R.raw.overlay10;
                break;
            case 11:
                overlay = R.raw.overlay11;
                break;
            default:
                overlay = R.raw.overlay1;
                break;
        }
        // The overlay is decoded at its native size on every call, including each seek-bar change,
        // and closed right after decoding.
        InputStream overlayStream = getResources().openRawResource(overlay);
        topbm = BitmapFactory.decodeStream(overlayStream);
        try {
            overlayStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Channel shift in mode "r" by rgbShift, with the other numeric parameters set to 0.
        tempbm  = gi.filter(out,"r", rgbShift,0,0,0,0,seedUsedArray);

        //resize topbm
        if(scaledHeight > scaledWidth) {
            topbm = Bitmap.createScaledBitmap(topbm, out.getHeight(), out.getHeight(), false);
        }else{
            topbm = Bitmap.createScaledBitmap(topbm, out.getWidth(), out.getWidth(), false);
        }

        //glitch over
        out = gip.filter(out, topbm, tempbm, amount, brightness,contrast);

        return out;
    }

    /**
     * Re-renders the preview from scaled with the current controls and shows it.
     */
    private void applyChange(){
        resultView.setImageBitmap(glitchIt(scaled));
    }

    /**
     * glitchIt reads blendImageNum, so the field is set to each value in turn to render all eleven
     * thumbnails with the current controls. It is reset to 1 at the end, which the following
     * applyChange then shows.
     */
    private void makeSample(){
        blendImageNum=1;
        Bitmap temp = glitchIt(thumbnail);
        button_o1.setImageBitmap(temp);
        blendImageNum=2;
        temp = glitchIt(thumbnail);
        button_o2.setImageBitmap(temp);
        blendImageNum=3;
        temp = glitchIt(thumbnail);
        button_o3.setImageBitmap(temp);
        blendImageNum=4;
        temp = glitchIt(thumbnail);
        button_o4.setImageBitmap(temp);
        blendImageNum=5;
        temp = glitchIt(thumbnail);
        button_o5.setImageBitmap(temp);
        blendImageNum=6;
        temp = glitchIt(thumbnail);
        button_o6.setImageBitmap(temp);
        blendImageNum=7;
        // Gated overlays 7 to 11 get the lock picture drawn over their thumbnail.
        temp = locked_icon(glitchIt(thumbnail));
        button_o7.setImageBitmap(temp);
        blendImageNum=8;
        temp = locked_icon(glitchIt(thumbnail));
        button_o8.setImageBitmap(temp);
        blendImageNum=9;
        temp = locked_icon(glitchIt(thumbnail));
        button_o9.setImageBitmap(temp);
        blendImageNum=10;
        temp = locked_icon(glitchIt(thumbnail));
        button_o10.setImageBitmap(temp);
        blendImageNum=11;
        temp = locked_icon(glitchIt(thumbnail));
        button_o11.setImageBitmap(temp);

        blendImageNum=1;
    }

    /**
     * Draws a red badge over the top-right third and top quarter, with "NEW" at text size 30 px.
     * It paints onto bm itself, which therefore has to be mutable for the Canvas.
     */
    public Bitmap new_icon(Bitmap bm){

        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(2*bm.getWidth()/3,0,bm.getWidth(),bm.getHeight()/4,paint);


        paint.setColor(Color.WHITE);
        paint.setTextSize(30);
        canvas.drawText("NEW",2*bm.getWidth()/3+5,bm.getHeight()/4-5,paint);


        return bm;
    }

    /**
     * Returns bm unchanged when a reward is held. Otherwise it paints the lock drawable into the
     * box from (w/8, h/4) to (3w/4, 3h/4) of bm itself; for a 300x225 thumbnail that is (37, 56)
     * to (225, 168).
     */
    public Bitmap locked_icon(Bitmap bm){
        if(getReward) return bm;

        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();

        Bitmap temp = drawableToBitmap(ResourcesCompat.getDrawable(getResources(), R.drawable.lock, null));

        canvas.drawBitmap(temp,new Rect(0,0,temp.getWidth()-1,temp.getHeight()-1),new Rect(bm.getWidth()/8,bm.getHeight()/4,3*bm.getWidth()/4,3*bm.getHeight()/4),null);

        return bm;
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is painted into a new
     * ARGB_8888 bitmap at its intrinsic size, so it needs a positive intrinsic width and height.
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

    /**
     * Menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }
    /**
     * densityDpi divided by the 160 dpi baseline, for example 480 dpi gives 3.0.
     */
    public static float convRateDpToPx(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Action Listener For Menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, known or not, is reported as handled by returning true.
        switch(item.getItemId()){
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.action_save:
                // Clears a share flag left from an earlier share, so this request only saves.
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
     * Checks the lock before asking for permission, so a locked share shows the dialog without a
     * permission prompt.
     */
    private void share(){
        if(locked){
            alertlock();
        }else{
            lastShare = true;
            checkPermissionAndSave();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the home button and navigates up, not just closing this screen.
        NavUtils.navigateUpFromSameTask(this);
    }

    public void showAds(){
        // Does nothing when no ad is loaded; the ads button stays disabled until loading finishes.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }
    /**
     * Restores a reward stored by SaveState and hides the unlock panel so gated overlays work at
     * once.
     */
    public void isRewarded(){
        SaveState lastrw = new SaveState(this);
        if (lastrw.isRewarded()) {
            getReward = true;
            ((LinearLayout)findViewById(R.id.unlockDiv)).setVisibility(View.GONE);
        }
    }
    public void prepareRewardedAds(){
        // Disabled until onRewardedVideoAdLoaded enables it. The button only opens a confirm
        // panel, and the confirm button there plays the ad.
        findViewById(R.id.adsButton).setEnabled(false);
        findViewById(R.id.adsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.confirm_try).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.cancelTryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.confirm_try).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.confirmTryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.confirm_try).setVisibility(View.GONE);
                showAds();
            }
        });

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Only a finished reward changes state: it sets getReward, hides the unlock panel, stores
        // the reward through SaveState and shows the unlock dialog. A load failure just shows a
        // toast.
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

                getReward = true;

                ((LinearLayout)findViewById(R.id.unlockDiv)).setVisibility(View.GONE);

                SaveState lastrw = new SaveState(overlay_process.this);
                lastrw.saveLastRewarded();

                alertUnlock();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Toast.makeText(overlay_process.this,"Failed to load video",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build());
    }


    //make dialog
    public void alertlock(){
        // Single-button notice shown by saving and share when locked is set.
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

    //make dialog
    public void alertUnlock() {
        // Shown after onRewarded has stored the reward.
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

    //make dialog
    public void alertCantSave(){
        // Shown when the write-permission request is denied or cancelled.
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
     * Uses the Material alert theme from Lollipop on. REPLACE keeps image_name and overwrites;
     * CREATE NEW makes saveAfterDialog draw a fresh name.
     */
    public void dialogReplace(final boolean isShare) {
        AlertDialog.Builder dialogBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Yes LOLLIPOP
            dialogBuilder = new AlertDialog.Builder(this,android.R.style.Theme_Material_Dialog_Alert);
        } else {
            dialogBuilder = new AlertDialog.Builder(this);
        }

        dialogBuilder.setTitle("Replace File");
        dialogBuilder.setMessage("File already exist. Replace or create new?");
        dialogBuilder.setPositiveButton("REPLACE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                saveAfterDialog(isShare,true);
            }
        });
        dialogBuilder.setNegativeButton("CREATE NEW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                saveAfterDialog(isShare,false);
            }
        });

        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        dialogBuilder.show();
    }


    /////////////////////////////PERMISSION/////////////////////////////

    private static final int REQUEST_PERMISSION_WRITE = 1814;
    /**
     * Without the write permission a request is made, and saving resumes later in
     * onRequestPermissionsResult; with it, saving runs at once. lastShare has been set by the
     * caller beforehand.
     */
    private void checkPermissionAndSave(){
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED){
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE);
            }
        }else{
            saving();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        // Only this request code is handled. Because lastShare was set before the request, a
        // granted result continues as either a save or a share.
        switch (requestCode) {
            case REQUEST_PERMISSION_WRITE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saving();
                } else {
                    alertCantSave();
                }
                return;
            }
        }
    }

    /**
     * Wires the billing helper. Once it is ready it queries purchases; the result is stored in
     * SaveState and copied to unlocked. A new purchase also clears the current lock. The buy
     * button opens a confirm panel whose confirm button starts the purchase.
     */
    void prepareBilling(){
        glitchImageBilling = new GlitchImageBilling(this, new GlitchImageBillingListener() {
            @Override
            public void onGetPriceSuccess(String price) {
                TextView displayPrice = (TextView)findViewById(R.id.priceTextView);
                displayPrice.setText("PRICE : "+price);
            }

            @Override
            public void onPurchaseSuccess() {
                SaveState ss = new SaveState(overlay_process.this);
                ss.savePurchase(true);
                unlocked = true;
                removeLock();
            }

            @Override
            public void onQueryPurchaseSuccess(boolean hasPurchased) {
                SaveState ss = new SaveState(overlay_process.this);
                ss.savePurchase(hasPurchased);
                unlocked = hasPurchased;
                Toast.makeText(overlay_process.this,"purchase state :"+hasPurchased,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onBillingReady() {
                glitchImageBilling.queryPurchase();
            }

            @Override
            public void onBillingDisconnected() {
                Toast.makeText(overlay_process.this,"failed to connect to android store",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPurchaseFailed() {
                showPurchaseFailedDialog();
            }
        });

        glitchImageBilling.prepareBilling();

        findViewById(R.id.purchaseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.confirm_buy).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.cancelBuyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.confirm_buy).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.confirmBuyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.confirm_buy).setVisibility(View.GONE);
                glitchImageBilling.doPurchase();
            }
        });

        findViewById(R.id.resetButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPurchase();
            }
        });
    }

    /**
     * Clears the local flag and the stored purchase, then asks the billing helper to consume the
     * purchase so it can be bought again.
     */
    private void resetPurchase(){
        unlocked = false;
        new SaveState(this).removePurchaseData();
        glitchImageBilling.forceConsume();
    }

    /**
     * Shown from the billing listener's onPurchaseFailed callback.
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
    private void requestSaving(){

    }
}
