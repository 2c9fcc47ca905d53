/*
 * Static file helpers that do nothing for a missing path and ignore whether each delete succeeds.
 */
package com.melvetix.util;

import java.io.File;
import java.util.ArrayList;

/** Listing and deleting cached files. */
public class FileUtils {

    /** The names of the files in a folder; empty when it doesn't exist. */
    public static ArrayList<String> getFilesName(String dir) {
        ArrayList<String> names = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped; only plain files are named.
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /** Deletes what a folder holds, the folder itself stays. */
    public static void deleteCacheFile(File dir) {
        // listFiles is null when dir is not an existing folder, which leaves nothing to do.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Empties a subfolder before deleting it, since File.delete does not remove a
                    // folder that still has contents.
                    deleteCacheFile(file);
                }
                file.delete();
            }
        }
    }
}
