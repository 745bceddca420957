/*
 * A monitor-based gate: block waits on the object until open is called or the timeout passes,
 * while waiting counts the threads inside block.
 */
package com.belribex.lolicam.camera;

/**
 * A gate threads wait at for a frame, like android.os.ConditionVariable, counting its waiters.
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

    synchronized void block(long timeoutMs) {
        waiting++;
        try {
            if (!open) {
                // Waits only once. A spurious wakeup or a timeout returns with the gate still
                // closed. A timeout of 0 waits until notified.
                wait(timeoutMs);
            }
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
        waiting--;
    }

    synchronized int getWaitCount() {
        return waiting;
    }
}
