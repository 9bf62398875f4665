package app.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file upload body for the on-premise file server that reports how much of the file was
 * written, in percent. The no-argument form is an empty part, used only to build a multipart
 * body for its boundary.
 */
public class ProgressRequestBody extends RequestBody {

    public interface ProgressListener {
        void onProgress(int percentage);
    }

    private static final int BUFFER_SIZE = 8192;
    private final File file;
    private final String contentType;
    private final ProgressListener listener;

    public ProgressRequestBody() {
        this(null, null, null);
    }

    public ProgressRequestBody(File file, String contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return contentType == null ? null : MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        return file == null ? 0 : file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (file == null)
            return;
        long total = file.length();
        long written = 0;
        int lastPercentage = -1;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                written += read;
                int percentage = total > 0 ? (int) (written * 100 / total) : 100;
                if (listener != null && percentage != lastPercentage) {
                    lastPercentage = percentage;
                    listener.onProgress(percentage);
                }
            }
        }
    }
}
