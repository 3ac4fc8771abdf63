/*
 * Extracts a zip archive from the app's external files directory on a background thread while a
 * blocking spinner dialog is shown. The constructor shows the dialog, so unzip has to be called on
 * the same instance for the dialog to be dismissed. unzip works out the archive and target folder,
 * writes each entry under the target, optionally deletes the archive, then dismisses the dialog
 * and calls finishMsg. finishMsg hands control to the Splash screen only when unzip's closeApp
 * flag was set, which the worker thread stores in the shared splash field.
 */
package com.quanezo.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.quanezo.qurankerim.Config;
import com.quanezo.qurankerim.R;
import com.quanezo.qurankerim.Splash;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A View subclass used for its Context. Constructing it immediately shows a non-cancelable
 * spinner, which stays up until unzip finishes extracting or fails.
 */
public class Decompress extends View {

    /**
     * Created and shown in the constructor, then dismissed by the worker thread after a successful
     * extraction and in the catch block.
     */
    private ProgressDialog unZippingDialog;
    /**
     * Set from unzip's closeApp argument inside the worker thread and read by finishMsg; it stays
     * false until unzip runs.
     */
    private Boolean splash = false;

    public Decompress(Context context) {
        super(context);

        String unZippingMessage = getContext().getString(R.string.hojjetni_yishiwatidu);
        unZippingDialog = new ProgressDialog(context);
        unZippingDialog.setMessage(unZippingMessage);
        unZippingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        unZippingDialog.setCancelable(false);
        unZippingDialog.show();
    }

    /**
     * Only the last path segment of fromZip is used, and it is looked up directly under the
     * external files directory. A non-null intoDirs prefixes the extraction folder. With sqlDb
     * true, entries go straight into the external files root, although the named folder is still
     * created. Returns at once, and all the work happens on the new thread.
     */
    public void unzip(String fromZip, String intoDirs, Boolean delete, Boolean closeApp, Boolean sqlDb){

        final String file = fromZip;
        final String dirs = intoDirs;
        final Boolean isSplash = closeApp;

        new Thread(){
            public void run() {
                splash = isSplash;
                // Example: "dl/page_medine.zip" gives "page_medine.zip". With no '/', lastIndexOf
                // returns -1, so the whole string is kept.
                String fileName = file.substring(file.lastIndexOf('/')+1);

                String zipFolderName = null;

                if (dirs != null) {
                    Config.makeDir(getContext(), dirs + "/" + Config.clearExt(fileName));
                    zipFolderName = dirs + "/" + Config.clearExt(fileName);
                } else {
                    Config.makeDir(getContext(), Config.clearExt(fileName));
                    zipFolderName = Config.clearExt(fileName);
                }

                File dirTo;

                if (sqlDb){
                    dirTo = new File(getContext().getExternalFilesDir(null).toString());
                }else{
                    dirTo = new File(getContext().getExternalFilesDir(null).toString()+"/"+zipFolderName);
                }

                File zipFile = new File(getContext().getExternalFilesDir(null).toString()+"/"+fileName);
                ZipInputStream zis = null;
                FileOutputStream out = null;

                try  {
                    // Any failure from here on, including a missing archive, goes to the catch
                    // block, which logs it and dismisses the dialog but skips deletion and
                    // finishMsg.
                    FileInputStream fis = new FileInputStream(zipFile);
                    zis = new ZipInputStream(fis);
                    ZipEntry entry = null;

                    while ((entry = zis.getNextEntry()) != null) {

                        Log.v("UNZIPPING",": "+entry.getName());

                        // Entry names are resolved under dirTo, so "a/p1.png" lands in
                        // dirTo/a/p1.png, with the folder a made first.
                        File outFile = new File(dirTo, entry.getName());
                        // skip entries that would be written outside the target folder
                        if (!outFile.getCanonicalPath().startsWith(dirTo.getCanonicalPath() + File.separator)) {
                            zis.closeEntry();
                            continue;
                        }
                        if (entry.isDirectory()) {
                            outFile.mkdirs();
                            zis.closeEntry();
                            continue;
                        }
                        // Parent folders are created for file entries as well, because an archive
                        // may list a file without a directory entry before it.
                        outFile.getParentFile().mkdirs();

                        out = new FileOutputStream(outFile);

                        ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int read = 0;
                        // Each chunk is passed through bufferStream, written at once and then
                        // reset, so only one 1024-byte chunk is held per entry.
                        while ((read = zis.read(buffer)) != -1) {
                            bufferStream.write(buffer, 0, read);
                            out.write(bufferStream.toByteArray());
                            bufferStream.reset();
                        }
                        out.close();
                        zis.closeEntry();
                    }

                    zis.close();

                    // The archive is removed only after every entry was extracted without an
                    // exception.
                    if (delete){
                        zipFile.delete();
                    }

                    unZippingDialog.dismiss();

                    finishMsg();

                } catch(Exception e) {
                    Log.e("UNZIP", "Unzip Error", e);
                    unZippingDialog.dismiss();
                } finally {
                    // Closing again after success is harmless. If an exception stopped extraction
                    // midway, this is where the streams get released.
                    try {
                        if (out != null) out.close();
                        if (zis != null) zis.close();
                    } catch (Exception e) {
                        Log.e("UNZIP", "Close Error", e);
                    }
                }
            }
        }.start();

    }

    /**
     * Does nothing unless the closeApp flag given to unzip was true. In that case the Context must
     * be a Splash, or the cast throws ClassCastException.
     */
    public void finishMsg(){

        if (splash){
            ((Splash)getContext()).appStart();
        }
    }
}
