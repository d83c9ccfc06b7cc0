/*
 * Stand-in for the download task handle of an unpublished library: d() waits for the result,
 * g() stops the task.
 */
package net.a.a.e;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class d<T> extends FutureTask<T> {
    public d(Callable<T> job) {
        super(job);
    }

    public T d() throws InterruptedException, ExecutionException {
        return get();
    }

    public boolean g() {
        return cancel(true);
    }
}
