/*
 * Downloads the audio zip of one conversation category in a dialog-styled screen, shows the
 * progress in MB and as a percent, unzips it into a storage folder and deletes the zip. onCreate
 * reads the entry from the intent, reserves the zip path in des and starts DownloadFile. The
 * task's background step writes total and fileLength, which onProgressUpdate reads on the main
 * thread, and onPostExecute sets the result and closes the screen. Back and outside touches are
 * disabled, so the user leaves through the not-now button or the error dialog.
 */
package com.mivavo.learningkorean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.entry.GeneralEntry;

import mivavo.lib.common.UnZipTask;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilStorage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadAudioActivity extends Activity {
    /**
     * The running task, kept so the not-now button can cancel it.
     */
    DownloadFile download;
    String des;
    /**
     * Bytes written so far. Together with fileLength, the server's content length, it feeds the
     * percent and the MB text.
     */
    long total = 0;
    int fileLength;
    ProgressBar progressBar;
    TextView txtDownloadStatus;
    GeneralEntry generalEntry = new GeneralEntry();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // update language
        UtilLanguage.updateLanguage(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_download_audio);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // set width and height for dialog
        getWindow().setLayout(Util.getSreenWidth(this, 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);

        // disable click out side
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFinishOnTouchOutside(false);
        generalEntry = (GeneralEntry) getIntent().getSerializableExtra("EXTRA_GENERAL_ENTRY");
        // With no audio URL the activity reports 1 and closes before any download is set up.
        if (generalEntry.getUrlAudio() == null || generalEntry.getUrlAudio().equals("")) {
            setResult(Def.RST_CODE_FAIL);
            finish();
            return;
        }

        // The zip path is a cache file. When none can be created, the screen closes without
        // setting a result.
        final File fileZip = UtilStorage.createCacheFile(DownloadAudioActivity.this, 3145728L, "awabe.learningkorean",
                "mp3", "audio.zip", false);
        if (fileZip == null) {
            finish();
            return;
        }

        des = fileZip.getAbsolutePath();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txtDownloadStatus = (TextView) findViewById(R.id.txtDownloadStatus);

        findViewById(R.id.tv_not_now).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task sees the cancel at its next isCancelled check, stops copying and
                // deletes the partial zip.
                download.cancel(true);
                finish();
            }
        });

        download = new DownloadFile();
        download.execute();
    }

    /**
     * Back is ignored, so the back key cannot leave the download half-done.
     */
    @Override
    public void onBackPressed() {
    }

    // ======================Download async=========================
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Returns null on success or the error text, and onPostExecute branches on it.
            String error = null;
            InputStream input = null;
            OutputStream output = null;
            // Create folder
            File f = new File(des);
            // if the download directory doesn't exists, create it
            if (!f.getParentFile().exists())
                f.getParentFile().mkdirs();
            try {
                URL url = new URL(generalEntry.getUrlAudio());
                URLConnection connection = url.openConnection();
                connection.connect();
                // The length comes from this connection, while the bytes are read from a second
                // stream opened by url.openStream.
                fileLength = connection.getContentLength();

                // download and save the zip file
                input = new BufferedInputStream(url.openStream());
            } catch (Exception e) {
                error = getString(R.string.error_downloading);
            }

            if (input != null) {
                try {
                    output = new FileOutputStream(des);
                    byte[] data = new byte[8192];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // Cancellation is checked once per 8 KB chunk. A cancelled partial zip is
                        // not unzipped, and it is deleted below.
                        if (isCancelled()) break;
                        total += count;
                        // Example: 1,572,864 of 3,145,728 bytes gives 157,286,400 / 3,145,728 =
                        // 50. The product is computed as a long, so large files do not overflow
                        // it. A length of 0 throws here and ends in the error path.
                        publishProgress((int) (total * 100 / (fileLength)));
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();

                    //unzip
                    File audioFolder = UtilStorage.getStorageDirByMinFreeSpace(DownloadAudioActivity.this,
                            "awabe.learningkorean" + File.separator + "mp3", 5242880L, true);
                    // The zip is extracted into a folder chosen by free space, then deleted
                    // whether or not it was extracted.
                    UnZipTask unZipTask = new UnZipTask(DownloadAudioActivity.this, des, audioFolder.getAbsolutePath());
                    if (!isCancelled()) unZipTask.doUnzip();
                    f.delete();

                } catch (Exception e) {
                    error = getString(R.string.error_downloading);
                    try {
                        if (output != null) output.close();
                        input.close();
                    } catch (Exception ex) {
                    }
                }
            }

            // Also removes the zip after a failed copy or a cancel.
            if (error != null || isCancelled()) {
                f.delete();
            }
            return error;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A failure keeps the screen open behind a non-cancelable dialog until OK is pressed,
            // which then sets the fail result.
            if (result != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DownloadAudioActivity.this);
                builder.setTitle(R.string.error_title).setMessage(result)
                        .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                setResult(Def.RST_CODE_FAIL);
                                finish();
                            }
                        }).setCancelable(false).show();
            } else {
                setResult(Def.RST_CODE_OK);
                finish();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The percent goes to the bar and the text shows MB. For example, 1,572,864 bytes
            // shows as 1.50MB.
            progressBar.setProgress(progress[0]);
            String message = String.format("%.2f", total / 1048576f) + "MB" + " / "
                    + String.format("%.2f", fileLength / 1048576f) + "MB";

            // When every byte has arrived, unzipping comes next, so the text switches to
            // extracting and the not-now button is hidden.
            if (total == fileLength && txtDownloadStatus != null) {
                txtDownloadStatus.setText(R.string.extracting);
                findViewById(R.id.tv_not_now).setVisibility(View.INVISIBLE);
            } else if (message != null && txtDownloadStatus != null) {
                txtDownloadStatus.setText(message);
            }
        }
    }
}
