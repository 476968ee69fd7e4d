package com.calretro.ashariwahyua;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/** Writes small pictures for the tests, in the folders that each test gets anew. */
public final class TestImages {
    private TestImages() {
    }

    /**
     * FileProvider keeps the roots it found in a static cache, but each test has its own storage
     * folders: forget them.
     */
    public static void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    public static File glitchFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Glitch");
    }

    public static File writePng(File file, int width, int height, long lastModified) throws IOException {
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
