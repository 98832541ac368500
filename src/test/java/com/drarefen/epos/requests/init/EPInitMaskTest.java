package com.drarefen.epos.requests.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.drarefen.epos.manager.InitManager;
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable;

import org.junit.Test;

import java.util.Map;

import kotlin.jvm.JvmClassMappingKt;

/**
 * InitManager runs its steps by the method names each mask carries, and the cached init builds
 * each step's request runnable by reflection: both must resolve for every step.
 */
public class EPInitMaskTest {

    @Test
    public void everyInitStepNamesExistingStartAndParseMethods() throws Exception {
        for (InitManager.AppInitMask mask : InitManager.AppInitMask.values()) {
            assertNotNull(mask.name(), InitManager.class.getDeclaredMethod(mask.getStartRequestMethod()));
            assertNotNull(mask.name(), InitManager.class.getDeclaredMethod(mask.getParseRequestMethod(), byte[].class, Map.class));
        }
    }

    @Test
    public void everyCachedStepBuildsItsRequestRunnableForItsOwnMask() throws Exception {
        for (EPInitMask mask : EPInitMask.values()) {
            assertEquals(mask, EPInitMask.getMaskFrom(mask.getInitMask()));
            InitRequestRunnable runnable = JvmClassMappingKt.getJavaClass(mask.getRunnable()).getDeclaredConstructor().newInstance();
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
            assertNotEquals(step.name(), 0, mask & step.getId());
        }
        assertEquals(0, mask & InitManager.AppInitMask.PartnerOffers.getId());
        assertEquals(0, mask & InitManager.AppInitMask.AvailableProtocol.getId());
    }
}
