package app.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Writes a file-server download to a file, reporting how much was written in percent of the
 * length the server announced.
 */
public class ResponseBodyWriter {

    public interface ResponseProgressListener {
        void onProgress(int percentage);
    }

    private static final int BUFFER_SIZE = 8192;
    private final ResponseProgressListener listener;

    public ResponseBodyWriter(ResponseProgressListener listener) {
        this.listener = listener;
    }

    /**
     * True when the whole body was written to path and, with a positive expected length, exactly
     * that many bytes arrived. False on any failure.
     */
    public boolean writeBody(ResponseBody body, String path, long expectedLength) {
        if (body == null || path == null)
            return false;
        long written = 0;
        int lastPercentage = -1;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(new File(path))) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                if (listener != null && expectedLength > 0) {
                    int percentage = (int) Math.min(100, written * 100 / expectedLength);
                    if (percentage != lastPercentage) {
                        lastPercentage = percentage;
                        listener.onProgress(percentage);
                    }
                }
            }
            out.flush();
        } catch (Exception e) {
            return false;
        } finally {
            body.close();
        }
        return expectedLength <= 0 || written == expectedLength;
    }
}
