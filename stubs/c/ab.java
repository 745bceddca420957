package c;

import java.util.Map;

/**
 * Stand-in for the HTTP helper library's request: the URL and the form fields about to be sent.
 */
public class ab {
    private final String url;
    private final Map<String, String> params;

    public ab(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public String url() {
        return url;
    }

    public Map<String, String> params() {
        return params;
    }
}
