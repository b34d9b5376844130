package sun.recover.im;

import android.media.MediaPlayer;
import android.widget.VideoView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's media player (Robolectric's knows no file it was not told of, and its VideoView never prepares): a
 * file plays for the length its own data gives, AMR frames of 20 ms each or an MP4's movie header (the camera's
 * recordings, DeviceCamera, are such files); a file descriptor is known by the file it reads. A VideoView plays
 * through such a player. install() in each run; this class as the VideoView's shadow in the config.
 */
@Implements(VideoView.class)
public class DevicePlayer extends ShadowVideoView {
    private static final int[] AMR_FRAME = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0}; // bytes by frame type
    private MediaPlayer player;
    private boolean prepared, playing;

    public static void install() {
        DataSource.setFileDescriptorTransform((fd, offset) -> path(fd));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String name = ReflectionHelpers.getField(source, "dataSource");
            long length = length(new File(name));
            System.out.println("(the device plays " + name + (length < 0 ? ": not a file it knows)" : ", " + length + " ms)"));
            if (length < 0) return null;
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) length, 0);
            info.scheduleEventAtOffset((int) length, (mp, shadow) -> System.out.println("(the device played " + name + " to its end)"));
            return info;
        });
    }

    private static String path(FileDescriptor fd) {
        try {
            int n = ReflectionHelpers.getField(fd, "fd");
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + n)).toString();
        } catch (IOException e) {
            return fd.toString();
        }
    }

    /** The file's length in ms from its own data, -1 where it tells none. */
    static long length(File file) {
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[6];
            if (f.read(head) == 6 && new String(head, StandardCharsets.ISO_8859_1).equals("#!AMR\n")) {
                long frames = 0;
                for (int b; (b = f.read()) >= 0; frames++) f.skipBytes(AMR_FRAME[(b >> 3) & 15]);
                return frames * 20;
            }
            return movieLength(f, 0, f.length());
        } catch (IOException e) {
            return -1;
        }
    }

    /** The duration of an MP4's movie header (moov/mvhd) among the boxes from..to. */
    private static long movieLength(RandomAccessFile f, long from, long to) throws IOException {
        for (long at = from; at + 8 <= to; ) {
            f.seek(at);
            long size = f.readInt() & 0xFFFFFFFFL;
            byte[] type = new byte[4];
            f.readFully(type);
            int header = 8;
            if (size == 1) {
                size = f.readLong();
                header = 16;
            } else if (size == 0) {
                size = to - at;
            }
            if (size < header) return -1;
            String box = new String(type, StandardCharsets.ISO_8859_1);
            if (box.equals("moov")) return movieLength(f, at + header, at + size);
            if (box.equals("mvhd")) {
                boolean wide = f.readInt() >>> 24 == 1; // version 1: 64-bit times
                f.skipBytes(wide ? 16 : 8); // creation and modification
                long scale = f.readInt() & 0xFFFFFFFFL;
                long duration = wide ? f.readLong() : f.readInt() & 0xFFFFFFFFL;
                return scale == 0 ? -1 : duration * 1000 / scale;
            }
            at += size;
        }
        return -1;
    }

    @Override
    @Implementation
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        open(path);
    }

    private void open(String path) {
        player = new MediaPlayer();
        prepared = false;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            setDuration(mp.getDuration());
            if (getOnPreparedListener() != null) getOnPreparedListener().onPrepared(mp);
            if (playing) mp.start();
        });
        player.setOnCompletionListener(mp -> {
            if (getOnCompletionListener() != null) getOnCompletionListener().onCompletion(mp);
        });
        player.setOnErrorListener((mp, what, extra) -> getOnErrorListener() != null && getOnErrorListener().onError(mp, what, extra));
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (getOnErrorListener() != null) getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    @Implementation
    protected void start() {
        super.start();
        playing = true;
        if (prepared) player.start();
    }

    @Override
    @Implementation
    protected void pause() {
        super.pause();
        playing = false;
        if (prepared) player.pause();
    }

    @Override
    @Implementation
    protected boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    @Implementation
    protected int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }
}
