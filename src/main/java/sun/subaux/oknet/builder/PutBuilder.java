/*
 * Builds a PUT request with the json body, an empty json-typed body when none was set.
 */
package sun.subaux.oknet.builder;

import okhttp3.Request;
import sun.subaux.oknet.MyOkHttp;

/** put 请求，没有包体时发送空的 json 包体 */
public class PutBuilder extends OkHttpRequestBuilder<PutBuilder> {

    public PutBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    @Override
    Request buildRequest() {
        return newRequest(url).put(jsonBody()).build();
    }
}
