/*
 * Stores strings and serialised objects as one file per key under the cache dir, with one ACache
 * per directory shared through a static map. Writes and reads are synchronized on that shared
 * instance and go through write and read, which add and check an 8-byte deadline prefix;
 * getAsString and getAsObject decode the bytes after it.
 */
package com.t139.oprate;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

// File-per-key cache in the app's cache dir; each file holds its deadline (ms, 0 = none), then the value
public class ACache {

    /**
     * Keyed by absolute path, so every Context of the app gets the same instance and therefore the
     * same lock.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getApplicationContext().getCacheDir(), "ACache");
        synchronized (INSTANCES) {
            ACache cache = INSTANCES.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    public void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        write(key, value.getBytes(StandardCharsets.UTF_8), 0);
    }

    public void put(String key, Serializable value, int saveTimeSeconds) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // The multiply is done in long, since 3,000,000 seconds times 1000 would overflow int.
            // Example: 60 seconds stored at time T gives deadline T + 60000; zero or negative
            // seconds mean no expiry.
            long deadline = saveTimeSeconds > 0 ? System.currentTimeMillis() + saveTimeSeconds * 1000L : 0;
            write(key, bytes.toByteArray(), deadline);
        } catch (Exception e) {
            // not serialisable: nothing stored
        }
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    private synchronized void write(String key, byte[] data, long deadline) {
        try {
            dir.mkdirs();
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)))) {
                out.writeLong(deadline);
                out.write(data);
            }
        } catch (Exception e) {
            // A failed write deletes the file, so a half-written entry is never read back.
            file(key).delete();
        }
    }

    // the value, or null if missing, unreadable or expired (an expired file is deleted)
    private synchronized byte[] read(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long deadline = in.readLong();
            // At or before the deadline the entry is still valid; past it, the file is deleted so
            // later reads see it as missing.
            if (deadline != 0 && System.currentTimeMillis() > deadline) {
                in.close();
                file.delete();
                return null;
            }
            // The value is whatever follows the 8 bytes of the deadline long; for example, a
            // 108-byte file holds a 100-byte value.
            byte[] data = new byte[(int) file.length() - 8];
            in.readFully(data);
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    private File file(String key) {
        try {
            // Encoding turns characters such as / into escapes, so any key maps to one flat file
            // name; for example, a/b becomes a%2Fb.
            return new File(dir, URLEncoder.encode(String.valueOf(key), "UTF-8"));
        } catch (Exception e) {
            return new File(dir, String.valueOf(key.hashCode()));
        }
    }
}
