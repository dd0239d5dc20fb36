/*
 * Unpacks the zipped database bundled in the app's assets into the app's files directory. move
 * hashes the asset with MD5 and compares the hex digest with the "zip_hash" preference. On a
 * mismatch it writes every zip entry to a file of the same name through ResourceMover.copy and
 * then stores the new digest.
 */
package com.garreto.fastfacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class DatabaseMover extends ResourceMover {

    SharedPreferences prefs;
    Context caller;
    String zipName;

    DatabaseMover(final SharedPreferences prefs, Context caller) {
        super();
        this.prefs = prefs;
        this.caller = caller;
        zipName = Config.getZippedDBName();
    }

    public void move() throws IOException {
        AssetFileDescriptor afd = caller.getAssets().openFd(zipName);
        FileInputStream fis = afd.createInputStream();
        // Hex-encoded so the digest can be stored and compared as a plain preference string.
        String currzipMD5 = new String(Hex.encodeHex(DigestUtils.md5(fis)));
        fis.close();
        afd.close();
        // Only extract when the bundled archive differs from the last extracted one
        if (!prefs.getString("zip_hash", "").equals(currzipMD5))
        {
            String outputFolderStr = caller.getFilesDir().getPath();
            InputStream inputStream = caller.getAssets().open(zipName);
            ZipInputStream zis = new ZipInputStream(inputStream);//inputStream for the file
            ZipEntry zipEntry = zis.getNextEntry();
            while (zipEntry != null) {
                //for each entry to be extracted
                String entryName = zipEntry.getName();
                // Entry names become paths under the files directory, so an entry overwrites any
                // file of that name left by an earlier extraction.
                File outputFile = new File(outputFolderStr
                        + File.separator + entryName);
                FileOutputStream outputStream = new FileOutputStream(outputFile);
                try {
                    // copy reads only the current entry and stops where it ends, so the loop can
                    // go on to the next entry.
                    copy(zis, outputStream);
                }
                catch (Exception e) {
                    outputStream.close();
                    throw e;
                }
                outputStream.close();
                zipEntry = zis.getNextEntry();
            }
            zis.closeEntry();
            zis.close();
            inputStream.close();

            // Saved only after every entry was written; an exception before this leaves the old
            // hash in place, so the next launch extracts again.
            prefs.edit().putString("zip_hash", currzipMD5).apply();
        }
    }
}
