/*
 * Sends download events to the listeners registered for the event's task id and then to the global
 * listeners. Registration, removal and events posted from other threads are all queued on the main
 * handler. As long as callers go through registerListener, unregisterListener and postEvent, the
 * listener and throttle maps are touched only on the main thread, with no lock. Progress events
 * (type 2) are filtered by time and status. A terminal event removes the task's listeners and
 * throttle state once it has been delivered.
 */
package com.tapsdk.tapad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DownloadEventDispatcher {
    /**
     * The field is volatile so the double-checked getInstance publishes a fully built dispatcher
     * to other threads.
     */
    public static volatile DownloadEventDispatcher instance;

    public final HashMap<String, List<DownloadEventListener>> taskListeners = new HashMap<>();
    public final ArrayList<DownloadEventListener> globalListeners = new ArrayList<>();

    /**
     * The field is a constant true, so the check in postEvent never drops an event.
     */
    public final boolean enabled = true;

    /**
     * These maps hold, per task id, the time and status of the last type 2 event that was let
     * through.
     */
    public final HashMap<String, Long> lastTimes = new HashMap<>();
    public final HashMap<String, Integer> lastStatuses = new HashMap<>();

    public DownloadEventDispatcher() {
    }

    public static DownloadEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (DownloadEventDispatcher.class) {
                if (instance == null) {
                    instance = new DownloadEventDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Registration is queued on the main handler. An event that postEvent receives on the main
     * thread straight after this call is therefore dispatched before the listener is added.
     */
    public final void registerListener(final String taskId, final DownloadEventListener listener) {
        MainHandler.getInstance().handler.post(() -> doAddListener(taskId, listener));
    }

    public final void unregisterListener(final String taskId, final DownloadEventListener listener) {
        MainHandler.getInstance().handler.post(() -> doRemoveListener(taskId, listener));
    }

    public final void postEvent(final DownloadEvent event) {
        if (!enabled) {
            return;
        }

        // On the main thread the event is dispatched right away; from any other thread it is
        // queued. Either way, listeners run on the main thread.
        if (MainHandler.getInstance().isMainThread()) {
            dispatch(event);
        } else {
            MainHandler.getInstance().handler.post(() -> dispatchOnMain(event));
        }
    }

    public interface DownloadEventListener {
        void onEvent(DownloadEvent event);
    }

    private void doAddListener(String taskId, DownloadEventListener listener) {
        List<DownloadEventListener> listeners = taskListeners.get(taskId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            taskListeners.put(taskId, listeners);
        }
        // Adding the same listener twice for one task has no effect; sameness is decided by
        // equals.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void doRemoveListener(String taskId, DownloadEventListener listener) {
        List<DownloadEventListener> listeners = taskListeners.get(taskId);
        if (listeners != null) {
            listeners.remove(listener);
            // Empty lists are removed so the map keeps no entries for tasks that have no
            // listeners.
            if (listeners.isEmpty()) {
                taskListeners.remove(taskId);
            }
        }
    }

    private void dispatchOnMain(DownloadEvent event) {
        dispatch(event);
    }

    public void dispatch(final DownloadEvent event) {
        // type 2 events are throttled to one per 500 ms and only sent when the status changed
        if (event.type == 2) {
            final String taskId = event.taskId;
            long now = System.currentTimeMillis();
            final Long lastTime = lastTimes.get(taskId);
            boolean allow = false;
            // lastTime is updated only when an event passes. Example for one task, with events at
            // 0 ms status 1, 300 ms status 2, 600 ms status 1 and 700 ms status 3: the first
            // passes; the second is too soon; the third is 600 ms after the last passed event but
            // has the same status 1; the fourth passes, 700 ms later with a new status.
            if (lastTime == null || (now - lastTime) >= 500) {
                Integer lastStatus = lastStatuses.get(taskId);
                if (lastStatus == null || lastStatus != event.status) {
                    allow = true;
                    lastTimes.put(taskId, now);
                    lastStatuses.put(taskId, event.status);
                }
            }
            if (!allow) return;
        }

        // 1. Dispatch to Task Listeners
        final List<DownloadEventListener> taskListeners = this.taskListeners.get(event.taskId);
        if (taskListeners != null) {
            // An exception from one listener is logged and does not stop the remaining listeners
            // from being called.
            for (int i = 0, size = taskListeners.size(); i < size; i++) {
                try {
                    taskListeners.get(i).onEvent(event);
                } catch (Exception e) {
                    ExceptionLogger.log(e, new StringBuilder("DownloadEventDispatcher error dispatching to task listener: "));
                }
            }
        }

        // 2. Dispatch to Global Listeners
        for (int i = 0, size = globalListeners.size(); i < size; i++) {
            try {
                globalListeners.get(i).onEvent(event);
            } catch (Exception e) {
                ExceptionLogger.log(e, new StringBuilder("DownloadEventDispatcher error dispatching to global listener: "));
            }
        }

        // 3. Cleanup on Terminal Events
        final boolean isTerminal =
                event.type == 6 ||
                        event.type == 8 ||
                        event.type == 11 ||
                        event.type == 9 ||
                        event.type == 10;

        // After a terminal event, later events for the same id reach only global listeners until a
        // listener registers again. The throttle state is also reset, so the next type 2 event for
        // that id passes.
        if (isTerminal) {
            final String taskId = event.taskId;
            this.taskListeners.remove(taskId);
            lastTimes.remove(taskId);
            lastStatuses.remove(taskId);
        }
    }
}
