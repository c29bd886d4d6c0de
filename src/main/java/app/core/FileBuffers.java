/*
 * Moves whole files and streams into and out of NIO byte buffers. mapFile maps a file read-only
 * into memory. readToDirectBuffer drains a stream into a direct buffer through a shared 16 KiB
 * scratch array held in bufferCache. writeToFile writes a buffer from its first byte and flushes
 * it to storage. Failures in the reading methods, checked ones included, reach callers undeclared
 * through rethrow.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.atomic.AtomicReference;

public abstract class FileBuffers {
    // Read buffer reused between calls of readToDirectBuffer.
    public static final AtomicReference bufferCache = new AtomicReference<>();

    public static MappedByteBuffer mapFile(File file) {
        try {
            FileChannel channel = null;
            RandomAccessFile randomAccessFile = null;
            MappedByteBuffer load;
            try {
                long size = file.length();
                // FileChannel.map takes at most Integer.MAX_VALUE bytes, so larger files are
                // rejected before anything is opened.
                if (size > 2147483647L) {
                    throw new IOException("File too large to map into memory");
                }
                // File.length also returns zero for a missing file, so that case fails here too.
                if (size == 0L) {
                    throw new IOException("File unsuitable for memory mapping");
                }
                randomAccessFile = new RandomAccessFile(file, "r");
                channel = randomAccessFile.getChannel();
                // load pulls the pages into memory up front, and the mapping stays valid after the
                // channel and file are closed below.
                load = channel.map(FileChannel.MapMode.READ_ONLY, 0L, size).load();
            } catch (Throwable th) {
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (IOException ignored) {
                    }
                }
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException ignored) {
                    }
                }
                throw th;
            }
            try {
                channel.close();
            } catch (IOException ignored) {
            }
            try {
                randomAccessFile.close();
            } catch (IOException ignored) {
            }
            return load;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static ByteBuffer readToDirectBuffer(InputStream stream) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream(16384);
            AtomicReference atomicReference = bufferCache;
            // getAndSet(null) gives this call sole use of the array; a concurrent call finds null
            // and allocates its own.
            byte[] buffer = (byte[]) atomicReference.getAndSet(null);
            if (buffer == null) {
                buffer = new byte[16384];
            }
            while (true) {
                int bytesRead = stream.read(buffer);
                if (bytesRead < 0) {
                    break;
                }
                output.write(buffer, 0, bytesRead);
            }
            atomicReference.set(buffer);
            byte[] byteArray = output.toByteArray();
            // put leaves the position at the end, hence the rewind; an empty stream yields a
            // zero-capacity buffer.
            return rewind(ByteBuffer.allocateDirect(byteArray.length).put(byteArray));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static ByteBuffer rewind(ByteBuffer byteBuffer) {
        // Calling position through Buffer binds to the signature every runtime has, since
        // ByteBuffer narrows the return type only on newer ones; the limit is left unchanged.
        return (ByteBuffer) ((Buffer) byteBuffer).position(0);
    }

    public static void writeToFile(ByteBuffer byteBuffer, File file) throws IOException {
        rewind(byteBuffer);
        RandomAccessFile randomAccessFile = null;
        FileChannel channel = null;
        try {
            // Mode rw creates a missing file and does not truncate an existing one.
            randomAccessFile = new RandomAccessFile(file, "rw");
            channel = randomAccessFile.getChannel();
            channel.write(byteBuffer);
            channel.force(false);
            channel.close();
            randomAccessFile.close();
        } catch (Throwable th) {
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException ignored) {
                }
            }
            throw th;
        }
        try {
            channel.close();
        } catch (IOException ignored) {
        }
        try {
            randomAccessFile.close();
        } catch (IOException ignored) {
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets the original throwable propagate unchanged, and the
        // RuntimeException return type lets callers write throw rethrow(x).
        throw (T) thrown;
    }
}
