/*
 * One event from a DownloadTask for DownloadEventDispatcher: its type, the task's engine id, and
 * the task's status at the time.
 */
package com.tapsdk.tapad;

/**
 * A download task's event for DownloadEventDispatcher. Types: 2 status or progress, 6 completed,
 * 8 failed, 9 cancelled (6, 8, 9, 10 and 11 end the task).
 */
public final class DownloadEvent {
    public final int type;
    public final String taskId;
    /**
     * The task's status code 1..5, as DownloadTask numbers it.
     */
    public final int status;

    public DownloadEvent(int type, String taskId, int status) {
        this.type = type;
        this.taskId = taskId;
        this.status = status;
    }
}
