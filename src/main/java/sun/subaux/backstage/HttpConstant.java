/*
 * Holds the endpoint URLs and server result codes that the HTTP helpers share. Two base URLs are
 * built from one host with different ports, and each endpoint constant appends a path to one of
 * them, so changing the host or a port moves every derived URL at once. Sign-in, login and
 * token-refresh paths hang off the first base; apps, groups, schedules, version, upload,
 * companies, employees and users hang off the second. The two token codes are matched against the
 * code field of parsed responses.
 */
package sun.subaux.backstage;

public class HttpConstant {

    public static final int PORT1=22001;
    public static final int PORT2=22002;
    public static final String SSO="203.0.113.10";
    public static final String GATEWAY="https://"+SSO+":"+PORT1+"";
    public static final String GATEWAY2="https://"+SSO+":"+PORT2+"";
    public static final String GATEWAYALL="https://"+SSO+":"+PORT1+""+PORT2+"";




    public static final String AUTH=GATEWAY+"/sso-server/api/auth";

    public static final String LOGIN=GATEWAY+"/sso-server/api/login";

    public static final String REFRESH=GATEWAY+"/sso-server/api/refresh";

    public static final String APPS=GATEWAY2+"/api/user-center/v1/apps";

    public static final String CREATERGROUP=GATEWAY2+"/api/yanhui/v1/groups";

    public static final String GET_GROUP_LIST=GATEWAY2+"/api/yanhui/v1/groups/list";

    public static final String MYGROUPS=GATEWAY2+"/api/yanhui/v1/groups/my-groups";

    public static final String CREATE_OPPINTMENT=GATEWAY2+"/api/yanhui/v1/schedule/create";

    public static final String GET_OPPINTMENT_LIST=GATEWAY2+"/api/yanhui/v1/schedule/list";

    public static final String GET_MEETING_PERSON_LIST=GATEWAY2+"/api/yanhui/v1/aliyun/meeting/info";

    public static final String GET_UPDATA_VERSION=GATEWAY2+"/api/yanhui/v1/update/ver";

    public static final String UPLOAD=GATEWAY2+"/api/file-center/files/upload";

    public static final String COMPANIES=GATEWAY2+"/api/user-center/v1/companies/my-companies";

    public static final String COMPANIESLIST=GATEWAY2+"/api/user-center/v1/departments/list";

    /**
     * Ends with a slash, so a value concatenated onto this constant becomes the final path
     * segment.
     */
    public static final String EMPLOYEES=GATEWAY2+"/api/user-center/v1/employees/";

    public static final String EMPLOYEESLIST=GATEWAY2+"/api/user-center/v1/employees/list";

    public static final String GET_MICROAPPP_LIST=GATEWAY2+"/api/yanhui/v1/microapp/list";

    /**
     * SERVERIP and PORT are standalone values and feed none of the URLs built in this class.
     */
    public static final String SERVERIP="203.0.113.20";

    public static final int PORT=8851;

    public static final String GETUSERINFO=GATEWAY2+"/api/user-center/v1/users/";


    // Server codes meaning the access token must be refreshed
    public static final int HTTPTOKENEROR=14100;

    /**
     * HttpFileCallBack treats this code exactly like HTTPTOKENEROR and starts a token refresh for
     * either one.
     */
    public static final int HTTPTOKENEROR2=30003;


}
