package com.game.sdk.util;

import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.init.InitCallback;

/**
 * An SDK request: execute with (Context, url, body, flags...), body being a JSON String, a
 * List of NameValuePair or null for GET. With a callback the answer goes to
 * Util.netResponseCommHandler. A request sent with its flags true closes the SDK's loading dialog
 * when the answer arrives.
 */
public class NetTask extends AsyncTask<Object, Void, Object> {
    private Context context;
    private InitCallback callback;
    private boolean closesDialog;

    public NetTask() {
    }

    public NetTask(Context context, InitCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        if (context == null) {
            context = (Context) params[0];
        }
        closesDialog = params.length > 3 && Boolean.TRUE.equals(params[3]);
        return GetDataImpl.request((String) params[1], params.length > 2 ? params[2] : null);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (closesDialog) {
            DialogUtil.dismissDialogOnly();
        }
        if (callback != null) {
            Util.netResponseCommHandler(context, getClass().getSimpleName(), 1, (String) result, false, callback);
        }
    }
}
