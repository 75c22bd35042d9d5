package tv.zenmetor.smartlib.engine.executor;

import java.util.ArrayDeque;
import java.util.Deque;

import tv.zenmetor.smartlib.engine.manager.LoggerManager;

/**
 * Runs every call on the JS engine on one thread ("BpkCoreExecutor"), one at a time.
 * <p>
 * Before {@link #start()} tasks are queued ({@link #executeFirst} puts one at the head);
 * {@link #start()} starts the thread and returns once those queued tasks have run. After that
 * {@link #execute} runs the task on the thread and waits for it (a task submitted from the
 * thread itself runs at once). After {@link #stop()} tasks are dropped.
 */
public class CoreExecutor {

    private static final String TAG = "BpkCoreExecutor";

    private final Deque<Runnable> queue = new ArrayDeque<>();
    private Thread thread;
    private boolean started;
    private boolean stopped;
    private long submitted;
    private long completed;

    public synchronized void executeFirst(Runnable task) {
        if (!stopped) {
            queue.addFirst(task);
            submitted++;
            notifyAll();
        }
    }

    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            runSafely(task);
            return;
        }
        long ticket;
        synchronized (this) {
            if (stopped) {
                return;
            }
            queue.addLast(task);
            ticket = ++submitted;
            notifyAll();
            if (!started) {
                return;
            }
        }
        waitFor(ticket);
    }

    public void start() {
        long ticket;
        synchronized (this) {
            if (started || stopped) {
                return;
            }
            started = true;
            thread = new Thread(this::loop, TAG);
            thread.start();
            ticket = submitted;
        }
        waitFor(ticket);
    }

    public synchronized void stop() {
        stopped = true;
        notifyAll();
    }

    private synchronized void waitFor(long ticket) {
        boolean interrupted = false;
        while (completed < ticket && !stopped) {
            try {
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private void loop() {
        while (true) {
            Runnable task;
            synchronized (this) {
                while (queue.isEmpty() && !stopped) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (queue.isEmpty()) {
                    return;
                }
                task = queue.pollFirst();
            }
            runSafely(task);
            synchronized (this) {
                completed++;
                notifyAll();
            }
        }
    }

    private static void runSafely(Runnable task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            LoggerManager.getInstance().printErrorLogs(TAG, "Task failed: " + e);
        }
    }
}
