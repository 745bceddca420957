package com.facebook.imagepipeline.memory;

import java.io.Closeable;

/**
 * Stand-in for Fresco's native memory chunk, the memory behind its pooled byte buffers: Fresco's
 * native library is built for devices only and can't load on the JVM. This one holds the chunk in
 * a byte array, with the members that Fresco's pool, buffer and output stream call.
 */
public class NativeMemoryChunk implements Closeable {
    private final byte[] bytes;
    private boolean closed;

    public NativeMemoryChunk(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("size " + size);
        }
        bytes = new byte[size];
    }

    /** An empty chunk, closed from the start. */
    public NativeMemoryChunk() {
        bytes = new byte[0];
        closed = true;
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public int getSize() {
        return bytes.length;
    }

    /** Writes up to count bytes at offset, as many as fit; returns how many. */
    public synchronized int write(int offset, byte[] source, int sourceOffset, int count) {
        int n = fitting(offset, count);
        System.arraycopy(source, sourceOffset, bytes, offset, n);
        return n;
    }

    /** Reads up to count bytes from offset, as many as the chunk holds; returns how many. */
    public synchronized int read(int offset, byte[] target, int targetOffset, int count) {
        int n = fitting(offset, count);
        System.arraycopy(bytes, offset, target, targetOffset, n);
        return n;
    }

    public synchronized byte read(int offset) {
        fitting(offset, 1);
        return bytes[offset];
    }

    /** Copies count bytes from offset in this chunk to otherOffset in other. */
    public void copy(int offset, NativeMemoryChunk other, int otherOffset, int count) {
        if (other == this) {
            throw new IllegalArgumentException("copy onto itself");
        }
        // one lock at a time, so two copies in opposite directions can't deadlock
        byte[] part = new byte[count];
        if (read(offset, part, 0, count) != count || other.write(otherOffset, part, 0, count) != count) {
            throw new IllegalArgumentException("copy of " + count + " bytes out of bounds");
        }
    }

    /** A byte array has no native address. */
    public long getNativePtr() {
        return 0;
    }

    private int fitting(int offset, int count) {
        if (closed) {
            throw new IllegalStateException("chunk closed");
        }
        if (offset < 0 || count < 0) {
            throw new IllegalArgumentException("offset " + offset + ", count " + count);
        }
        return Math.min(count, Math.max(0, bytes.length - offset));
    }
}
