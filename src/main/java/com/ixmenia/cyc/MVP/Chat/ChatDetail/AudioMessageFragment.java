/*
 * Shows a dialog holding one button that toggles a MediaRecorder. Whether recorder is null is the
 * only state the click handler branches on: null means idle, and non-null means recording.
 * Starting builds an AAC recorder in an MPEG-4 container that writes to a file from FileUtils. A
 * successful stop releases the recorder, passes the file to the listener and dismisses the dialog.
 * The listener must be set before the second tap, because it is called without a null check.
 */
package com.ixmenia.cyc.MVP.Chat.ChatDetail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message: the first tap starts recording, the second stops it and hands the .m4a
 * file to the listener.
 */
public class AudioMessageFragment extends DialogFragment {
    public interface ItemClickListener {
        void onItemClick(File audioFile);
    }

    private ItemClickListener listener;
    /**
     * Non-null from the first tap until a stop, a failed prepare or a failed stop clears it.
     */
    private MediaRecorder recorder;
    private File audioFile;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Button button = new Button(getActivity());
        button.setText(R.string.start_recording);
        button.setOnClickListener(v -> {
            if (recorder == null) {
                // The name is the current epoch millis plus ".m4a", for example 1700000000000.m4a,
                // so each start gets a new file.
                audioFile = FileUtils.getFilePathAudio(System.currentTimeMillis() + ".m4a", requireContext());
                recorder = new MediaRecorder();
                // MediaRecorder's state machine needs this order: source, then format, then
                // encoder and output file, then prepare and start. A different order throws
                // IllegalStateException.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(audioFile.getAbsolutePath());
                try {
                    recorder.prepare();
                    recorder.start();
                    button.setText(R.string.stop_recording);
                } catch (IOException e) {
                    // When prepare fails, the recorder is released and cleared so the next tap
                    // starts over, and the label stays on "start".
                    recorder.release();
                    recorder = null;
                }
            } else {
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    recorder.release();
                    recorder = null;
                    audioFile.delete();
                    button.setText(R.string.start_recording);
                    return;
                }
                // Cleared before the listener runs, so onDestroy does not release the same
                // recorder a second time.
                recorder.release();
                recorder = null;
                listener.onItemClick(audioFile);
                dismiss();
            }
        });
        return new AlertDialog.Builder(getActivity()).setView(button).create();
    }

    @Override
    public void onDestroy() {
        // Frees the microphone if the dialog goes away mid-recording. The partial file is left on
        // disk.
        if (recorder != null) recorder.release();
        super.onDestroy();
    }
}
