package com.tencent.tesly.ui.view.post;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.tencent.tesly.R;
import com.tencent.tesly.sdk.utils.FileUtil;
import com.tencent.tesly.ui.BaseActivity;
import com.tencent.tesly.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The files of a bug folder with the given extensions (extras "path", "ext" with extensions
 * separated by ';', "title"), oldest first, each with its size and time. Tapping a text file shows
 * it in BugPostTextViewActivity, a video plays in BugPostScreencastActivity; other files go to an
 * app that can open them. The list is read again on every resume.
 */
public class BugPostFileListActivity extends BaseActivity {

    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_EXT = "ext";
    public static final String EXTRA_TITLE = "title";

    private static final String[] DATA_KEYS = {"name", "info"};

    protected String bugPath;
    protected ListView listView;
    private final List<File> files = new ArrayList<File>();
    private final List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_post_listview);
        bugPath = getIntent().getStringExtra(EXTRA_PATH);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
        listView = (ListView) findViewById(R.id.listView);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, DATA_KEYS,
                new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < files.size()) {
                    openFile(files.get(position));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showFiles();
    }

    /**
     * The files to list: those of the bug folder that end with one of the extensions of "ext".
     */
    protected List<File> listFiles() {
        return filesWithExt(bugPath, getIntent().getStringExtra(EXTRA_EXT));
    }

    protected void showFiles() {
        files.clear();
        files.addAll(listFiles());
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long ta = a.lastModified();
                long tb = b.lastModified();
                return ta < tb ? -1 : (ta == tb ? a.getName().compareTo(b.getName()) : 1);
            }
        });
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        rows.clear();
        for (File file : files) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put(DATA_KEYS[0], file.getName());
            row.put(DATA_KEYS[1], Formatter.formatFileSize(this, file.length()) + "  "
                    + format.format(new Date(file.lastModified())));
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
        if (files.isEmpty()) {
            ToastUtil.showShortToast(this, "没有任何文件");
        }
    }

    /**
     * Text files (.txt, .log) show in BugPostTextViewActivity, which takes the first file of the
     * folder ending with "ext": the file's own name picks just this file.
     */
    protected void openFile(File file) {
        String name = file.getName();
        if (name.endsWith(".txt") || name.endsWith(".log")) {
            Intent intent = new Intent(this, BugPostTextViewActivity.class);
            intent.putExtra(EXTRA_PATH, file.getParent());
            intent.putExtra(EXTRA_EXT, name);
            startActivity(intent);
            return;
        }
        for (String videoExt : FileUtil.getExtList(BugPostScreencastActivity.VIDEO_EXT)) {
            if (name.endsWith(videoExt)) {
                Intent intent = new Intent(this, BugPostScreencastActivity.class);
                intent.putExtra(EXTRA_PATH, file.getParent());
                startActivity(intent);
                return;
            }
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShortToast(this, "没有可以打开该文件的应用");
        } catch (RuntimeException e) {
            // Newer systems refuse to hand a file:// address to another app.
            ToastUtil.showShortToast(this, "无法打开该文件");
        }
    }

    /**
     * The files directly in folder whose names end with one of the extensions of ext (separated
     * by ';'); none for a missing folder or ext.
     */
    protected static List<File> filesWithExt(String folder, String ext) {
        List<File> result = new ArrayList<File>();
        if (folder == null || ext == null) {
            return result;
        }
        for (String e : FileUtil.getExtList(ext)) {
            for (String path : FileUtil.getFilePathByExt(folder, e)) {
                File file = new File(path);
                if (file.isFile() && !result.contains(file)) {
                    result.add(file);
                }
            }
        }
        return result;
    }
}
