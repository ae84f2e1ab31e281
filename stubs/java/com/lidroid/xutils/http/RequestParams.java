// Stand-in for xUtils 2's RequestParams, here because xUtils 2 isn't served. Written from the app's callers.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Body fields of a POST, UTF-8 form encoded; a file part (bytes) makes it multipart/form-data. */
public class RequestParams {

    private static class Part {
        final String name;
        final String value;
        final String fileName;
        final byte[] data;

        Part(String name, String value, String fileName, byte[] data) {
            this.name = name;
            this.value = value;
            this.fileName = fileName;
            this.data = data;
        }
    }

    private final List<Part> parts = new ArrayList<Part>();
    private final String boundary = "----xutils" + Long.toHexString(System.nanoTime());

    public void addBodyParameter(String name, String value) {
        parts.add(new Part(name, value == null ? "" : value, null, null));
    }

    public void addBodyParameter(String name, String fileName, byte[] data) {
        parts.add(new Part(name, null, fileName == null ? "" : fileName, data == null ? new byte[0] : data));
    }

    private boolean isMultipart() {
        for (Part p : parts) {
            if (p.data != null) {
                return true;
            }
        }
        return false;
    }

    /** Content-Type of {@link #toBody()}; used by HttpUtils. */
    public String getContentType() {
        return isMultipart() ? "multipart/form-data; boundary=" + boundary
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** The request body; used by HttpUtils. */
    public byte[] toBody() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (isMultipart()) {
                for (Part p : parts) {
                    StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                            .append("Content-Disposition: form-data; name=\"").append(p.name).append('"');
                    if (p.data != null) {
                        head.append("; filename=\"").append(p.fileName).append("\"\r\n")
                                .append("Content-Type: application/octet-stream\r\n\r\n");
                        out.write(head.toString().getBytes("UTF-8"));
                        out.write(p.data);
                    } else {
                        head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").append(p.value);
                        out.write(head.toString().getBytes("UTF-8"));
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            } else {
                StringBuilder form = new StringBuilder();
                for (Part p : parts) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(p.name, "UTF-8")).append('=')
                            .append(URLEncoder.encode(p.value, "UTF-8"));
                }
                out.write(form.toString().getBytes("UTF-8"));
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
