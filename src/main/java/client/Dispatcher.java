/*
 * A cached pool starts threads as calls need them and reuses idle ones, so calls never queue.
 */
package client;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's HTTP client: its calls run on these threads, off the main thread. */
public final class Dispatcher {
    public final ExecutorService executor = Executors.newCachedThreadPool();
}
