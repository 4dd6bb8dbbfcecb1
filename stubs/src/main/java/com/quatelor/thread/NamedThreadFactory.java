// Stand-in for the robot controller's robotics API: creates named daemon threads.
package com.quatelor.thread;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final String _name;

    public NamedThreadFactory(String name) {
        _name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        final Thread thread = new Thread(runnable, _name);
        thread.setDaemon(true);
        return thread;
    }
}
