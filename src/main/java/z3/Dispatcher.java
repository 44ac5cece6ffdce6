/*
 * Queues CallTasks and starts them on an executor, capping running calls at maxRequests overall
 * and maxRequestsPerHost per host. promoteAndExecute moves eligible tasks from readyCalls to
 * runningCalls under the lock, then starts them outside it. finished releases a task's slot and
 * promotes again.
 */
package z3;

import app.intercept.CallTask;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Dispatcher {
    public int maxRequests = 64;
    public int maxRequestsPerHost = 5;
    public Executor executor = Executors.newCachedThreadPool();
    public final ArrayDeque<CallTask> readyCalls = new ArrayDeque<>();
    public final ArrayDeque<CallTask> runningCalls = new ArrayDeque<>();

    public void promoteAndExecute() {
        List<CallTask> started = new ArrayList<>();
        synchronized (this) {
            Iterator<CallTask> iterator = readyCalls.iterator();
            while (iterator.hasNext() && runningCalls.size() < maxRequests) {
                CallTask task = iterator.next();
                // A task at its host limit stays queued in place, and later tasks for other hosts
                // can still start.
                if (task.callsPerHost.get() >= maxRequestsPerHost) {
                    continue;
                }
                iterator.remove();
                // Counted at once, so later tasks sharing this counter see the new value in the
                // same pass.
                task.callsPerHost.incrementAndGet();
                runningCalls.add(task);
                started.add(task);
            }
        }
        // Started outside the lock, so running the executor never holds the dispatcher.
        for (CallTask task : started) {
            executor.execute(task);
        }
    }

    public void finished(CallTask task) {
        synchronized (this) {
            task.callsPerHost.decrementAndGet();
            runningCalls.remove(task);
        }
        promoteAndExecute();
    }
}
