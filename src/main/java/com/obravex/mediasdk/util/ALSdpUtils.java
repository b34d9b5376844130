/*
 * Rewrites and reads WebRTC SDP text held as one string of CRLF-separated lines. Each method
 * splits the text on \r\n and works on the resulting lines. The three rewriting methods then join
 * the lines back with \r\n after every line, so their output ends with \r\n even when the input
 * did not, and trailing empty lines are dropped by the split. Private helpers find a line by
 * prefix, read the payload type from an rtpmap line, pick unused SSRCs and copy an SSRC group. The
 * only state shared between calls is the set of compiled regex patterns.
 */
package com.obravex.mediasdk.util;

import android.text.TextUtils;

import com.obravex.mediasdk.log.AMRTCLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ALSdpUtils {
    private static final String TAG = "alSdpUtils";
    /**
     * Matches an fmtp line whose first parameter is aafec, as in "a=fmtp:111 aafec=2".
     */
    private static final Pattern AAFEC_PATTERN_1 = Pattern.compile("^a=fmtp:\\d+\\saafec=(\\d+)");
    /**
     * Matches aafec that follows other parameters with no space between them, as in "a=fmtp:111
     * minptime=10;aafec=2".
     */
    private static final Pattern AAFEC_PATTERN_2 = Pattern.compile("^a=fmtp:\\d+\\s\\S+aafec=(\\d+)");
    /**
     * Needs digits right after "a=ssrc:", so ssrc-group lines do not match.
     */
    private static final Pattern GROUP_PATTERN = Pattern.compile("a=ssrc:\\d+");
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    public static String al_sdpByInsertingSaturnTagWithStreamId(String streamId, String type, String des) {
        String[] sdpLines = des.split("\\r\\n");
        List<String> regularSDP = new ArrayList<>();
        for (String sdpLine : sdpLines) {
            // Data channel lines use "RTP/SAVPF" instead of "UDP/TLS/RTP/SAVPF"
            if (sdpLine.contains("UDP/TLS/RTP/SAVPF")
                    && sdpLine.startsWith("m=application")) {
                sdpLine = sdpLine.replaceFirst("UDP/TLS/RTP/SAVPF", "RTP/SAVPF");
            }

            if (sdpLine.startsWith("a=msid-semantic:")) {
                // Example: type "video" and streamId "s1" add "a=saturn: video s1" right after the
                // msid-semantic line. The embedded \r\n becomes a real line break when the list is
                // joined.
                sdpLine += String.format("\r\na=saturn: %s %s", type, streamId);
            }
            regularSDP.add(sdpLine);
        }
        StringBuilder sb = new StringBuilder();
        for (String sdpLine : regularSDP) {
            sb.append(sdpLine);
            sb.append("\r\n");
        }
        return sb.toString();
    }

    /*
    Generates a simulcast group: inserts "a=ssrc-group:SIM <fidMain> <simMain>" before the
    first FID group, and appends a copy of that FID group and its a=ssrc lines using newly
    generated SSRCs after the last of its a=ssrc lines.
     */
    public static String al_sdpByInsertingSSRCGroupSIM(String des) {
        String[] sdpLines = des.split("\\r\\n");
        // The first FID group line is the anchor; without one the SDP is returned unchanged.
        int opusIndex = findLine(sdpLines, "a=ssrc-group:FID", "");
        if (opusIndex < 0) {
            return des;
        }
        String fidStr = sdpLines[opusIndex];
        // "a=ssrc-group:FID 111 222" splits into the tag, "111" and "222"; fewer than two IDs
        // returns the input unchanged.
        String[] fidIds = fidStr.split(" ");
        if (fidIds == null || fidIds.length < 3) {
            return des;
        }

        String fidMainId = fidIds[1];
        String fidBackUpId = fidIds[2];
        String[] simIds = getRightSimIds(des);
        String simMainId = simIds[0];
        // This call must come before the SIM prefix is added, because generateNewGroup copies
        // sdpLines[opusIndex] as the FID line and would otherwise copy the SIM line too.
        generateNewGroup(new String[]{fidMainId, fidBackUpId}, simIds, sdpLines, opusIndex);

        String simStr = String.format("%s %s %s", "a=ssrc-group:SIM", fidMainId, simMainId);
        sdpLines[opusIndex] = String.format("%s\r\n%s", simStr, sdpLines[opusIndex]);

        StringBuilder newSdpDescription = new StringBuilder();
        for (int i = 0; i < sdpLines.length; i++) {
            newSdpDescription.append(sdpLines[i]).append("\r\n");
        }
        return newSdpDescription.toString();
    }

    //generate new a=ssrc group info
    private static void generateNewGroup(String[] fidIds, String[] simIds, String[] sdpLines, int opusIndex) {
        // "a=ssrc:1032615746 msid:- {0c35d8bc-8b79-4bfa-b4d6-b40dcbb75a63}",
        // "a=ssrc:1032615746 mslabel:-",
        // "a=ssrc:1032615746 label:{0c35d8bc-8b79-4bfa-b4d6-b40dcbb75a63}",
        // "a=ssrc:1032615746 cname:{d5b149c8-629b-4141-9394-156c0deb8f28}"
        StringBuilder stringBuilder = new StringBuilder();
        // The leading \r\n makes the copy start on its own line once it is appended to an existing
        // line.
        stringBuilder.append("\r\n");
        String oldLine = sdpLines[opusIndex];
        String fidMainId = fidIds[0];
        String fidBackUpId = fidIds[1];
        String simMainId = simIds[0];
        String simBackUpId = simIds[1];
        stringBuilder.append(oldLine.replace(fidMainId, simMainId).replace(fidBackUpId, simBackUpId));
        stringBuilder.append("\r\n");

        int length = sdpLines.length;
        opusIndex++;
        // Copies the consecutive lines after the FID line that contain either old ID; the first
        // line that contains neither ends the copy.
        while (opusIndex < length) {
            String nextLine = sdpLines[opusIndex];
            if (nextLine.contains(fidMainId)) {
                stringBuilder.append(nextLine.replace(fidMainId, simMainId)).append("\r\n");
                opusIndex++;
            } else if (nextLine.contains(fidBackUpId)) {
                stringBuilder.append(nextLine.replace(fidBackUpId, simBackUpId)).append("\r\n");
                opusIndex++;
            } else {
                break;
            }
        }
        // Steps back to the last copied line, or to the FID line itself when none follow.
        // opusIndex is a local copy, so the caller's index still points at the FID line.
        opusIndex--;

        // drop the trailing "\r\n"
        int resultLength = stringBuilder.length();
        String resultStr = stringBuilder.toString();
        // Drops the trailing \r\n because the caller's join adds one after every array element.
        String resultStr1 = resultStr.substring(0, resultLength - 2);
        // Example: FID 111 222 followed by "a=ssrc:111 cname:x" and "a=ssrc:222 cname:x" gains,
        // after the second of these lines, a FID line and two ssrc lines that carry the new IDs in
        // place of 111 and 222.
        sdpLines[opusIndex] = sdpLines[opusIndex] + resultStr1;
    }

    private static String[] getRightSimIds(String des) {
        String[] result = new String[2];
        Matcher matcher = GROUP_PATTERN.matcher(des);
        HashSet<String> oldIds = new HashSet<>();
        // Collects every SSRC already present so that neither new ID repeats one of them.
        while (matcher.find()) {
            String matchStr = matcher.group();
            String oldId = matchStr.replace("a=ssrc:", "");
            oldIds.add(oldId);
        }

        int max = 29;
        int min = 100_0000_00;
        String mainId = randomNum(max, min);
        while (oldIds.contains(mainId)) {
            mainId = randomNum(max, min);
        }
        // Adding mainId to the set first keeps backupId different from it.
        oldIds.add(mainId);
        String backupId = randomNum(max, min);
        while (oldIds.contains(backupId)) {
            backupId = randomNum(max, min);
        }
        result[0] = mainId;
        result[1] = backupId;
        return result;
    }

    private static String randomNum(int max, int min) {
        // nextInt(29) yields 0 to 28, and the remainder by a negative divisor leaves that value
        // unchanged, so results run from 100000000 to 100000028.
        return String.valueOf(new Random().nextInt(max) % (max - min + 1) + min);
    }

    public static String al_sdpByGetAAFecVersion(String des) {
        String aaFecVersion = "";
        String[] sdpLines = des.split("\\r\\n");

        for (String sdpLine : sdpLines) {
            if (TextUtils.isEmpty(sdpLine)) {
                continue;
            }

            // Tries the aafec-first pattern, then the aafec-after-other-parameters pattern. The
            // first line that yields a value ends the scan, and "" is returned when no line does.
            aaFecVersion = firstMatch(AAFEC_PATTERN_1, sdpLine);
            if (TextUtils.isEmpty(aaFecVersion)) {
                aaFecVersion = firstMatch(AAFEC_PATTERN_2, sdpLine);
            }
            if (!TextUtils.isEmpty(aaFecVersion)) {
                break;
            }
        }

        return aaFecVersion;
    }

    private static String firstMatch(Pattern pattern, String lineSdp) {
        String result = "";
        Matcher matcher = pattern.matcher(lineSdp);
        if (matcher.find()) {
            String group = matcher.group();
            Matcher numberMatcher = NUMBER.matcher(group);
            // Keeps the last digit run in the match, which is the aafec value because both
            // patterns end with it. For "a=fmtp:111 minptime=10;aafec=2" the runs are 111, 10 and
            // 2, giving "2".
            while (numberMatcher.find()) {
                result = numberMatcher.group();
            }
        }

        return result;
    }

    public static String al_sdpByModifyOpusParam(OpusParam param, String des) {
        String[] sdpLines = des.split("\\r\\n");
        // Only the first rtpmap line that names opus/48000, in any letter case, is used.
        int opusIndex = findLine(sdpLines, "a=rtpmap", "opus/48000");
        if (opusIndex < 0) {
            AMRTCLogger.info(TAG, "No Opus codec, so can't modify.");
            return des;
        }

        // "a=rtpmap:111 opus/48000/2" gives "111".
        String opusPayload = getCodecPayloadType(sdpLines[opusIndex]);
        // The trailing space keeps the tag for payload 11 from matching a line for payload 111.
        String opusFmtpTag = String.format("a=fmtp:%s ", opusPayload);
        StringBuilder opusFmtpBuffer = new StringBuilder(opusFmtpTag);

        if (param.maxAverageBitrate > 0) {
            opusFmtpBuffer.append(String.format("maxaveragebitrate=%d;", param.maxAverageBitrate));
        }

        if (param.maxPlaybackRate > 0) {
            opusFmtpBuffer.append(String.format("maxplaybackrate=%d;", param.maxPlaybackRate));
        }

        if (param.minPtime > 0) {
            opusFmtpBuffer.append(String.format("minptime=%d;", param.minPtime));
        }

        if (param.stereo) {
            opusFmtpBuffer.append("stereo=1;");
        }

        if (param.useInbandFec) {
            opusFmtpBuffer.append("useinbandfec=1;");
        }

        if (param.useDtx) {
            opusFmtpBuffer.append("usedtx=1;");
        }

        if (param.aaFec > 0) {
            opusFmtpBuffer.append((String.format("aafec=%d;", param.aaFec)));
        }

        // Only the last semicolon is removed. With no option set there is none, and the line stays
        // "a=fmtp:111 " with its trailing space.
        int lastIndex = opusFmtpBuffer.lastIndexOf(";");
        if (lastIndex > -1) {
            opusFmtpBuffer.deleteCharAt(lastIndex);
        }
        String opusFmtp = opusFmtpBuffer.toString();

        List<String> regularSDP = new ArrayList<>();
        // Every fmtp line for the Opus payload is replaced by the built one. Every line containing
        // its nack feedback, including "nack pli", is dropped, and nack is added back once after
        // each replaced line when param.nack is set. With no such fmtp line, nothing is inserted
        // but the nack lines are still removed.
        for (String sdpLine : sdpLines) {
            boolean isFmtp = sdpLine.contains(opusFmtpTag);
            String nack = String.format("a=rtcp-fb:%s nack", opusPayload);
            boolean isNack = sdpLine.contains(nack);

            if (isFmtp) {
                regularSDP.add(opusFmtp);

                if (param.nack) {
                    regularSDP.add(nack);
                }
            } else if (!isNack) {
                regularSDP.add(sdpLine);
            }
        }

        StringBuilder sb = new StringBuilder();
        for (String sdpLine : regularSDP) {
            sb.append(sdpLine);
            sb.append("\r\n");
        }
        return sb.toString();
    }

    private static String getCodecPayloadType(String sdpLine) {
        String[] result = sdpLine.split(" ");
        if (result.length > 0) {
            String[] ret = result[0].split(":");
            // Returns "" when the first token has no colon.
            if (ret.length > 1) {
                return ret[1];
            }
        }
        return "";
    }

    // Finds the first line starting with tag and containing value (case-insensitive), or -1
    private static int findLine(String[] sdpLines, String tag, String value) {
        return findLineInRange(sdpLines, 0, -1/* to the end */, tag, value);
    }

    // Same as findLine, limited to [startLine, stopLine); stopLine -1 means the end
    private static int findLineInRange(
            String[] sdpLines, int startLine, int stopLine, String tag, String value) {
        int realStopLine = (stopLine != -1) ? stopLine : sdpLines.length;
        for (int i = startLine; i < realStopLine; ++i) {
            if (sdpLines[i].indexOf(tag) == 0) {
                if (TextUtils.isEmpty(value) || sdpLines[i].toLowerCase().contains(value.toLowerCase())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
