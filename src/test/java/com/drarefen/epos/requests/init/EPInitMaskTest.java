/*
 * Checks, under Robolectric with a plain Application, that the two enumerations of init steps
 * agree with the code that uses them. Each test walks every constant of its enumeration, so a
 * newly added step is checked without changing the tests. The cache test works on shared
 * singletons: the agent, InitManager's cache type and GatewayManager's gateway list.
 */
package com.drarefen.epos.requests.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.manager.InitManager;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.requests.init.runnable.InitParseRunnable;
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.JvmClassMappingKt;

/**
 * InitManager runs its steps by the method names each mask carries, and the cached init builds
 * each step's runnables by reflection and reads back its cache under the mask's file name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EPInitMaskTest {

    @Test
    public void everyInitStepNamesExistingStartAndParseMethods() throws Exception {
        for (InitManager.AppInitMask mask : InitManager.AppInitMask.values()) {
            // getDeclaredMethod throws NoSuchMethodException instead of returning null, so a
            // misspelled start method name fails the test by that exception.
            assertNotNull(mask.name(), InitManager.class.getDeclaredMethod(mask.getStartRequestMethod()));
            // The parse method must take exactly a byte array and a Map, or the lookup fails.
            assertNotNull(mask.name(), InitManager.class.getDeclaredMethod(mask.getParseRequestMethod(), byte[].class, Map.class));
        }
    }

    @Test
    public void everyCachedStepBuildsItsRequestRunnableForItsOwnMask() throws Exception {
        for (EPInitMask mask : EPInitMask.values()) {
            // Every constant's init mask must lead back to that same constant through getMaskFrom.
            assertEquals(mask, EPInitMask.getMaskFrom(mask.getInitMask()));
            // getRunnable gives a Kotlin class, turned into its Java class here, and the runnable
            // must have a no-argument constructor.
            InitRequestRunnable runnable = JvmClassMappingKt.getJavaClass(mask.getRunnable()).getDeclaredConstructor().newInstance();
            // The runnable's toString must equal the constant's name, which ties each runnable
            // class to its own mask.
            assertEquals(mask.name(), runnable.toString());
        }
    }

    @Test
    public void defaultMaskAsksForEverythingTheAppShowsButNotTheOptionalSteps() {
        long mask = InitManager.DefaultInitMask();
        for (InitManager.AppInitMask step : new InitManager.AppInitMask[]{
                InitManager.AppInitMask.EndUser, InitManager.AppInitMask.Setup, InitManager.AppInitMask.ActionGroup,
                InitManager.AppInitMask.CalendarDay, InitManager.AppInitMask.CalendarRule, InitManager.AppInitMask.Trigger,
                InitManager.AppInitMask.Gateways, InitManager.AppInitMask.DawnTime, InitManager.AppInitMask.DuskTime}) {
            // A nonzero AND means the step's bit is set in the default mask, and the step's name
            // is the failure message.
            assertNotEquals(step.name(), 0, mask & step.getId());
        }
        // The optional steps must have no bit set in the default mask.
        assertEquals(0, mask & InitManager.AppInitMask.PartnerOffers.getId());
        assertEquals(0, mask & InitManager.AppInitMask.AvailableProtocol.getId());
    }

    @Test
    public void everyStepCachesItsResponseUnderTheFileNameItIsReadBackFrom() throws Exception {
        // The agent gets Robolectric's application before the cache type is switched to
        // PREFERENCE, which is the cache that getCache reads below.
        EPOSAgent.initialize(RuntimeEnvironment.getApplication());
        InitManager.getInstance().setCacheType(InitManager.InitCache.PREFERENCE);
        try {
            for (EPInitMask mask : EPInitMask.values()) {
                // active protocols are kept only for a current gateway; the setup step replaces it,
                // and a later test's clear empties the list
                GatewayManager.getInstance().setGateways(new ArrayList<>(Collections.singletonList(new Gateway(new JSONObject("{\"gatewayId\":\"1234-5678-9012\"}")))));
                // The body names the step, so a read under another mask's file name returns a
                // different string and fails.
                byte[] content = ("{\"step\":\"" + mask.name() + "\"}").getBytes(StandardCharsets.UTF_8);
                Map<String, String> headers = new HashMap<>();
                // The first public constructor is taken to be the one that takes the content and
                // the headers.
                InitParseRunnable parser = (InitParseRunnable) JvmClassMappingKt.getJavaClass(mask.getParser())
                        .getConstructors()[0].newInstance(content, headers);
                try {
                    parser.processTask(content, headers);
                } catch (RuntimeException unexpectedShape) {
                    // the response is cached before it is parsed
                }
                // The cached entry must equal the sent bytes decoded as UTF-8.
                assertEquals(mask.name(), new String(content, StandardCharsets.UTF_8),
                        EPInitCacheManager.getInstance().getCache(mask.getCacheFileName()));
            }
        } finally {
            // NONE is restored even when an assertion fails.
            InitManager.getInstance().setCacheType(InitManager.InitCache.NONE);
        }
    }
}
