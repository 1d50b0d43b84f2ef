/*
 * Keeps a URL until build wraps it in a RequestConfig; build before setUrl gives a null url.
 */
package request;

import client.RequestConfig;

public final class RequestBuilder {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestConfig build() {
        return new RequestConfig(url);
    }
}
