/*
 * String key constants, each equal to its own name, held in an interface so code can refer to them
 * without an instance.
 */
package sun.recover.utils;

public interface  SPFConfig {
    String MICRO_APP_LIST = "MICRO_APP_LIST";
    String SYSTEM_APP_LIST = "SYSTEM_APP_LIST";
    String ACTIVITY_CURRENT = "ACTIVITY_CURRENT";
    String DEVICE_TOKEN = "DEVICE_TOKEN";
    String DEVICE_TYPE = "DEVICE_TYPE";
    String DEVICE_AAID = "DEVICE_AAID";
    String GROUP_LIST = "GROUP_LIST";
    String MEETING_USERS = "MEETING_USERS";
}
