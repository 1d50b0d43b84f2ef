/*
 * Holds only the target URL, which RequestTask opens as a plain GET.
 */
package client;

/** A GET request. */
public final class RequestConfig {
    public final String url;

    public RequestConfig(String url) {
        this.url = url;
    }
}
