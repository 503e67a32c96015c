/*
 * Runs one video cut on a background thread and shows its progress on screen. onCreate reads the
 * source, output path and start and end times from the launching intent, and startCutting starts
 * the worker. Progress callbacks hop to the UI thread to update a 21-step progress image and a
 * percentage text. cutThread is the shared state: it is non-null while a cut runs, and the back
 * key, cancelCutting and onDestroy check it before acting. When the cut ends, the worker posts
 * back to the UI thread, which sends the file to the media scanner on success, clears cutThread
 * and reports the outcome through TaskCallback.onEnd.
 */
package com.example.cutvideo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.welsafen.fastdownloadvf.R;

import java.io.File;

import progress.ProgressListener;

@SuppressLint("SetTextI18n")
public class CutVideoActivity extends AppCompatActivity {
    /**
     * Written only on the UI thread. startCutting sets it; cancelCutting and the completion
     * runnable clear it. Null means no cut is running or it has been cancelled.
     */
    @Nullable
    public Thread cutThread;
    public Uri inputUri;
    public String outputPath;
    /**
     * Both are passed unchanged to the cutter and are 0 when the intent lacks the extras.
     */
    public int startTime, endTime;

    /**
     * The last 5% step shown, from 0 to 20 for fractions in 0..1. It starts at -1, which no such
     * fraction produces, so the first progress callback always sets an image.
     */
    public int progressLevel = -1;
    public ImageView progressImage;
    public TextView statusText;
    public TextView cancelTextView;
    public ImageView cancelButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_video);
        progressImage = findViewById(R.id.iv_cut_video);
        statusText = findViewById(R.id.tv_cut_video);
        cancelTextView = findViewById(R.id.tv_cancel_cutting);
        cancelButton = findViewById(R.id.iv_cancel_cutting);

        // These four extras are the keys the launching screen must supply.
        inputUri = Uri.parse(getIntent().getStringExtra("MY_URI"));
        outputPath = getIntent().getStringExtra("MY_OUTPUT");
        startTime = getIntent().getIntExtra("MY_STARTTIME", 0);
        endTime = getIntent().getIntExtra("MY_ENDTIME", 0);

        // The cut starts before the cancel listener is attached. Both happen inside onCreate on
        // the UI thread, so no click can arrive in between.
        startCutting();


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while a cut is running; otherwise it falls through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && cutThread!=null) {
            showCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cut still running is stopped, and waited for, so that it holds no closed screen and a
        // screen made anew does not write the same file alongside it.
        if (cutThread != null) {
            cutThread.interrupt();
            try {
                cutThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only asks the user. The negative button dismisses and the cut keeps running, while the
     * positive one hands over to cancelCutting. The dialog is cancelable, so dismissing it any
     * other way also leaves the cut running.
     */
    public final void showCancelDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(getString(R.string.txt_waring))
                .setMessage(getString(R.string.txt_waring_cancel_cutting_video))
                .setNegativeButton(getString(R.string.txt_continue_cutting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelCutting();
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Swaps the status text for the cancel message, interrupts the worker and clears cutThread so
     * the back key no longer opens the dialog. After 2000 ms it deletes whatever is at outputPath
     * and closes the screen. With no cut running it just closes.
     */
    public void cancelCutting(){
        if(cutThread!=null){
            statusText.setVisibility(View.GONE);
            cancelTextView.setVisibility(View.VISIBLE);
            cutThread.interrupt();
            cutThread = null;
            // give the interrupted thread time to stop before removing the partial output
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The result of delete is not checked, so a missing file is not an error here.
                    File fileOutput = new File(outputPath);
                    fileOutput.delete();
                    finish();
                }
            }, 2000);

        } else {
            finish();
        }
    }

    // one drawable per 5% of progress
    public final int getProgressDrawable() {
        // Maps progressLevel 0..20 to its drawable. The starting -1, and anything above 20, fall
        // to the default level 00 image.
        switch (progressLevel) {
            case 0:
                return R.drawable.ic_progress_level_00;
            case 1:
                return R.drawable.ic_progress_level_01;
            case 2:
                return R.drawable.ic_progress_level_02;
            case 3:
                return R.drawable.ic_progress_level_03;
            case 4:
                return R.drawable.ic_progress_level_04;
            case 5:
                return R.drawable.ic_progress_level_05;
            case 6:
                return R.drawable.ic_progress_level_06;
            case 7:
                return R.drawable.ic_progress_level_07;
            case 8:
                return R.drawable.ic_progress_level_08;
            case 9:
                return R.drawable.ic_progress_level_09;
            case 10:
                return R.drawable.ic_progress_level_10;
            case 11:
                return R.drawable.ic_progress_level_11;
            case 12:
                return R.drawable.ic_progress_level_12;
            case 13:
                return R.drawable.ic_progress_level_13;
            case 14:
                return R.drawable.ic_progress_level_14;
            case 15:
                return R.drawable.ic_progress_level_15;
            case 16:
                return R.drawable.ic_progress_level_16;
            case 17:
                return R.drawable.ic_progress_level_17;
            case 18:
                return R.drawable.ic_progress_level_18;
            case 19:
                return R.drawable.ic_progress_level_19;
            case 20:
                return R.drawable.ic_progress_level_20;
            default:
                return R.drawable.ic_progress_level_00;
        }
    }

    /**
     * Sends a media scan request twice, once for the path as given and once for its absolute form.
     * For a relative path the two URIs differ; for an absolute one the same request goes out
     * twice. Exceptions are printed and swallowed, so a failed scan leaves the finished cut
     * reported as a success.
     */
    public void scanMediaFile(String path) {
        File file = new File(path);
        try {
            Uri uri = Uri.fromFile(file);
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(scanFileIntent);
            Intent absIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file.getAbsoluteFile()));
            sendBroadcast(absIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startCutting() {
        // Runs VideoCutter.cut synchronously on this new thread. Any exception it throws marks the
        // cut failed; otherwise the cut counts as succeeded.
        cutThread = new Thread() {
            @Override
            public void run() {
                super.run();
                boolean succeed = true;
                try {
                    videocutter.VideoCutter.cut(CutVideoActivity.this, inputUri, outputPath, startTime, endTime, new ProgressListener() {
                        @Override
                        public void onProgress(final float fraction) {
                            // Progress arrives on the worker thread, so view updates are posted to
                            // the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // fraction is expected in 0..1 and is truncated. For example,
                                    // 0.57 gives 57% and level 11; 1.0 gives 100% and level 20.
                                    int progress = (int) (fraction * 100);
                                    int level = progress / 5;
                                    // The image is replaced only when the 5% step changes, while
                                    // the percentage text is rewritten on every callback.
                                    if (progressLevel != level) {
                                        progressLevel = level;
                                        progressImage.setImageResource(getProgressDrawable());
                                    }
                                    statusText.setText(getString(R.string.txt_cutting_your_video) + " " + progress + "%");
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    succeed = false;
                    e.printStackTrace();
                }
                // Copied to a final local so the anonymous runnable below can capture it.
                final boolean finalSucceed = succeed;

                // Completion handling is posted to the UI thread because it touches views and
                // cutThread, which the UI thread also reads.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalSucceed) {
                            // txt_done_cutting is a format string that takes the output path.
                            statusText.setText(String.format(getString(R.string.txt_done_cutting), outputPath));
                            cancelButton.setVisibility(View.GONE);
                            scanMediaFile(outputPath);
                        }
                        // Cleared on both success and failure, so the back key stops showing the
                        // cancel dialog. A cut stopped because the screen is being made anew is
                        // not reported: the new screen's cut reports the file.
                        cutThread = null;
                        if (!isChangingConfigurations()) cutter.TaskCallback.onEnd(outputPath, finalSucceed);
                    }
                });

            }
        };

        cutThread.start();
    }
}
