/*
 * Shows the files in the Glitch folder on external storage as a four-column grid of square
 * thumbnails, each opening its file in an external editor on tap. The grid's size is only known
 * after layout, so onCreate waits for the first global layout, derives the thumbnail width from
 * the grid width and then builds the grid. onResume rebuilds it too. addGallery clears the grid,
 * sorts the files by Pair's ordering, then decodes and shrinks each file and adds one ImageView
 * per decodable image.
 */
package com.calretro.ashariwahyua;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

@Deprecated
public class Gallery extends AppCompatActivity {

    GridLayout viewport;
    int viewportWidth = 0;
    int viewportHeight = 0;
    int ratioView = 0;
    int imageWidth = 0;
    /**
     * The default of 5 is replaced in onCreate by 3 dp converted to pixels.
     */
    private int marginImage = 5;
    /**
     * Pixels per dp for this screen, set from convRateDpToPx.
     */
    private float dptopx;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        dptopx = convRateDpToPx(getApplicationContext());
        // For example, on a 480 dpi screen dptopx is 3.0, so marginImage is 9 px.
        marginImage = (int)(3*dptopx);

        viewport = (GridLayout) findViewById(R.id.glidGallery);

        ViewTreeObserver vto = viewport.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Adding the images lays the grid out again: listen once, or it never stops.
                viewport.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewportWidth = viewport.getWidth();
                viewportHeight = viewport.getHeight();
                ratioView = viewportWidth/viewportHeight;
                // A quarter of the grid width minus the margin on both sides. For example, 1080 px
                // wide with a 9 px margin gives 270 - 18 = 252 px.
                imageWidth = (viewportWidth/4)-(marginImage*2);

                addGallery();
            }
        });
    }

    private void addGallery(){
        // Clearing first keeps repeated calls from onResume and the layout listener from stacking
        // duplicate thumbnails.
        viewport.removeAllViews();
        String path= Environment.getExternalStorageDirectory().toString();
        File dir = new File(path + "/Glitch/");
        // Creates the folder if it is missing, so a fresh install shows an empty grid.
        dir.mkdirs();

        if (dir.isDirectory())
        {
            File[] files = dir.listFiles();
            System.out.println(files.length);
            // Each File is wrapped in a Pair so the array can be sorted by Pair's ordering.
            // pairs[i].f gives the file back in sorted order.
            Pair[] pairs = new Pair[files.length];
            for (int i = 0; i < files.length; i++) {
                pairs[i] = new Pair(files[i]);
            }
            Arrays.sort(pairs);
            for(int i=0;i<files.length;i++) {
                final ImageView imageView = new ImageView(this);
                final File fileUsed = pairs[i].f;
                FileInputStream fis = null;
                try {
                    // If the file cannot be opened, fis stays null and the close below is skipped.
                    fis = new FileInputStream(fileUsed);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                try {
                    if (fis != null) fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // skip files that are not decodable images
                if (bitmap == null) {
                    continue;
                }
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                float ratio = (float) width / (float) height;
                // Scales the shorter side to 100 dp and keeps the aspect ratio. For example,
                // 4000x3000 at dptopx 3 gives ratio 1.333, height 300 and width 400. Portrait
                // 3000x4000 gives width 300 and height 400. A square image takes the else branch
                // and becomes 300x300.
                if (ratio > 1) {
                    height = (int) (dptopx * 100);
                    width = (int) (height * ratio);
                } else {
                    width = (int) (dptopx * 100);
                    height = (int) (width / ratio);
                }
                Bitmap lowImage = Bitmap.createScaledBitmap(bitmap, width, height, false);
                // The view is added before its layout params are read, because the grid assigns
                // them in addView.
                viewport.addView(imageView);
                imageView.setImageBitmap(compress(lowImage));
                // params and marginParams are the same GridLayout.LayoutParams object, so the size
                // and the 2 dp margins both end up on the view.
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();

                // imageWidth is in pixels already.
                params.width = imageWidth;
                params.height = imageWidth;
                marginParams.setMargins((int) (2 * dptopx), (int) (2 * dptopx), (int) (2 * dptopx), (int) (2 * dptopx));

                // CENTER_CROP fills the square cell and trims the longer side of the thumbnail.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(params);
                imageView.setLayoutParams(marginParams);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_EDIT);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // The FileProvider authority must match the one declared for the provider.
                        // The read and write grant flags let the receiving editor open and save
                        // the file.
                        intent.setDataAndType(FileProvider.getUriForFile(Gallery.this, "com.calretro.ashariwahyua.fileprovider", fileUsed), "image/*");
                        startActivity(intent);


                    }
                });

            }
        }
    }

    /**
     * densityDpi divided by 160. For example, a 320 dpi screen gives 2.0 px per dp.
     */
    public static float convRateDpToPx(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 50 in memory and decodes it back, returning a new,
     * lossily compressed Bitmap.
     */
    public Bitmap compress(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, usually before the first layout, so imageWidth
        // may still be 0 on that pass. The layout listener then rebuilds the grid with the
        // measured width.
        addGallery();
    }
}
