/*
 * Opens the request's URL on a thread of the dispatcher's pool and reads the whole answer as UTF-8
 * text. The answer goes to onResponse and any exception to onFailure, both still on that pool
 * thread, so the listener must move UI work to the main thread itself. onResponse is called
 * outside the try, so an exception it throws never reaches onFailure.
 */
package call;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import callback.ConfigListener;
import client.Dispatcher;
import client.RequestConfig;

/** One call of a request: the answer, or the failure, goes to the listener. */
public final class RequestTask {
    public final Dispatcher dispatcher;
    public final RequestConfig request;

    public RequestTask(Dispatcher dispatcher, RequestConfig request) {
        this.dispatcher = dispatcher;
        this.request = request;
    }

    public void execute(ConfigListener listener) {
        dispatcher.executor.execute(() -> {
            String body;
            try (InputStream in = new URL(request.url).openStream()) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // stream as one token; an empty body makes next() throw NoSuchElementException,
                // which the catch hands to onFailure.
                body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            } catch (Exception e) {
                listener.onFailure(e);
                return;
            }
            listener.onResponse(body);
        });
    }
}
