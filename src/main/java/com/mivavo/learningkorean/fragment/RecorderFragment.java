/*
 * Shows one phrase and lets the user record their own voice saying it, then play that back. The
 * record button toggles. With no recorder, it checks the microphone permission, resolves the
 * phrase's file, stops any playback and starts a MediaRecorder; with a recorder, it stops and
 * releases it. The play button first ends any recording, then plays the same file with a new
 * MediaPlayer. recorder and player are the shared state: each is non-null only while in use, and
 * onDestroy releases both.
 */
package com.mivavo.learningkorean.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.DefMessage;
import com.mivavo.learningkorean.entry.GeneralEntry;

import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.UtilToast;

import java.io.File;

/**
 * One phrase with its sample sound; the user records saying it (a second tap stops) and plays the
 * recording back. Recordings are kept per phrase in the record folder of the app storage.
 */
public class RecorderFragment extends BaseFragment {
    private GeneralEntry entry;
    private Button btnRecord;
    /**
     * Non-null only while recording; onClickRecord checks it to choose between start and stop.
     */
    private MediaRecorder recorder;
    private MediaPlayer player;

    public static RecorderFragment newInstance(GeneralEntry entry) {
        RecorderFragment fragment = new RecorderFragment();
        Bundle args = new Bundle();
        args.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY, entry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entry = (GeneralEntry) getArguments().getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_recorder, container, false);
        ((TextView) fragment.findViewById(R.id.tv_korean)).setText(entry.getKorean());
        ((TextView) fragment.findViewById(R.id.tv_pinyin)).setText(entry.getPinyin());
        ((TextView) fragment.findViewById(R.id.tv_translate)).setText(entry.getTranslate());
        fragment.findViewById(R.id.ic_speak).setOnClickListener(v -> playSound("mp3/" + entry.getMp3() + ".m4a"));
        btnRecord = fragment.findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(v -> onClickRecord());
        fragment.findViewById(R.id.btn_play).setOnClickListener(v -> playRecord());
        return fragment;
    }

    private File getRecordFile() {
        // Asks for a storage directory with at least 1048576 bytes (1 MiB) free. A null result
        // means none was found, and recording and playback then do nothing.
        File dir = UtilStorage.getStorageDirByMinFreeSpace(getActivity(), Def.SDCARD_FOLDER, 1048576L, true);
        if (dir == null) return null;
        File folder = new File(dir, Def.SDCARD_RECORD_FOLDER_NAME);
        folder.mkdirs();
        // There is one file per phrase id, so a new recording overwrites the previous one; for
        // example, id 42 gives 42.m4a in the record folder.
        return new File(folder, entry.getId() + ".m4a");
    }

    private void onClickRecord() {
        if (recorder != null) {
            stopRecord();
            return;
        }
        // Without the permission, this only asks for it and returns, so the user must tap again
        // after granting it. Request code 10 is not read anywhere in this class.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 10);
            return;
        }
        File file = getRecordFile();
        if (file == null) return;
        // Playback is released first so that playing and recording the same file never overlap.
        stopPlay();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder must be configured in this order: source, format, encoder, output
            // file, then prepare and start. A step out of order throws, and the catch below
            // handles that.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            btnRecord.setText(R.string.pr_stop_record);
        } catch (Exception e) {
            // On any failure, the half-configured recorder is released and cleared, so the next
            // tap starts afresh instead of trying to stop.
            recorder.release();
            recorder = null;
            UtilToast.showMessage(R.string.pr_record_error, getActivity());
        }
    }

    private void stopRecord() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any sound was taken: nothing usable was written
        }
        // Release and clear run even when stop threw, so the button returns to its record label
        // either way.
        recorder.release();
        recorder = null;
        btnRecord.setText(R.string.pr_record);
    }

    private void playRecord() {
        // An active recording is ended first so that the file is finalised before it is read.
        if (recorder != null) stopRecord();
        File file = getRecordFile();
        if (file == null) return;
        stopPlay();
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            player.start();
        } catch (Exception e) {
            // This also covers a phrase that has never been recorded, where the file does not
            // exist yet.
            stopPlay();
            UtilToast.showMessage(R.string.pr_no_record, getActivity());
        }
    }

    private void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the microphone and the player when the fragment is destroyed, so neither
        // outlives it.
        if (recorder != null) stopRecord();
        stopPlay();
        super.onDestroy();
    }
}
