package com.baidu.shuchengreadersdk.shucheng91.download;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.BookServer;

@RunWith(RobolectricTestRunner.class)
public class T9ProgTest {
    @Test
    public void prog() throws Exception {
        BookServer books = (BookServer) new BookServer(0).start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        DownloadManagerService s = Robolectric.buildService(DownloadManagerService.class).create().get();
        IDownloadService svc = IDownloadService.DownloadServiceStub.asInterface(s.onBind(null));
        final StringBuilder log = new StringBuilder();
        svc.registerCallback(new DownloadClient.Stub() {
            public void onStarted(int sid, String f, int t) { log.append("start;"); }
            public void onReset() {}
            public void onComplete(int sid, String f) { log.append("complete;"); }
            public void onPause(int sid, String f) {}
            public void onResume(int sid, String f) {}
            public void onCancel(int sid, String f) {}
            public void onProgress(int sid, String f, long added) { log.append("p" + added + ";"); }
            public void onBytesRange(int sid, String f, long o, long l) {}
            public void onFailure(int sid, String f) { log.append("fail;"); }
        });
        svc.addTask(7, NetParameters.baseUrl + "file/font/qingxiu.zip", null, "1M");
        waitUntil(() -> log.indexOf("complete") >= 0 || log.indexOf("fail") >= 0);
        System.out.println("LOG " + log);
        books.stop();
    }
}
