/*
 * Downloads one file at a time through the system download service and, when it finishes, opens it
 * in a viewer for the given MIME type. initialize must be called first to set the activity;
 * download then registers a completion receiver and queues the request. The receiver looks up the
 * finished download, starts a view intent on its local file, records any failure in mError,
 * unregisters itself and sets done. Callers poll isWorking and getError; registered and done are
 * the shared state that gate a new download.
 */
package com.zendavan.tiamarucamobile.helpers;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

public class FileDownloader {

    private DownloadManager dm = null;
    BroadcastReceiver receiver = null;
    /**
     * True while a receiver is registered with the activity; unregisterReceiver checks it so the
     * receiver is removed only once.
     */
    boolean registered = false;
    boolean done = false;
    Activity mActivity = null;
    String mMimeType = "";
    /**
     * Empty means no error; otherwise a message from queuing, lookup or viewing.
     */
    String mError = "";

    public void initialize(Activity caller) {
        mActivity = caller;
       mError = "";
    }

    @Override
    public void finalize()
    {
        // Run by the garbage collector; unregistering here releases the receiver if it is still
        // registered.
        mError = "";
        done = false;
        unregisterReceiver();
    }

    public boolean isWorking()
    {
        return registered && (!done);
    }

    public String getError()
    {
        return mError;
    }

    public void download(String urlFilePathName, String mimeType) throws  Exception{

        // A call made while a download is in progress does nothing.
        if (!isWorking()) {

            // Any leftover receiver is removed first, so at most one is registered.
            unregisterReceiver();
            createReceiver();

            mMimeType = mimeType;
            // Set after createReceiver has registered with the activity, so the flag matches that
            // registration.
            registered = true;
            mError = "";
            done = false;

            dm = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);

            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlFilePathName));

                request.setMimeType(mimeType);
                dm.enqueue(request);
            } catch (Exception e) {
                // Nothing was queued, so the receiver is released and isWorking turns false.
                unregisterReceiver();
                throw new Exception("Ocurrio un error al encolar el request", e);
            }
        }
    }

    private void createReceiver()
    {
        receiver = new BroadcastReceiver() {


            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                long reference = 0;

                // Names which download finished; -1 if the broadcast carries no id.
                reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {

                    DownloadManager.Query query = null;
                    String savedFilePath = "";

                    try
                    {
                        query = new DownloadManager.Query();
                        query.setFilterById(reference);
                        Cursor c = dm.query(query);
                        try {
                            // The first row is the requested download; a status other than
                            // successful becomes an exception, so the catch below records it and
                            // stops.
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            // A download that did not succeed has no file to view.
                            if (c.getInt(columnIndex) != DownloadManager.STATUS_SUCCESSFUL)
                                throw new Exception("estado " + c.getInt(columnIndex));
                            columnIndex = c
                                    .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);

                            savedFilePath = c.getString(columnIndex);
                        } finally {
                            c.close();
                        }
                    }
                    catch (Exception e)
                    {
                        mError = "Ocurrio un error al obtener el archivo descargado, " + e.getLocalizedMessage();
                        unregisterReceiver();
                        done = true;
                        return;
                    }
                    try
                    {
                        Uri path = Uri.parse("file://" + savedFilePath);
                        Intent intentInner = new Intent(Intent.ACTION_VIEW);
                        intentInner.setDataAndType(path, mMimeType);
                        intentInner.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mActivity.startActivity(intentInner);
                    }
                    catch (Exception e)
                    {
                        // A viewer failure is recorded but, unlike a lookup failure, still falls
                        // through to the cleanup below.
                        mError = "Ocurrio un error al intentar ver el archivo descargado, " + e.getLocalizedMessage();
                    }
                    unregisterReceiver();
                    done = true;
                }
            }
        };

        // Listens only for download-complete broadcasts, which are delivered on the activity's
        // main thread.
        mActivity.registerReceiver(receiver,
                new IntentFilter(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void unregisterReceiver()
    {
        if (registered) {

            mActivity.unregisterReceiver(receiver);
            registered = false;
            receiver = null;
        }
    }

}
