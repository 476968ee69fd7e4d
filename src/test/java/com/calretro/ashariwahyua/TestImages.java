package com.calretro.ashariwahyua;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes small pictures for the tests. */
final class TestImages {
    private TestImages() {
    }

    static File glitchFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Glitch");
    }

    static File writePng(File file, int width, int height, long lastModified) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(lastModified);
        return file;
    }
}
