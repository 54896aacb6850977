package com.norsanor.coinoscope.storage;

import android.content.Context;

import com.norsanor.coinoscope.data.ImageFormat;
import com.norsanor.coinoscope.data.ImageSize;

import java.io.File;

/**
 * Image files of stored results in the app's files directory, named from the result key, the size
 * and the format, e.g. "abc_DP96.jpg".
 */
public class ResultFileStore {

    private final File dir;

    public ResultFileStore(Context context) {
        dir = context.getFilesDir();
    }

    private File getFile(String key, ImageSize size, ImageFormat format) {
        return new File(dir, key + "_" + size + "." + format.getExtension());
    }

    /**
     * Removes every file kept for the key, in each size and format.
     */
    public void delete(String key) {
        for (ImageSize size : ImageSize.values()) {
            for (ImageFormat format : ImageFormat.values()) {
                getFile(key, size, format).delete();
            }
        }
    }
}
