// Replacement for Fast Android Networking's request priority: the download thread's priority.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM(Thread.NORM_PRIORITY);

    final int threadPriority;

    Priority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
