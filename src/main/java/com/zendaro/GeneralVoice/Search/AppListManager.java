/*
 * Runs a background query for activities that handle either search or plain-text send, then posts
 * one runnable per result to a Handler so each entry is added to the GridView's ImageItemAdapter
 * on that handler's thread. Arguments arrive as execute(mode, current, filter): mode chooses the
 * query, current marks the entry whose activity class name matches, and filter keeps entries whose
 * class or package name contains it. The grid's adapter must be set before execute, and adapter
 * changes and redraws happen on the handler's thread.
 */
package com.zendaro.GeneralVoice.Search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.GridView;

import java.util.List;

public class AppListManager extends AsyncTask<String, Integer, Long> implements DialogInterface.OnCancelListener {
    Context context;
    IntentManager im;
    GridView gv;
    Handler hdr;
    /**
     * Holds the latest query result; it is assigned on the background thread and iterated there.
     */
    List<ResolveInfo> lri;

    public AppListManager(Context c, GridView g, Handler h) {
        context = c;
        gv = g;
        hdr = h;
        im = new IntentManager(c);

    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Long doInBackground(String... params) {
        // The mode is required, and a call with no arguments throws here, before the try below.
        final String mode = params[0];
        final String current;
        // The current class and the filter are optional and become null when absent;
        // execute(ACTION_SEND, null, "twi") gives current null and filter "twi".
        if (params.length > 1) {
            current = params[1];

        } else {
            current = null;
        }
        String filter;
        if (params.length > 2) filter = params[2];
        else filter = null;
        try {
            if (mode.equals(Intent.ACTION_SEARCH)) {
                lri = im.getIntentListSearchWithFilter(filter);
            } else if (mode.equals(Intent.ACTION_SEND)) {
                lri = im.getIntentListSendWithFilter(filter);
            } else {
                // Any other mode returns at once without touching the grid.
                return 0L;
            }
            // The grid's adapter must already be an ImageItemAdapter, or this cast fails and the
            // catch below prints it.
            final ImageItemAdapter ii = (ImageItemAdapter) gv.getAdapter();
            int i = 0;
            for (final ResolveInfo app : lri) {
                // Adding goes through the handler because the adapter may call
                // notifyDataSetChanged, which touches views; runnables run in result order.
                hdr.post(new Runnable() {
                    @Override
                    public void run() {
                        Boolean isAdd = true;
                        // for Search App List
                        if (mode.equals(Intent.ACTION_SEARCH)) {
                            // Runnables run one after another on the handler thread, so this check
                            // sees items added by earlier runnables and skips a search entry whose
                            // package and label both repeat one already in the grid.
                            for (ImageListItem tempitem : ii.getItems()) {
                                // for duplicate search app
                                if (tempitem.getId().equals(im.getPackageName(app)) && tempitem.getName().equals(im.getAppLabel(app))) {
                                    isAdd = false;
                                    break;
                                }
                            }
                        }

                        // This package is dropped in both modes, even when it passed the filter.
                        if (im.getPackageName(app).equals("com.google.android.voicesearch")) {
                            isAdd = false;
                        }

                        if (isAdd) {
                            ImageListItem item = new ImageListItem(im.getPackageName(app), im.getAppLabel(app), im.getAppIcon(app), im.getClassName(app), mode);
                            // A null current never matches, so no item is highlighted then.
                            if (im.getClassName(app).equals(current)) {
                                item.setIsCurrent(true);
                            }
                            ii.add(item);
                        }
                    }
                });
                // Counts posted entries, not added ones, and onProgressUpdate does nothing with
                // it.
                i++;
                publishProgress(i);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0L;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onCancelled() {

    }

    @Override
    protected void onPostExecute(Long result) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog cancels the task, but runnables already posted still run.
        cancel(true);
    }
}
