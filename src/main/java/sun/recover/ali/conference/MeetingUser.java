package sun.recover.ali.conference;

/**
 * One row of the participant list: the user's id, name and avatar, and whether their audio is on.
 */
public class MeetingUser {
    private String userId;
    private String userName;
    private String userAvatarUrl;
    private boolean audio;

    public MeetingUser() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }
}
