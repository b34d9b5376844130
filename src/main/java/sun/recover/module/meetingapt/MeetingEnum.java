/*
 * Maps the meeting codes sent to the server (status, type, repeat cycle and reminder) to their
 * display text. The first three enums read their display text from app resources through
 * SunApp.sunApp when the enum class initializes, so SunApp.sunApp must be set before any of them
 * is first used. Each enum fills a static map from key to constant. parse or parseKey looks a
 * constant up by key, and parseValue walks the map to turn display text back into a constant, as
 * MeetApt does for the type and cycle pickers.
 */
package sun.recover.module.meetingapt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import sun.recover.im.R;
import sun.recover.im.SunApp;

/**
 * 会议的枚举
 */
public interface MeetingEnum {
    enum  StatusEnum{
       READY("READY", SunApp.sunApp.getResources().getString(R.string.string_prepare)),
       HAPPENED("HAPPENED",SunApp.sunApp.getResources().getString(R.string.string_running)),
       OVER("OVER",SunApp.sunApp.getResources().getString(R.string.string_already_finish));

        private StatusEnum(String key,String value){
            this.key=key;
            this.value=value;
        }

        private String key;
        private String value;

        public String getKey(){
            return key;
        }

        public String getValue(){
            return value;
        }
        /**
         * Filled in the static block below, after all constants exist, and keyed by the server
         * key.
         */
        private static Map<String, StatusEnum> map = new HashMap<>();

        static{
            for(StatusEnum item:StatusEnum.values()){
                map.put(item.key,item);
            }
        }

        /**
         * Returns null for any key not in the map, including null.
         */
        public static StatusEnum parse(String index){
            if(map.containsKey(index)){
                return map.get(index);
            }else{
                return null;
            }
        }
        /**
         * Reverse lookup by display text: it finds the key of a matching entry and parses it. With
         * no match the key stays empty, which no constant uses, so the result is null. If two
         * constants shared the same text, whichever the HashMap iterates last would win, and that
         * order is not fixed.
         */
        public  static StatusEnum parseValue(String v){
            String key="";
            Set<Map.Entry<String,StatusEnum>> sets=map.entrySet();
            for(Map.Entry<String,StatusEnum> m:sets){
                if(m.getValue().getValue().equals(v)){
                    key=m.getKey();
                }
            }
            return parse(key);
        }
    }

    /**
     * The keys are what is sent as the meeting type, and the values are the names shown in the
     * type picker. MeetApt keeps the value until submit.
     */
    enum TypeEnum{
        MEETING_AUDIO("MEETING_AUDIO", SunApp.sunApp.getResources().getString(R.string.string_voice_meeting)),
        MEETING_VIDEO("MEETING_VIDEO",SunApp.sunApp.getResources().getString(R.string.string_video_meeting)),
        NOTICE("NOTICE",SunApp.sunApp.getResources().getString(R.string.string_notice)),
        MEETING_AUDIO_PASS("MEETING_AUDIO_PASS",SunApp.sunApp.getResources().getString(R.string.string_voice_password)),
        MEETING_VIDEO_PASS("MEETING_VIDEO_PASS",SunApp.sunApp.getResources().getString(R.string.string_video_password));

        private TypeEnum(String key,String value){
            this.key=key;
            this.value=value;
        }

        private String key;
        private String value;

        public String getKey(){
            return key;
        }

        public String getValue(){
            return value;
        }
        private static Map<String, TypeEnum> map = new HashMap<>();

        static{
            for(TypeEnum item: TypeEnum.values()){
                map.put(item.key,item);
            }
        }

        public static TypeEnum parse(String index){
            if(map.containsKey(index)){
                return map.get(index);
            }else{
                return null;
            }
        }

        /**
         * Same reverse lookup as StatusEnum.parseValue. MeetApt uses it on submit to turn the
         * stored type text into its key.
         */
        public  static TypeEnum parseValue(String v){
            String key="";
            Set<Map.Entry<String,TypeEnum>> sets=map.entrySet();
            for(Map.Entry<String,TypeEnum> m:sets){
                if(m.getValue().getValue().equals(v)){
                    key=m.getKey();
                }
            }
            return parse(key);
        }
    }

    /**
     * Repeat cycles. MeetApt stores the constant matched from the cycle picker text and sends its
     * key.
     */
    enum RepeatEnum{
        NONE("NONE", SunApp.sunApp.getResources().getString(R.string.string_one)),
        DAY("DAY",SunApp.sunApp.getResources().getString(R.string.string_every_day)),
        WORK_DAY("WORK_DAY",SunApp.sunApp.getResources().getString(R.string.string_work_day)),
        WEEK("WEEK",SunApp.sunApp.getResources().getString(R.string.string_one_week)),
        TWO_WEEK("TWO_WEEK",SunApp.sunApp.getResources().getString(R.string.string_two_weeks)),
        MONTH("MONTH",SunApp.sunApp.getResources().getString(R.string.string_every_month)),
        YEAR("YEAR",SunApp.sunApp.getResources().getString(R.string.string_one_year));

        private RepeatEnum(String key,String value){
            this.key=key;
            this.value=value;
        }

        private String key;
        private String value;

        public String getKey(){
            return key;
        }

        public String getValue(){
            return value;
        }
        private static Map<String, RepeatEnum> map = new HashMap<>();

        static{
            for(RepeatEnum item: RepeatEnum.values()){
                map.put(item.key,item);
            }
        }

        public static RepeatEnum parseKey(String index){
            if(map.containsKey(index)){
                return map.get(index);
            }else{
                return null;
            }
        }

        /**
         * Text with no match leaves the key empty, so parseKey returns null.
         */
        public  static RepeatEnum parseValue(String v){
            String key="";
            Set<Map.Entry<String,RepeatEnum>> sets=map.entrySet();
            for(Map.Entry<String,RepeatEnum> m:sets){
                if(m.getValue().getValue().equals(v)){
                    key=m.getKey();
                }
            }
            return parseKey(key);
        }
    }

    /**
     * Unlike the other enums, this one uses an int key, and its values are fixed strings with no
     * resource lookup. MeetApt sends the string "NONE" for the reminder directly.
     */
    enum RemindEnum{
        NONE(0,"NONE"),
        HAPPENED(1,"HAPPENED"),
        FIVE_MINITE(2,"FIVE_MINITE"),
        FIFTY_MINITE(3,"FIFTY_MINITE"),
        ONE_HOUR(4,"ONE_HOUR"),
        ONE_DAY(5,"ONE_DAY");

        private RemindEnum(int key,String value){
            this.key=key;
            this.value=value;
        }

        private int key;
        private String value;

        public int getKey(){
            return key;
        }

        public String getValue(){
            return value;
        }
        private static Map<Integer, RemindEnum> map = new HashMap<>();

        static{
            for(RemindEnum item: RemindEnum.values()){
                map.put(item.key,item);
            }
        }

        /**
         * Integer keys are boxed, so parse(2) finds FIVE_MINITE; an unknown number gives null.
         */
        public static RemindEnum parse(Integer index){
            if(map.containsKey(index)){
                return map.get(index);
            }else{
                return null;
            }
        }
    }
}
