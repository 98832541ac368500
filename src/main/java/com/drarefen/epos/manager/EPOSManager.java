package com.drarefen.epos.manager;

/**
 * Common contract of the SDK managers and configurators: EPOSAgent.InitializeManagers calls
 * initialize on each of them after login, EPOSAgent.ClearManagers calls clear on logout.
 */
public interface EPOSManager {

    void initialize();

    void clear();
}
