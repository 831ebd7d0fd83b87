/*
 * Runs one download on an AsyncTask and reports each stage to the listener. The constructor fixes
 * the target file from the context's download directory and the URL. onPreExecute calls
 * preDownload, then doInBackground runs download(). download() throws on every failure;
 * doInBackground keeps the exception in mError, and onPostExecute reports it through
 * errorDownload, or calls finishDownload when there was none. Bytes go to a ".download" file that
 * is renamed to the target only after the whole body has been read.
 */
package com.tencent.tesly.download.services;

import android.content.Context;
import android.os.AsyncTask;

import com.tencent.tesly.download.error.DownloadFailedException;
import com.tencent.tesly.download.error.FileAlreadyExistException;
import com.tencent.tesly.download.error.NoMemoryException;
import com.tencent.tesly.download.util.NetworkUtils;
import com.tencent.tesly.download.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into the app's download directory, named after the URL, and reports to its
 * listener: before it starts, on progress, when done, and on an error (no network, not enough
 * storage, the file is already there, or the transfer failed).
 */
public class DownloadTask extends AsyncTask<Void, Integer, Long> {

    private static final int BUFFER_SIZE = 8 * 1024;

    private final String mUrl;
    private final File mFile;
    private final Context mContext;
    private final DownloadTaskListener mListener;

    private long mDownloadSize;
    private long mTotalSize;
    /**
     * Written on the background thread and read in onPostExecute to choose between errorDownload
     * and finishDownload.
     */
    private Throwable mError;

    public DownloadTask(Context context, String url, DownloadTaskListener listener) {
        mContext = context;
        mUrl = url;
        mListener = listener;
        mFile = new File(StorageUtils.getDownloadDir(context), NetworkUtils.getFileNameFromUrl(url));
    }

    public String getUrl() {
        return mUrl;
    }

    public File getFile() {
        return mFile;
    }

    public long getDownloadSize() {
        return mDownloadSize;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    /**
     * Percent done, 0 while the size is unknown.
     */
    public int getDownloadPercent() {
        // Multiplies in long before dividing, so large files don't overflow: 512000 of 1024000
        // bytes gives 50. getContentLength returns -1 when the length is unknown, and that gives
        // 0.
        return mTotalSize <= 0 ? 0 : (int) (mDownloadSize * 100 / mTotalSize);
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.preDownload(this);
        }
    }

    @Override
    protected Long doInBackground(Void... params) {
        try {
            return download();
        } catch (Exception e) {
            mError = e;
            // onPostExecute ignores this value; only mError decides the outcome.
            return -1L;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mListener != null) {
            mListener.updateProcess(this);
        }
    }

    @Override
    protected void onPostExecute(Long result) {
        if (mListener == null) {
            return;
        }
        if (mError != null) {
            mListener.errorDownload(this, mError);
        } else {
            mListener.finishDownload(this);
        }
    }

    private long download() throws Exception {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            throw new DownloadFailedException("no network");
        }
        // Checked before connecting, so nothing is fetched for a file that is already there.
        if (mFile.exists()) {
            throw new FileAlreadyExistException("already downloaded: " + mFile.getAbsolutePath());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new DownloadFailedException("HTTP " + code + " for " + mUrl);
            }
            mTotalSize = connection.getContentLength();
            // The storage check runs only when the length is known and the SD card is mounted.
            if (mTotalSize > 0 && StorageUtils.isSdCardMounted() && mTotalSize > StorageUtils.getAvailableStorage()) {
                throw new NoMemoryException("not enough storage for " + mTotalSize + " bytes");
            }
            // Writing to a separate file means mFile only exists once complete. FileOutputStream
            // truncates any leftover file with this name.
            File tmp = new File(mFile.getAbsolutePath() + ".download");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                // Starting at -1 makes the first chunk publish even at 0%. With an unknown size
                // the percent stays 0, so progress is published only once.
                int lastPercent = -1;
                while ((read = in.read(buffer)) != -1) {
                    // Cancellation is checked once per chunk and reaches the listener as an error
                    // through mError.
                    if (isCancelled()) {
                        throw new DownloadFailedException("cancelled");
                    }
                    out.write(buffer, 0, read);
                    mDownloadSize += read;
                    int percent = getDownloadPercent();
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // renameTo reports failure by returning false, so the failure is turned into an
            // exception here.
            if (!tmp.renameTo(mFile)) {
                throw new IOException("cannot move " + tmp + " to " + mFile);
            }
            return mDownloadSize;
        } finally {
            connection.disconnect();
        }
    }
}
