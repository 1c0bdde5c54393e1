/*
 * Holds the task list for the whole process, created lazily with double-checked locking on a
 * volatile instance. getTasks hands out the live list, so callers such as the task adapter share
 * it.
 */
package com.briviro.dorsatia.parent.taskcenter.manager;

import com.briviro.dorsatia.parent.taskcenter.models.Task;

import java.util.ArrayList;
import java.util.List;

public class TaskListManager {

    private volatile List<Task> tasks;

    private static volatile TaskListManager manager;

    private TaskListManager() {
        tasks = new ArrayList<>();
    }

    public static TaskListManager getInstance() {
        if (manager == null) {
            synchronized (TaskListManager.class) {
                if (manager == null) {
                    manager = new TaskListManager();
                }
            }
        }
        return manager;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    /**
     * Empties the list in place, which also empties it for every holder of that reference. It then
     * drops the instance, so the next getInstance builds a fresh, empty manager.
     */
    public void clean() {
        tasks.clear();
        manager = null;
    }
}
