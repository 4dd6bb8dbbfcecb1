// Stand-in for the robot controller's robotics API: values kept per thread group.
package com.quatelor.threading;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ThreadGroupUtil {
    private static final Map<ThreadGroup, IDisposablesRegistry> REGISTRIES = new ConcurrentHashMap<>();

    private ThreadGroupUtil() {
    }

    /** Only the disposables registry is kept per thread group. */
    public static <T> T getGroupLocal(Class<T> type) {
        return type.cast(REGISTRIES.computeIfAbsent(Thread.currentThread().getThreadGroup(),
                group -> new Registry()));
    }

    private static final class Registry implements IDisposablesRegistry {
        private final List<IDisposable> _disposables = new CopyOnWriteArrayList<>();

        @Override
        public void add(Object owner, IDisposable disposable) {
            _disposables.add(disposable);
        }
    }
}
