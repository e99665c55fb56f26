package com.norsatro.LiSin.cache;

import android.content.Context;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The banner images kept in the app's files folder (dirName), one file per banner, named by the
 * banner's code. The server hands the images over in base64, and the cache hands them back so.
 */
public class BannerImageCache {
    private final File dir;

    public BannerImageCache(Context context, String dirName) {
        dir = new File(context.getFilesDir(), dirName);
        dir.mkdirs();
    }

    /** The cached images' files, ordered by name. */
    public List<File> listFiles() {
        File[] files = dir.listFiles();
        if (files == null) {
            return new ArrayList<File>();
        }
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    /** The image in base64, or null when it can't be read. */
    public String readImage(String fileName) {
        File file = new File(dir, fileName);
        byte[] image = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(image);
            return Base64.encodeToString(image, Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    public void addImage(String code, String base64) throws IOException {
        byte[] image = Base64.decode(base64, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(new File(dir, code))) {
            out.write(image);
        }
    }

    public void deleteImage(String code) {
        new File(dir, code).delete();
    }
}
