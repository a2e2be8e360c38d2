/*
 * Uploads a file as an application/octet-stream request body and reports progress while it is
 * written. writeTo sends the file's bytes through a ProgressSink. After each chunk passes through,
 * the sink adds it to a running total and calls the subscriber's onProgress with that total and
 * the file length. Content type and length come straight from the wrapped body.
 */
package cn.zalvito.shop.net.upload;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody<T> extends RequestBody {
    private RequestBody body;
    private ProgressSubscriber<T> listener;

    public ProgressRequestBody(File file, ProgressSubscriber<T> listener) {
        this.body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        this.listener = listener;
    }



    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        ProgressSink progressSink = new ProgressSink(sink);
        BufferedSink bufferedSink = Okio.buffer(progressSink);
        body.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through the progress sink into the real sink
        // before writeTo returns, so the final count reaches the total.
        bufferedSink.flush();
    }

    protected final class ProgressSink extends ForwardingSink {
        /**
         * A new sink is made on each writeTo call, so a repeated write counts again from zero.
         */
        private long bytesWritten = 0;

        public ProgressSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Counted after forwarding, so progress reflects bytes the underlying sink has
            // accepted. For a 20,000-byte file written as 8,192, 8,192 and 3,616, the reports are
            // 8,192, 16,384 and 20,000.
            bytesWritten += byteCount;
            if (listener != null) {
                listener.onProgress(bytesWritten, contentLength());
            }
        }
    }
}
