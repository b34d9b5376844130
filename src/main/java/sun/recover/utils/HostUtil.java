package sun.recover.utils;

/**
 * 服务器地址设置：系统属性 im.host 设了时，代码里写死的主机 203.0.113.10 和 203.0.113.1
 * 换成它（端口不变）；没设时用代码里的主机。OkHttp 客户端（MyOkHttp）和 TcpService 的 socket 读这里。
 */
public class HostUtil {

    public static String host(String host) {
        String configured = System.getProperty("im.host");
        if (configured == null || configured.isEmpty()) {
            return host;
        }
        if ("203.0.113.10".equals(host) || "203.0.113.1".equals(host)) {
            return configured;
        }
        return host;
    }
}
