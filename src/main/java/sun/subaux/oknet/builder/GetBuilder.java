/*
 * Builds a GET request by appending the collected parameters to the url as encoded query
 * parameters.
 */
package sun.subaux.oknet.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import sun.subaux.oknet.MyOkHttp;

/** get 请求，参数拼在 url 后 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    /**
     * Keeps insertion order; adding a key again replaces its value in place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    public GetBuilder addParam(String key, String val) {
        params.put(key, val);
        return this;
    }

    @Override
    Request buildRequest() {
        // HttpUrl.get throws IllegalArgumentException for a malformed url, which enqueue turns
        // into onFailure.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return newRequest(builder.build().toString()).get().build();
    }
}
