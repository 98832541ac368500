package com.drarefen.app;

import static org.junit.Assert.assertTrue;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.InitListener;
import com.drarefen.epos.manager.InitManager;
import com.drarefen.kizyplay.AppTestHelper;

import java.io.Closeable;

import cloud.CloudServer;

/**
 * Test helper: the cloud stand-in (stubs/cloud) started in-process with its seeded home, and the
 * SDK logged in to it as the app does it, with the app's device factory.
 */
public final class CloudHome implements Closeable {

    private final CloudServer mServer;
    private boolean mReady;
    private InitManager.InitError mError;

    public CloudHome() throws Exception {
        mServer = AppTestHelper.startStandIn();
        CloudRecorder.startManagers();
        InitManager.getInstance().registerListener(new InitListener() {
            @Override
            public void onInitSuccess() {
                mReady = true;
            }

            @Override
            public void onInitError(InitManager.InitError error) {
                mError = error;
            }

            @Override
            public void onReadyToLaunch() {
            }

            @Override
            public void onProgress(InitManager.AppInitMask initMask) {
            }
        });
        InitManager.getInstance().setInitMask(InitManager.DefaultInitMask());
        InitManager.getInstance().startLogin(AppTestHelper.EMAIL, AppTestHelper.PASSWORD, "http://127.0.0.1:" + mServer.getPort());
        AppTestHelper.waitFor("the end of the login", () -> mReady || mError != null);
        assertTrue("login failed: " + mError, mReady);
        // The app's screens say so when they resume: the SDK then polls the cloud's events.
        EPOSAgent.appIsInForeground();
    }

    @Override
    public void close() {
        mServer.stop();
    }
}
