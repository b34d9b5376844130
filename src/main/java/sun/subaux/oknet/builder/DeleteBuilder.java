/*
 * Builds a DELETE request that carries the json string as body only when one was set.
 */
package sun.subaux.oknet.builder;

import okhttp3.Request;
import sun.subaux.oknet.MyOkHttp;

/** delete 请求，可带 json 包体 */
public class DeleteBuilder extends OkHttpRequestBuilder<DeleteBuilder> {

    public DeleteBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    @Override
    Request buildRequest() {
        return json == null ? newRequest(url).delete().build() : newRequest(url).delete(jsonBody()).build();
    }
}
