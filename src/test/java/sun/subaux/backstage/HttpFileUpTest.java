/*
 * Uploads a 100,000-byte file through HttpFileUp.upFile to the stub servers and downloads it again
 * with MyOkHttp, comparing the bytes. The callbacks run asynchronously and put their outcome in
 * atomic references. MyOkHttpTest.await polls until either the success or the failure reference is
 * set. The download needs the url from the upload's answer, so the two halves must run in this
 * order.
 */
package sun.subaux.backstage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;

import sun.recover.im.AppTestRunner;
import sun.recover.im.SunApp;
import sun.recover.im.TestServers;
import sun.subaux.backstage.bean.BeanFileUpload;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.im.usermanager.MeUtils;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.MyOkHttpTest;
import sun.subaux.oknet.response.DownloadResponseHandler;

/**
 * A chat file goes up through HttpFileUp (multipart, answered by HttpFileCallBack with data.url) and comes back
 * through MyOkHttp.download() byte for byte, as the chat screens do.
 */
@RunWith(AppTestRunner.class)
public class HttpFileUpTest {

    @Test
    public void uploadedFileDownloadsWithTheSameBytes() throws Exception {
        TestServers.start();
        MyOkHttpTest.login("lina", "123456");
        MeUtils.setId(1002L);
        byte[] bytes = new byte[100_000];
        for (int i = 0; i < bytes.length; i++) {
            // The value changes from byte to byte, so a shifted or cut copy fails the comparison;
            // i = 1 gives 31, i = 256 gives 7937, stored as byte 1.
            bytes[i] = (byte) (i * 31 + i / 256);
        }
        File source = new File(SunApp.sunApp.getCacheDir(), "voice1.amr");
        Files.write(source.toPath(), bytes);

        AtomicReference<String> url = new AtomicReference<>();
        AtomicReference<String> upFailure = new AtomicReference<>();
        HttpFileUp.upFile(source, new HttpFileCallBack() {
            @Override
            public void respSuccess(BeanHttpObject httpObject) {
                // The answer's data is parsed as a BeanFileUpload to take its url, which the
                // download then uses.
                url.set(JSON.parseObject(httpObject.getData().toString(), BeanFileUpload.class).getUrl());
            }

            @Override
            public void respFail(String errormsg) {
                upFailure.set(errormsg);
            }

            @Override
            public void respFreshTokenSuccess() {
            }
        });
        MyOkHttpTest.await("upload answer", () -> url.get() != null || upFailure.get() != null);
        assertNull(upFailure.get());
        assertTrue(url.get(), url.get().startsWith("https://127.0.0.1:22002/"));

        File target = new File(SunApp.sunApp.getCacheDir(), "downloaded.amr");
        AtomicReference<File> finished = new AtomicReference<>();
        AtomicReference<String> downFailure = new AtomicReference<>();
        // Starts at -1 so that a missing onStart is told apart from a reported length of 0.
        AtomicLong total = new AtomicLong(-1);
        MyOkHttp.getInstance().download().url(url.get()).filePath(target.getPath()).tag(this)
                .enqueue(new DownloadResponseHandler() {
                    @Override
                    public void onStart(long totalBytes) {
                        total.set(totalBytes);
                    }

                    @Override
                    public void onFinish(File response) {
                        finished.set(response);
                    }

                    @Override
                    public void onFailure(String error_msg) {
                        downFailure.set(error_msg);
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                    }
                });
        // Waits for either end of the download; failure is checked first, so its message shows
        // instead of a null file.
        MyOkHttpTest.await("download end", () -> finished.get() != null || downFailure.get() != null);
        assertNull(downFailure.get());
        assertEquals(target.getPath(), finished.get().getPath());
        // onStart's total must equal the uploaded length, and the file written to target must hold
        // exactly the same bytes.
        assertEquals(bytes.length, total.get());
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
    }
}
