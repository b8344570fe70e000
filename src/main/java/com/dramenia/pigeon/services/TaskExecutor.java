/*
 * Runs upload tasks on a fixed pool of daemon threads, so the threads do not keep the JVM alive.
 * It keeps a list of every task handed to it, without duplicates. Task.reset calls execute again
 * to re-run a task. getAllTasks drops succeeded tasks from the list and returns a copy.
 */
package com.dramenia.pigeon.services;

import com.dramenia.pigeon.models.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs upload tasks on a fixed pool and lists them until they succeed.
 */
public class TaskExecutor {
    private final ExecutorService pool;
    private final List<Task> tasks = new ArrayList<Task>();

    public TaskExecutor(int poolSize) {
        pool = Executors.newFixedThreadPool(poolSize, runnable -> {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * A task already in the list is not added twice, but it is still submitted again to run.
     */
    public synchronized void execute(Task task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
        pool.execute(task);
    }

    public synchronized Collection<? extends Task> getAllTasks() {
        // Pruning happens only on this call, so succeeded tasks stay listed until someone asks.
        // The copy lets callers iterate while tasks are added.
        tasks.removeIf(task -> task.getStatus() == Task.Status.SUCCEEDED);
        return new ArrayList<Task>(tasks);
    }
}
