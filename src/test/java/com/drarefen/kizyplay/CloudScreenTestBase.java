package com.drarefen.kizyplay;

import org.junit.After;
import org.junit.Before;

import cloud.CloudServer;

/**
 * Base of the screen tests run against the cloud stand-in: it starts before each test, the app
 * pointed at it, and stops after it.
 */
public abstract class CloudScreenTestBase {

    protected CloudServer cloud;

    @Before
    public void startCloudStandIn() {
        cloud = AppTestHelper.startCloud();
    }

    @After
    public void stopCloudStandIn() {
        AppTestHelper.stopCloud(cloud);
    }
}
