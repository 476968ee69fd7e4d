/*
 * Writes the filtered image from the activity's GPUImageView to a JPEG in a Glitch folder on
 * external storage, then optionally hands it to a share chooser. A save starts with save(boolean),
 * which records the share flag and runs preSaving. That either opens a dialog asking whether to
 * replace an existing file of the same name or goes straight to doSaving. The file name is fixed
 * when the object is built and changes only when the user picks create new. The context must be an
 * Activity holding the image view and the loading view.
 */
package com.calretro.ashariwahyua.glitchdynamic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.calretro.ashariwahyua.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class DynamicSaver implements GPUImageView.OnPictureSavedListener {
    /**
     * Read only after the write completes, to decide whether the share chooser opens.
     */
    private boolean share;
    /**
     * Base name without extension; doSaving and fileExist both append .jpg to it.
     */
    private String image_name;
    private boolean locked = false;
    private int REQUEST_PERMISSION_WRITE = 1990;
    private Context context;

    public DynamicSaver(Context context) {
        this.image_name = "";
        this.image_name = generateImageName();
        this.context = context;
    }

    /**
     * Builds GLITCH_ followed by fourteen digits, year down to seconds, so two savers made within
     * the same second get the same name.
     */
    private String generateImageName() {
        Date d = new Date();
        String date;

        SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMddHHmmss");
        date = formatDate.format(d);
        return "GLITCH_" + date;
    }


    /**
     * A name clash can arise only when a file with this second-resolution name is already in the
     * folder.
     */
    public void preSaving() {
        if (locked) {
            alertlock();
            return;
        }
        if (fileExist(image_name)) {
            dialogReplace();
        } else {
            doSaving();
        }

    }


    /**
     * Reads the bitmap with the current filter group applied from the view's GPUImage, then
     * writes, scans, reports and optionally shares, in that order.
     */
    public void doSaving() {
        GPUImageView gpuiv = (GPUImageView) ((Activity) context).findViewById(R.id.imageView);

        Bitmap bmp = gpuiv.getGPUImage().getBitmapWithFilterApplied();
        String path = Environment.getExternalStorageDirectory().toString();
        File dir = new File(path + "/Glitch/");
        dir.mkdirs();
        File file = new File(dir, image_name + ".jpg");
        // An existing file of this name, kept by the replace choice, is removed before the new one
        // is written.
        if (file.exists()) file.delete();
        try {
            try (OutputStream fOut = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fOut); // saving the Bitmap to a file as a JPEG with quality 90
                fOut.flush();
            }
            // Registers the new file with the media scanner so other apps can list it; the
            // completion listener does nothing.
            MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            Toast.makeText(context, "Image saved in Glitch folder", Toast.LENGTH_LONG).show();
            ((Activity) context).findViewById(R.id.loadingsave).setVisibility(View.GONE);
            // Sharing happens only after the write finished without an exception.
            if (share) {
                doShare(file);
            }
        } catch (Exception e) {
            // The user is told, the loading view goes, and nothing is shared.
            e.printStackTrace();
            Toast.makeText(context, "Failed to save image", Toast.LENGTH_LONG).show();
            ((Activity) context).findViewById(R.id.loadingsave).setVisibility(View.GONE);
        }
    }

    private void doShare(File f) {
        Uri uri;
        // From Android N a FileProvider content URI is used, since file URIs handed to other apps
        // are rejected there for apps targeting N or later; the authority string must match the
        // provider declared for this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.calretro.ashariwahyua.fileprovider", f);
        } else {
            uri = Uri.fromFile(f);//use this line for Android API<=23
        }
        // The image goes as EXTRA_STREAM with promotional text alongside, and the chooser lets the
        // user pick the target app.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "I just create amazing image using Onetap Glitch - Photo editor. Download now on Google Playstore: https://app.example/download");
        ((Activity) context).startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * true keeps the current name, so doSaving replaces the old file; false takes a fresh
     * timestamp name first.
     */
    private void saveAfterDialog(boolean value) {
        if (!value) {
            image_name = generateImageName();
        }
        doSaving();
    }

    /**
     * The flag must be stored before preSaving runs, because doSaving reads it only after the
     * write.
     */
    public void save(boolean shared) {
        this.share = shared;
        preSaving();
    }

    /**
     * Creates the Glitch folder as a side effect, then reports whether name plus .jpg is present
     * in it.
     */
    private boolean fileExist(String name) {
        String path = Environment.getExternalStorageDirectory().toString();
        File dir = new File(path + "/Glitch/");
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public void dialogReplace() {
        AlertDialog.Builder builder;
        // On Lollipop and later the platform Material alert theme is applied; older versions get
        // the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        // Both buttons end in doSaving; dismissing the dialog without a choice saves nothing.
        builder.setTitle("Replace File")
                .setMessage("File already exist. Replace or create new?")
                .setPositiveButton("REPLACE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveAfterDialog(true);
                    }
                })
                .setNegativeButton("CREATE NEW", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveAfterDialog(false);
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Shown instead of saving when the locked flag is set; OK only closes it.
     */
    public void alertlock() {
        new AlertDialog.Builder(context)
                .setTitle("Locked")
                .setMessage("This content is locked")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNeutralButton("OK", null)
                .show();
    }

    /**
     * Called by GPUImageView when a picture is saved through this listener; it only shows a toast.
     */
    @Override
    public void onPictureSaved(Uri uri) {
        Toast.makeText(context, "saved", Toast.LENGTH_LONG).show();
    }
}
