/*
 * A Runnable that turns one byte count into a fraction and passes it to the adapter's request
 * callback.
 */
package app.http.call;

class ProgressNotifier implements Runnable {

    final   ProgressCallbackAdapter adapter;
    final   long                    bytesWritten;
    final   long                    contentLength;

    ProgressNotifier(ProgressCallbackAdapter adapter, long bytesWritten, long contentLength) {
        this.adapter = adapter;
        this.bytesWritten = bytesWritten;
        this.contentLength = contentLength;
    }

    @Override
    public void run() {
        // Multiplying by 1.0f forces float division: 512 of 2048 bytes gives 0.25, where long
        // division would give 0.
        this.adapter.okCallBack
            .onProgress(1.0f * bytesWritten / contentLength);
    }
}
