/*
 * Serializable bundle of meeting settings: server URLs, zone, room and appointment IDs, token,
 * password, the ICE server list and the member's own User record.
 */
package com.obravex.meeting.impl.entity;

import com.obravex.meeting.impl.utils.AMSDKProguardKeep;

import java.io.Serializable;
import java.util.List;

public class AMSDKMeetingInfo implements Serializable, AMSDKProguardKeep {
  /**
   * As a non-static inner class, User needs an enclosing AMSDKMeetingInfo instance to be created
   * and keeps a reference to it. Its name and ID strings default to "", while the phone fields
   * start as null.
   */
  public class User implements Serializable {
    public long userId;
    public String displayName = "";
    public String empId = "";
    public String cellPhone;
    public String extensionPhone;
    public String memberUUID = "";
  }

  public String apiBaseUrl;
  public long appointmentId;
  public long mcuAppointmentId;
  public String rtcserverWsUrl;
  public String rtcZone;
  public String masterUserId;
  public String masterMemberUUID;
  public String token;
  public String signallingServerUrl;
  public List<AMSDKIceServer> iceServers;
  public User memberInfo;
  public int roomid;
  public String passWord;
}
