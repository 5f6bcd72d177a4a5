package app.tasks;

/**
 * Holds a task.
 */
public class TaskHolder {
    /**
     * Mutable and public; null until assigned.
     */
    public Task<?> task;
}
