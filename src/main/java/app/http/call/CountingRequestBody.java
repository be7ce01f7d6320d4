/*
 * Wraps another OkHttp request body and delegates its type and length to it. It counts the bytes
 * passing through writeTo, so each write reports cumulative progress to a listener.
 */
package app.http.call;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class CountingRequestBody extends RequestBody {

    private RequestBody delegate;
    private ProgressListener progressListener;

    public CountingRequestBody(RequestBody delegate, ProgressListener progressListener) {
        this.delegate = delegate;
        this.progressListener = progressListener;
    }

    @Override public MediaType contentType() {
        return delegate.contentType();
    }

    @Override public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On IOException the length is reported as -1, which OkHttp treats as an unknown length.
        return -1;
    }

    @Override public void writeTo(BufferedSink sink) throws IOException {
        CountingSink countingSink = new CountingSink(sink);
        // The counting sink sits below an Okio buffer, so bytes are counted as the buffer empties
        // into it rather than as the delegate writes them.
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // The flush pushes bytes still held in the buffer through the counting sink; without it
        // the tail could stay unwritten and uncounted.
        bufferedSink.flush();
    }

    /**
     * 自定义外部观察者
     */
    public interface ProgressListener {
        void onProgress(long curLen, long totalLen);
    }

    private final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        private CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);

            // The count is cumulative: if a 3000-byte body arrives as 2048 then 952 bytes, the
            // listener sees 2048/3000 and then 3000/3000.
            bytesWritten += byteCount;

            // 回调给外部观察者，当前进度
            CountingRequestBody.this.progressListener.onProgress(bytesWritten, contentLength());
        }
    }

}
