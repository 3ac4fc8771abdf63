/*
 * Downloads one URL to a file under the app's external files directory while a horizontal progress
 * dialog shows the percentage. Callers set up the optional cancel button and the message through
 * cancelButton and dialogText before execute, because onPreExecute reads both when it builds the
 * dialog. execute takes the URL as the first argument and the target file name as the second.
 * doInBackground streams the response into that file and publishes percentage strings, which
 * onProgressUpdate parses into the dialog. The BikarQilish callback reports a cancel-button press
 * and, from onPostExecute, the outcome of the download.
 */
package com.quanezo.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.quanezo.qurankerim.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadFileAsync extends AsyncTask<String, String, String> {

    /**
     * Used both to build the dialog and to find the directory the file is written to.
     */
    private Context context;
    private ProgressDialog mProgressDialog;
    private BikarQilish bikarQilish;
    /**
     * Defaults to true, so the cancel button appears unless cancelButton(false) is called before
     * execute.
     */
    private boolean cancelButton = true;
    /**
     * Empty by default. It is only read when onPreExecute builds the dialog, so set it with
     * dialogText before execute.
     */
    private String dialogMsg = "";

    public DownloadFileAsync(Context context, BikarQilish bikarQilish){
        this.context = context;
        this.bikarQilish = bikarQilish;
    }

    /**
     * iptalParam fires when the cancel button is pressed and receives true. tugidiParam fires from
     * onPostExecute and receives true once the file is saved, false when the download failed.
     */
    public interface BikarQilish {
        void iptalParam(Boolean b);
        void tugidiParam(Boolean b);
    }

    /**
     * Stores b. It only affects a dialog built by a later onPreExecute.
     */
    public void cancelButton(boolean b){
        if (!b){
            cancelButton = false;
        }else{
            cancelButton = true;
        }
    }

    public void dialogText(String text){
        dialogMsg = text;
    }

    // Before starting background thread
    // Show Progress Bar Dialog
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        String cancelButtonStr = context.getString(R.string.bikar_qilish);

        //displays the progress bar while downloading...
        mProgressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        mProgressDialog.setMessage(dialogMsg);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        // A null format hides the percent text next to the bar.
        mProgressDialog.setProgressPercentFormat(null);

        if (cancelButton) {
            // The button only dismisses the dialog and calls iptalParam(true). It does not cancel
            // this task itself, so the caller decides whether to stop the download.
            mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, cancelButtonStr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mProgressDialog.dismiss();
                    bikarQilish.iptalParam(true);
                }
             });
        }
        mProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... url) {
        int count;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutput = null;

        try {
            URL u = new URL(url[0]);
            connection = (HttpURLConnection) u.openConnection();
            // The request is sent as POST with output enabled but no body written. connect opens
            // it before the content length is read.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.connect();

            // Returns -1 when the server sends no length. The percentage below divides by this
            // value, so it is published only for a known length.
            int fileLength = connection.getContentLength();

            inputStream = connection.getInputStream();

            // url[1] is the file name relative to the external files directory. The same value is
            // returned on success, so onPostExecute gets a non-null result.
            File myFile = new File(context.getExternalFilesDir(null).toString(), url[1]);

            fileOutput = new FileOutputStream(myFile);

            byte[] buffer = new byte[1024];
            long total = 0;

            while ((count = inputStream.read(buffer)) != -1) {
                // isCancelled is checked before each chunk is written. Once the task is cancelled,
                // the partial file is deleted and the loop stops.
                if (isCancelled()) {
                    myFile.delete();
                    mProgressDialog.dismiss();
                    break;
                }
                total += count;
                // Example: total 512000 of fileLength 1024000 gives (512000*100)/1024000 = 50.
                // Because total is a long, the multiplication by 100 does not overflow int for
                // large files.
                if (fileLength > 0) publishProgress(""+(int)((total*100)/fileLength));
                fileOutput.write(buffer, 0, count);
            }

            fileOutput.flush();
            fileOutput.close();
            inputStream.close();
            return url[1];

        } catch (MalformedURLException e) {
            // Errors are logged and doInBackground returns null, so onPostExecute calls
            // tugidiParam(false).
            Log.d("MalformedURLException", e.getMessage());
        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        } finally {
            try {
                if (fileOutput != null) fileOutput.close();
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
                Log.d("Exception", "" + e);
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);
        // Every value published in doInBackground is a decimal integer string, so parseInt accepts
        // it.
        mProgressDialog.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(String saved) {
        // A null result means doInBackground hit an exception. When the task was cancelled,
        // AsyncTask calls onCancelled instead of this method, so neither callback fires from here.
        bikarQilish.tugidiParam(saved != null);
        mProgressDialog.dismiss();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancel(true);
    }
}
