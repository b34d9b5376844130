/*
 * Builds a POST request whose body is the json string, empty when none was set.
 */
package sun.subaux.oknet.builder;

import okhttp3.Request;
import sun.subaux.oknet.MyOkHttp;

/** post 请求，包体为 json */
public class PostBuilder extends OkHttpRequestBuilder<PostBuilder> {

    public PostBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    @Override
    Request buildRequest() {
        return newRequest(url).post(jsonBody()).build();
    }
}
