/*
 * Creates one EventBus on first use and registers a TaskBus on it, whose onEventMainThread runs
 * every posted Runnable on the main thread. synchronized stops two threads from each creating a
 * bus.
 */
package com.dji.videoeditor.utils.common;

import de.greenrobot.event.EventBus;

/**
 * The editor's task bus: a Runnable posted on it runs on the main thread (a screen posts what is
 * to be done when it has the means to do it).
 */
public class TaskBus {
    private static EventBus instance;

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
            instance.register(new TaskBus());
        }
        return instance;
    }

    public void onEventMainThread(Runnable task) {
        task.run();
    }
}
