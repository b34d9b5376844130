/*
 * Serializable holder for one ICE server's url, username and credential, as plain public fields.
 */
package com.obravex.meeting.impl.entity;

import com.obravex.meeting.impl.utils.AMSDKProguardKeep;

import java.io.Serializable;

public class AMSDKIceServer implements Serializable, AMSDKProguardKeep {
  public String credential;
  public String url;
  public String username;
}
