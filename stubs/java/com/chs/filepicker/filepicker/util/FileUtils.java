// Stand-in for the chs FilePicker library (com.chs.filepicker, a modified fork, not served): file
// kinds by extension, readable sizes, and a plain coloured icon per kind.
package com.chs.filepicker.filepicker.util;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import java.text.DecimalFormat;
import java.util.Locale;

public class FileUtils {
    private static final String[] PICTURE = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] AUDIO = {"mp3", "amr", "wav", "aac", "m4a", "ogg", "flac"};
    private static final String[] VIDEO = {"mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb"};

    /** 1 picture, 2 audio, 3 video, 0 anything else. */
    public static int getFileType(String path) {
        if (path == null) return 0;
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0) return 0;
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (contains(PICTURE, ext)) return 1;
        if (contains(AUDIO, ext)) return 2;
        if (contains(VIDEO, ext)) return 3;
        return 0;
    }

    private static boolean contains(String[] list, String ext) {
        for (String s : list) if (s.equals(ext)) return true;
        return false;
    }

    /** e.g. 1536 -> "1.5 KB". */
    public static String getReadableFileSize(long size) {
        if (size <= 0) return "0 B";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    public static void setImageView(ImageView imageView, String fileName) {
        int[] colors = {0xFF8A8F99, 0xFF3BA55C, 0xFFE8912D, 0xFF8E5BD6};
        GradientDrawable icon = new GradientDrawable();
        icon.setShape(GradientDrawable.RECTANGLE);
        icon.setCornerRadius(8);
        icon.setColor(colors[getFileType(fileName)]);
        imageView.setImageDrawable(icon);
    }
}
