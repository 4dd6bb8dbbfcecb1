// Stand-in for the robot controller's robotics API: an unchecked interruption.
package com.quatelor.threading;

public class ThreadInterruptedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private ThreadInterruptedException(InterruptedException cause) {
        super(cause);
    }

    /** Restores the interrupt flag of the current thread and throws unchecked. */
    public static ThreadInterruptedException interruptAndThrow(InterruptedException cause) {
        Thread.currentThread().interrupt();
        throw new ThreadInterruptedException(cause);
    }
}
