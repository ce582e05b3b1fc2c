/*
 * Lists one folder at a time through FileUtils.getFiles. The folder on screen is kept in current
 * and its entries in files, so a list tap maps back to an entry by position. A type-1 entry opens
 * that folder; any other entry ends the activity with RESULT_OK. Back climbs one parent at a time
 * and leaves the activity only once current equals root.
 */
package com.ixmenia.cyc.MVP.Chat.ChatDetail.ChooseFile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Browses the device storage, folders first. Picking a file returns its path in the "path" extra.
 */
public class SelectFileActivity extends BaseActivity {
    /**
     * The starting folder and the top limit for back navigation. It falls back to the app's
     * private files directory when FileUtils finds no storage.
     */
    private String root;
    private String current;
    private TextView tvPath;
    private ListView lvFiles;
    private List<CYCFile> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_file);
        tvPath = findViewById(R.id.select_file_path);
        lvFiles = findViewById(R.id.select_file_list);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        lvFiles.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes files, which showFolder keeps in the same order as the names
            // given to the adapter.
            CYCFile file = files.get(position);
            if (file.getType() == 1) {
                showFolder(file.getPath());
            } else {
                setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
                finish();
            }
        });
        root = FileUtils.getStorage(this);
        if (root == null) root = getFilesDir().getAbsolutePath();
        showFolder(root);
    }

    private void showFolder(String path) {
        current = path;
        tvPath.setText(path);
        List<CYCFile> list = FileUtils.getFiles(path, null, 1);
        // A null listing from getFiles becomes an empty list, so the loop below and later taps
        // still work.
        files = list == null ? new ArrayList<>() : list;
        List<String> names = new ArrayList<>();
        // A folder gets a trailing slash, so "Download" shows as "Download/" and stands apart from
        // files.
        for (CYCFile file : files) names.add(file.getType() == 1 ? file.getName() + "/" : file.getName());
        lvFiles.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onBackPressed() {
        // Compared as exact strings, so root must have the same form as the paths that getParent
        // produces while climbing.
        if (current.equals(root)) {
            super.onBackPressed();
        } else {
            showFolder(new File(current).getParent());
        }
    }
}
