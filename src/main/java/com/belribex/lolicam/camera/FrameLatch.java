package com.belribex.lolicam.camera;

/**
 * A gate that threads wait at for a frame: open() lets every waiter through and stays open until
 * close(). Like android.os.ConditionVariable, and it also counts the threads waiting.
 */
class FrameLatch {
    private boolean open;
    private int waiting;

    FrameLatch(boolean open) {
        this.open = open;
    }

    synchronized void open() {
        open = true;
        notifyAll();
    }

    synchronized void close() {
        open = false;
    }

    synchronized boolean isOpen() {
        return open;
    }

    /**
     * Waits up to timeoutMs for the latch to open; returns whether it is open.
     */
    synchronized boolean block(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        waiting++;
        try {
            long left = timeoutMs;
            while (!open && left > 0) {
                wait(left);
                left = end - System.currentTimeMillis();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            waiting--;
        }
        return open;
    }

    synchronized int getWaitCount() {
        return waiting;
    }
}
