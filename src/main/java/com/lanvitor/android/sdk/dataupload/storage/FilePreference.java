/*
 * Keeps key/value data as one file per key inside a directory. The file name is the "fr_" prefix
 * followed by the key. The constructor makes sure the directory exists and, the first time,
 * creates a probe file and runs a write/read-back/restore check on it. save streams an InputStream
 * into a key's file, either overwriting or appending, and fill streams a key's file into a
 * caller's OutputStream. The byte-array and string put/get methods wrap these two around in-memory
 * streams, with strings encoded as UTF-8 by default.
 */
package com.lanvitor.android.sdk.dataupload.storage;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Random;

/**
 * @Description: 数据储存
 */
public final class FilePreference {

    /**
     * AutoCloseable exists on Android only from API 19, hence the target annotation. Runtime
     * exceptions from close are rethrown, and only checked exceptions are swallowed.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void closeQuietly(AutoCloseable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
            }
        }

    }

    /**
     * Java picks this overload for every stream in this class, because Closeable is more specific
     * than AutoCloseable. It swallows any Throwable thrown by close, including Errors.
     */
    private static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }

    }

    /**
     * Appends random bytes to the file, reads them back, then restores the original size.
     */
    private static boolean testReadAndWrite(File file) {
        if (file.exists() && !file.isFile()) {
            return false;
        } else {
            // -1 marks a file that did not exist, so the method can delete it afterwards instead
            // of truncating it.
            long size = file.exists() ? file.length() : -1L;
            byte[] entry = nextBytes(33);
            BufferedOutputStream out = null;

            try {
                out = new BufferedOutputStream(new FileOutputStream(file, true));
                out.write(entry);
                out.flush();
            } catch (IOException e) {
                return false;
            } finally {
                closeQuietly(out);
            }

            InputStream in = null;

            try {
                in = new FileInputStream(file);
                // Reading starts at the old end of the file and asks for exactly 33 bytes. For
                // example, a probe file created empty has size 0, so the bytes are read from
                // offset 0 and the file is then truncated back to 0.
                byte[] readBack = readInputStream(in, Math.max(size, 0L), entry.length);
                if (readBack.length != entry.length) {
                    return false;
                }

                if (!Arrays.equals(readBack, entry)) {
                    return false;
                }

                // Any byte after the written block means the file held more than expected, so the
                // check fails.
                if (in.read() != -1) {
                    return false;
                }
            } catch (IOException e) {
                return false;
            } finally {
                closeQuietly(in);
            }

            if (size < 0L) {
                return file.delete();
            }

            return truncate(file, size);
        }
    }

    private static byte[] nextBytes(int count) {
        byte[] result = new byte[count];
        (new Random()).nextBytes(result);
        return result;
    }

    private static boolean truncate(File file, long size) {
        try {
            // Append mode is needed here, because a non-append FileOutputStream would empty the
            // file on open before truncate could set the size.
            FileOutputStream stream = new FileOutputStream(file, true);
            FileChannel channel = stream.getChannel();
            channel.truncate(size);
            channel.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static long copy(InputStream in, OutputStream out, long skip, long max) throws IOException {
        if (skip > 0L) {
            // The skip loop stops early if skip reports no progress, so fewer than skip bytes may
            // be skipped on streams that cannot skip.
            while (skip > 0L) {
                long skipped = in.skip(skip);
                if (skipped <= 0L) {
                    break;
                }

                skip -= skipped;
            }
        }

        byte[] buffer = new byte[4096];
        long count = 0L;

        long remain;
        for (remain = max - count; remain > 0L; remain = max - count) {
            // Each read is capped at the bytes still allowed. For max 10000, the reads ask for
            // 4096, 4096 and then 1808. The min also keeps the int cast in range.
            int len = in.read(buffer, 0, (int) Math.min(buffer.length, remain));
            if (-1 == len) {
                break;
            }

            out.write(buffer, 0, len);
            count += len;
        }

        out.flush();
        return count;
    }

    private static byte[] readInputStream(InputStream in, long pos, long max) throws IOException {
        // available() only sizes the buffer's initial capacity; copy still reads up to max bytes
        // whatever it returns.
        int bufSize = in.available();
        if (bufSize <= 0) {
            bufSize = (int) Math.min(4096L, max);
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(bufSize);
        copy(in, buffer, pos, max);
        return buffer.toByteArray();
    }

    private final File mDir;
    /**
     * Prefix added to every key to form its file name, so key "token" is stored as fr_token.
     */
    private final String mKeyPrefix;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public FilePreference(File dir) {
        if (dir.exists()) {
            if (dir.isFile()) {
                throw new IllegalArgumentException();
            }

            // This catches a path that exists but is neither a regular file nor a directory.
            if (!dir.isDirectory()) {
                throw new IllegalArgumentException();
            }
        } else if (!dir.mkdirs()) {
            // Failure of mkdirs has no IOException of its own, so an empty one is wrapped to
            // report it.
            throw new RuntimeException(new IOException());
        }

        // The probe file is only tested when it is first created. Later instances see it already
        // exists and skip the check.
        File testFile = new File(dir, "FilePreference.dir");
        if (!testFile.exists()) {
            try {
                testFile.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            testReadAndWrite(testFile);
        }

        this.mDir = dir;
        this.mKeyPrefix = "fr_";
    }

    private File getStoredFile(String key) {
        return new File(this.mDir, this.mKeyPrefix + key);
    }

    public boolean save(String key, InputStream in, boolean append) {
        File file = this.getStoredFile(key);
        BufferedOutputStream out = null;

        // Up to Integer.MAX_VALUE bytes are copied. The caller keeps ownership of in, which save
        // never closes.
        try {
            out = new BufferedOutputStream(new FileOutputStream(file, append));
            copy(in, out, 0L, Integer.MAX_VALUE);
            out.flush();
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }

        return true;
    }

    public OutputStream fill(String key, OutputStream out) {
        File file = this.getStoredFile(key);
        boolean exists = file.exists();
        int maxSize = (int) (exists ? file.length() : -1L);
        // A missing file gives -1 and an empty file gives 0. In both cases out is returned as
        // given, unwrapped and untouched.
        if (maxSize <= 0) {
            return out;
        } else {
            BufferedInputStream in = null;

            try {
                try {
                    in = new BufferedInputStream(new FileInputStream(file));
                    // The stream returned may be a new BufferedOutputStream around the caller's
                    // stream. It is flushed before returning, so the caller's stream already holds
                    // every byte.
                    if (!(out instanceof BufferedOutputStream)) {
                        out = new BufferedOutputStream(out);
                    }

                    copy(in, out, 0L, Integer.MAX_VALUE);
                    out.flush();
                } catch (IOException e) {
                    // A read error returns null; part of the content may already be in out.
                    return null;
                }
            } finally {
                closeQuietly(in);
            }

            return out;
        }
    }

    public boolean putByteArray(String key, byte[] value) {
        ByteArrayInputStream input = new ByteArrayInputStream(value);
        // append is false, so any earlier value for the key is replaced.
        return this.save(key, input, false);
    }

    public boolean putString(String key, String value) {
        ByteArrayInputStream input = new ByteArrayInputStream(value.getBytes(UTF_8));
        return this.save(key, input, false);
    }

    public byte[] getAsByteArray(String key) {
        File file = this.getStoredFile(key);
        // file.length() is 0 for a missing key, so an empty array is returned; a read error
        // returns null.
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
        // fill flushes its buffered wrapper, so out already holds the whole file when toByteArray
        // runs.
        return this.fill(key, out) == null ? null : out.toByteArray();
    }

    public String getAsString(String key) {
        // UTF-8 matches the encoding putString uses.
        return this.getAsString(key, UTF_8);
    }

    public String getAsString(String key, Charset charset) {
        byte[] bytes = this.getAsByteArray(key);
        return bytes == null ? null : new String(bytes, charset);
    }

    public boolean remove(String key) {
        // delete returns false when no value is stored for the key.
        return this.getStoredFile(key).delete();
    }

    public boolean contains(String key) {
        return this.getStoredFile(key).exists();
    }
}
