/*
 * Uploads one file in the background through the ticket repository from AppServices, and deletes
 * the local file once the response reports success. The Boolean result reaches onPostExecute on
 * the main thread, which calls the listener only on success. The task returns false for a missing
 * file, a missing repository, an unsuccessful response or an exception.
 */
package com.syvinor.shake.internal;

import android.os.AsyncTask;

import java.io.File;

public class UploadFileTask extends AsyncTask<Void, Void, Boolean> {

    private final File file;
    private SuccessListener listener;

    public interface SuccessListener {
        void onSuccess();
    }

    public UploadFileTask(File file) {
        this.file = file;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (file == null || !file.exists()) {
            return false;
        }

        try {
            SupportRepository repository = AppServices.getTicketRepository();
            // execute() runs the request synchronously, which is allowed here because
            // doInBackground is off the main thread.
            if (repository != null && repository.uploadAttachment(file).execute().isSuccessful()) {
                file.delete();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }
}
