/*
 * Builds the login packet: the 67-byte header from HeadPojo followed by fixed-size slots for the
 * login fields, 919 bytes in total. The body begins at offset 61, not 67, because the header's
 * bytes 61 to 66 are zero padding that the device type and user ID overwrite. Strings are written
 * as UTF-8 with no trimming or terminators, and unused bytes of each slot stay zero.
 */
package sun.subaux.im;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class LoginPojo {


    private int uiDeviceType;

    private String szMdUserId;

    private String szAppType;


    private String szVerfiySsoToken;


    private String szMd5_IMEI;

    private String szPushDeviceToke;

    /**
     * Body size stored in the header's length field: 919 - 67 = 852.
     */
    private static final int length = 852;

    public static byte[] getLoginHeadInfo(HeadPojo headPojo, LoginPojo loginPojo) {

        byte[]b =new byte[67 + length];

        // This changes the caller's header object, which keeps this length afterwards.
        headPojo.setUsLength((short) length);

        byte[] temp = HeadPojo.getHeadInfo(headPojo);

        System.arraycopy(temp, 0, b, 0, temp.length);


        // The device type bytes go from 61 up to the user ID slot at 65.
        temp = LittleEndianBytes.toLH(loginPojo.getUiDeviceType());

        System.arraycopy(temp, 0, b, 61, temp.length);


        try {
            // Slot sizes follow from the offsets: user ID 65–84 (20 bytes), app type 85–114 (30),
            // SSO token 115–814 (700), IMEI hash 815–847 (33). Only the array end is checked, so
            // each value must fit its slot. A null user ID or app type throws inside the try and
            // leaves that slot zero.
            System.arraycopy(loginPojo.getSzMdUserId().getBytes("UTF-8"), 0, b, 65
                    , loginPojo.getSzMdUserId().getBytes("UTF-8").length);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            System.arraycopy(loginPojo.getSzAppType().getBytes("UTF-8"), 0, b, 85
                    , loginPojo.getSzAppType().getBytes("UTF-8").length);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The token, IMEI hash and push token are skipped when null or empty, which leaves their
        // slots zero.
        if (!TextUtils.isEmpty(loginPojo.getSzVerfiySsoToken())){
            try {
                System.arraycopy(loginPojo.getSzVerfiySsoToken().getBytes("UTF-8"), 0, b, 115
                        , loginPojo.getSzVerfiySsoToken().getBytes("UTF-8").length);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(loginPojo.getSzMd5_IMEI())){
            // This block catches only UnsupportedEncodingException, so any other exception from
            // the copy reaches the caller.
            try {
                System.arraycopy(loginPojo.getSzMd5_IMEI().getBytes("UTF-8"), 0, b, 815
                        , loginPojo.getSzMd5_IMEI().getBytes("UTF-8").length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        // The push token must fit in 71 bytes. A longer one is not written, and the
        // exception is logged like the other slots.
        if (!TextUtils.isEmpty(loginPojo.getSzPushDeviceToke())){
            try {
                System.arraycopy(loginPojo.getSzPushDeviceToke().getBytes("UTF-8"), 0,b, 848
                        ,loginPojo.getSzPushDeviceToke().getBytes("UTF-8").length);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return b;

    }

    public String getSzMdUserId() {
        return szMdUserId;
    }

    public void setSzMdUserId(String szMdUserId) {
        this.szMdUserId = szMdUserId;
    }

    public String getSzVerfiySsoToken() {
        return szVerfiySsoToken;
    }

    public void setSzVerfiySsoToken(String szVerfiySsoToken) {
        this.szVerfiySsoToken = szVerfiySsoToken;
    }

    public String getSzMd5_IMEI() {
        return szMd5_IMEI;
    }

    public void setSzMd5_IMEI(String szMd5_IMEI) {
        this.szMd5_IMEI = szMd5_IMEI;
    }

    public String getSzPushDeviceToke() {
        return szPushDeviceToke;
    }

    public void setSzPushDeviceToke(String szPushDeviceToke) {
        this.szPushDeviceToke = szPushDeviceToke;
    }

    public int getUiDeviceType() {
        return uiDeviceType;
    }

    public void setUiDeviceType(int uiDeviceType) {
        this.uiDeviceType = uiDeviceType;
    }

    public String getSzAppType() {
        return szAppType;
    }

    public void setSzAppType(String szAppType) {
        this.szAppType = szAppType;
    }

    @Override
    public String toString() {
        return "LoginPojo{" +
                "uiDeviceType=" + uiDeviceType +
                ", szMdUserId='" + szMdUserId + '\'' +
                ", szAppType='" + szAppType + '\'' +
                ", szVerfiySsoToken='" + szVerfiySsoToken + '\'' +
                ", szMd5_IMEI='" + szMd5_IMEI + '\'' +
                ", szPushDeviceToke='" + szPushDeviceToke + '\'' +
                '}';
    }
}
