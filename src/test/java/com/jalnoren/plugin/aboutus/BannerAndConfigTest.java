/*
 * Tests remote config and the about-us banner against StubServer, which start(), statically
 * imported from WelcomeEntriesTest, brings up before each test and stop tears down after. The
 * first test checks that the banner image lands in its folder, that an older file there is
 * removed, and that a later load reuses the file without a second download. The second test reads
 * kept config values with defaults and checks that request callbacks report both success and
 * failure.
 */
package com.jalnoren.plugin.aboutus;

import static com.jalnoren.plugin.magicview.WelcomeEntriesTest.*;
import static org.junit.Assert.*;

import com.jalnoren.app.C;
import com.jalnoren.plugin.magicview.bean.ContactPushIconBean;
import com.jalnoren.test.TestSupport;
import com.ralbetec.jalnoren.baseservice.impl.ConfigManager;
import com.ralbetec.jalnoren.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The remote config served by the stand-in, and the about-us banner loaded from it. */
@RunWith(RobolectricTestRunner.class)
public class BannerAndConfigTest {

    @Before
    public void boot() throws Exception {
        start();
    }

    @After
    public void stop() {
        StubServer.INSTANCE.stop();
    }

    @Test
    public void bannerImageIsDownloadedOnceIntoItsFolder() throws Exception {
        byte[] png = png();
        StubServer.INSTANCE.setFile("banner.png", png);
        // The image URL points at the file set on StubServer just above; the saved file is
        // expected as banner.png, so the query part does not end up in the file name.
        config("{\"matrix_GP_PC_activity\":{\"image\":\"" + host + "files/banner.png?v=1\"}}");
        File folder = new File(C.Path.SELF_PATH + "/pc/banner/");
        File stale = new File(folder, "old.png");
        folder.mkdirs();
        // The stale file sits in the same folder as the download; the assert below expects the
        // banner load to delete it.
        assertTrue(stale.createNewFile());

        BannerDataManager banner = BannerDataManager.getInstance();
        banner.loadData();
        File image = new File(folder, "banner.png");
        // The download finishes off the test thread, so waitFor polls until the bean's local path
        // matches.
        assertTrue(TestSupport.waitFor(() -> image.getPath().equals(banner.getBannerBean().getLocalImagePath())));
        assertArrayEquals(png, Files.readAllBytes(image.toPath()));
        assertFalse(stale.exists());

        // the file is there: kept, its path set at once, no second download
        ConfigManager.getInstance().requestConfig();
        banner.loadData();
        awaitConfig();
        assertEquals(image.getPath(), banner.getBannerBean().getLocalImagePath());
        assertTrue(image.exists());
        // Only requests under files/ are counted, so config requests do not affect the total: one
        // download across both loads.
        assertEquals(1, StubServer.INSTANCE.getRequests().stream().filter(r -> r.getPath().startsWith("files/")).count());
    }

    @Test
    public void configAnswersFromTheKeptDataWithDefaultsAndRunsCallbacks() throws Exception {
        config("{\"o\":{\"f\":\"v\"},\"s\":\"text\",\"l\":[{\"title\":\"first\"},{\"title\":\"second\"}]}");
        ConfigManager config = ConfigManager.getInstance();
        assertEquals("v", config.getConfig("o", "f", "d", String.class));
        // Here key "o" exists but field "g" does not, so the default "d" comes back; the
        // three-argument form below reads a top-level value.
        assertEquals("d", config.getConfig("o", "g", "d", String.class));
        assertEquals("text", config.getConfig("s", "d", String.class));
        assertEquals("d", config.getConfig("none", "d", String.class));
        assertEquals("first", config.getAllConfig("l", ContactPushIconBean.class).get(0).getTitle());
        assertTrue(config.getAllConfig("none", ContactPushIconBean.class).isEmpty());
        Boolean[] result = {null};
        // The callback runs at once with true because a config request has already succeeded.
        config.addRequestCallback(ok -> result[0] = ok);
        assertEquals(true, result[0]);

        // a failed request runs the callbacks with false and keeps the data
        StubServer.INSTANCE.stop();
        config.requestConfig();
        config.addRequestCallback(ok -> result[0] = ok);
        // With the server stopped the request fails and the callback gets false, yet the kept
        // value "v" is still returned below.
        assertTrue(TestSupport.waitFor(() -> !result[0]));
        assertEquals("v", config.getConfig("o", "f", "d", String.class));
    }
}
