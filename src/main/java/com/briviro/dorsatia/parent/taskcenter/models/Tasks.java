package com.briviro.dorsatia.parent.taskcenter.models;

import java.util.List;

public class Tasks {
    private List<Task> tasks;

    public List<Task> getTasks() {
        return tasks;
    }
}
