package cc.obvalor.movietogether.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Builds a multipart/form-data body. getContentType names the same boundary that separates the
 * parts in getContent, so both must come from one builder.
 */
public class MultipartBodyBuilder {

    private static final String CRLF = "\r\n";

    private final String boundary = "----MultipartBoundary" + UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream parts = new ByteArrayOutputStream();

    /**
     * Adds a part named name holding data. A file part is sent as a file upload (with a file name
     * and a binary content type); otherwise data is the field's value.
     */
    public MultipartBodyBuilder addPart(String name, byte[] data, boolean isFile) {
        StringBuilder header = new StringBuilder();
        header.append("--").append(boundary).append(CRLF);
        header.append("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (isFile) {
            header.append("; filename=\"").append("file").append('"').append(CRLF);
            header.append("Content-Type: application/octet-stream");
        }
        header.append(CRLF).append(CRLF);
        try {
            parts.write(header.toString().getBytes("UTF-8"));
            parts.write(data);
            parts.write(CRLF.getBytes("UTF-8"));
        } catch (IOException e) {
            // A ByteArrayOutputStream doesn't fail to write, and UTF-8 is always there.
            throw new IllegalStateException(e);
        }
        return this;
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /**
     * The whole body: every part added so far, then the closing boundary.
     */
    public byte[] getContent() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(parts.toByteArray());
            body.write(("--" + boundary + "--" + CRLF).getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return body.toByteArray();
    }
}
