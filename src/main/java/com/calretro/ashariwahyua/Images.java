/*
 * Activity that lists the Glitch folder as a four-column RecyclerView grid of small thumbnails. It
 * also shows a banner ad unless SaveState marks the app as purchased. The gallery is built only
 * once READ_EXTERNAL_STORAGE is granted, either at once in onCreate or later in
 * onRequestPermissionsResult. prepareData decodes, scales and JPEG-recompresses each readable
 * image into an ImageItem, and GalleryRecyclerViewAdapter displays them and opens ImageViewer on
 * tap. Both Back and the home button navigate up to the parent activity.
 */
package com.calretro.ashariwahyua;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class Images extends AppCompatActivity{
    float dptopx;
    private AdView adView;
    /**
     * Request code that ties the permission request to its result in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_READ_DO = 1712;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);

        dptopx = convRateDpToPx(getApplicationContext());
        checkPermissionAndOpenGallery();

        SaveState saveState = new SaveState(this);
        // For a purchased app the AdView is never looked up or loaded, so adView stays null.
        if(!saveState.isPurchased()){
            adView = (AdView)findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        }
    }

    public void showGallery(){
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.imagegallery);
        recyclerView.setHasFixedSize(true);


        List<ImageItem> itemList = prepareData();
        // An empty result hides the grid and shows the noImage2 view instead.
        if(itemList.size()==0){
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.noImage2).setVisibility(View.VISIBLE);
        }else{
            // Four columns, the same layout as the older GridLayout gallery.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
            recyclerView.setLayoutManager(gridLayoutManager);

            GalleryRecyclerViewAdapter adapter = new GalleryRecyclerViewAdapter(itemList, this);
            recyclerView.setAdapter(adapter);
        }


    }

    private List<ImageItem> prepareData(){
        String path= Environment.getExternalStorageDirectory().toString();
        File dir = new File(path + "/Glitch/");

        List<ImageItem> reVal =  new ArrayList<ImageItem>();

        // Creates the folder if it is missing, so a fresh install takes the empty-folder path.
        dir.mkdirs();

        if (dir.isDirectory())
        {
            File[] files = dir.listFiles();
            System.out.println(files.length);
            Pair[] pairs = new Pair[files.length];
            for (int i = 0; i < files.length; i++) {
                pairs[i] = new Pair(files[i]);
            }
            Arrays.sort(pairs);
            // An empty folder returns the empty list, which showGallery turns into the noImage2
            // view.
            if(files.length==0){
                return reVal;
            }
            for(int i=0;i<files.length;i++) {
                File fileUsed = pairs[i].f;
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(fileUsed);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Files that cannot be opened are skipped, as are files that do not decode to a
                // bitmap.
                if(fis!=null){
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if(bitmap!=null) {
                        int height = bitmap.getHeight();
                        int width = bitmap.getWidth();
                        float ratio = (float) width / (float) height;
                        // Scales the shorter side to 100 dp. For example, 1080x1920 at dptopx 2
                        // gives ratio 0.5625, width 200 and height (int)(200 / 0.5625) = 355.
                        if (ratio > 1) {
                            height = (int) (dptopx * 100);
                            width = (int) (height * ratio);
                        } else {
                            width = (int) (dptopx * 100);
                            height = (int) (width / ratio);
                        }
                        Bitmap lowImage = Bitmap.createScaledBitmap(bitmap, width, height, false);
                        // The absolute path stored here is what the adapter later passes to
                        // ImageViewer as the "uri" extra.
                        reVal.add(new ImageItem(compress(lowImage), "", fileUsed.getAbsolutePath()));
                    }
                }
            }
        }
        return reVal;
    }

    public static float convRateDpToPx(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
    }

    public void gotoImageViewer(File f){
        String uri =  f.getAbsolutePath();
        Intent intent = new Intent(this, ImageViewer.class);
        intent.putExtra("uri", uri);

        startActivity(intent);
    }

    /**
     * Returns true for every item, so all menu selections count as handled, not only home.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            default:
                break;

        }

        return true;
    }

    /**
     * Same lossy JPEG quality-50 round trip as Gallery.compress, returning a new Bitmap.
     */
    public Bitmap compress(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    @Override
    public void onBackPressed() {
        // Back navigates up to the declared parent instead of simply finishing this activity.
        NavUtils.navigateUpFromSameTask(this);
    }

    private void checkPermissionAndOpenGallery(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            // Both branches make the same request, so the rationale check does not change
            // behaviour.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                // already denied, ask permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_READ_DO );

            }else{
                // first request, ask permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_READ_DO );
            }
        }else{
            showGallery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case REQUEST_PERMISSION_READ_DO:
                // Empty grantResults (an interrupted request) or a denial leave the gallery
                // unbuilt.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    showGallery();
                }
                // Results for any other request code are ignored.
                return;
        }
    }
}
