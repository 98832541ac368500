/*
 * Checks the SDK managers' Rx extensions against an SdkServer started for each test. Each test
 * sets server.answer, which maps a request line to a status and body. It waits for answers with
 * awaitAnswers, hands events over through deliverEvents, and calls awaitOnMain before asserting
 * the result. Most operations run twice: first with a success and the matching events, then with
 * the shared denied answer to see the error. assertDeletion is the common path for deletions, and
 * heldListeners reads private listener collections by reflection to check that nothing stays
 * registered. tearDown closes the server and resets RxJavaPlugins, since some tests install an
 * error handler.
 */
package fr.drarefen.epos_plus.extension

import android.app.Application
import android.os.Looper
import com.drarefen.epos.listeners.InitListener
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.ActionGroup
import com.drarefen.epos.manager.AccountManager
import com.drarefen.epos.manager.ActionGroupManager
import com.drarefen.epos.manager.CalendarRuleManager
import com.drarefen.epos.manager.DeviceAreaManager
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.manager.EPPlacesManager
import com.drarefen.epos.manager.EPSetupManager
import com.drarefen.epos.manager.EPVersionManager
import com.drarefen.epos.manager.ExecutionManager
import com.drarefen.epos.manager.InitManager
import com.drarefen.epos.manager.NotificationManager
import com.drarefen.epos.manager.SetupTriggerManager
import com.drarefen.epos.models.CalendarRuleWeekly
import com.drarefen.epos.models.CheckPasswordResult
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.SetupTrigger
import com.drarefen.epos.requests.EPRequestManager
import io.reactivex.Completable
import io.reactivex.plugins.RxJavaPlugins
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Each manager's Rx extension ends as its manager's callback does: the SDK's requests go to a
 * loopback server, its events come as the poller hands them over.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ManagerExtensionsTest {

    /**
     * One server per test instance: started in setUp with the application and closed in tearDown.
     */
    private val server = SdkServer()
    /**
     * HTTP 400 with an error object whose text is "Access denied", the message that assertDeletion
     * expects by default.
     */
    private val denied = 400 to "{\"errorCode\":\"RESOURCE_ACCESS_DENIED\",\"error\":\"Access denied\"}"

    @Before
    fun setUp() = server.start(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() {
        server.close()
        RxJavaPlugins.reset()
    }

    /**
     * A deletion completes on its object's deleted event only, and fails with the server's error
     * (the places extension gives the error object's own text).
     */
    private fun assertDeletion(delete: () -> Completable, event: String, otherEvent: String, message: String? = "Access denied") {
        // The request must be answered before events matter. An event for another object leaves
        // the deletion pending, and only the event naming the deleted object completes it.
        val deletion = delete().test()
        server.awaitAnswers(1)
        deliverEvents(otherEvent)
        deletion.assertNotComplete()
        deliverEvents(event)
        deletion.awaitOnMain().assertComplete()

        // Every later request gets the denied answer, so the second delete must fail.
        server.answer = { denied }
        val refused = delete().test().awaitOnMain().assertError(Throwable::class.java)
        // With a null message, only the failure itself is checked, not its text.
        if (message != null) refused.assertErrorMessage(message)
    }

    @Test
    fun checkPasswordGivesTheServersVerdictOrFails() {
        // A score of 2 with qualityClass Medium comes back as the medium quality.
        server.answer = { 200 to "{\"score\":2,\"qualityClass\":\"Medium\",\"weaknesses\":[]}" }
        val verdict = AccountManager.getInstance().startCheckPasswordRx("ann@home.test", "sunny-day").test().awaitOnMain()
        assertEquals(CheckPasswordResult.PasswordQuality.medium, verdict.values().single().quality)
        // requests records each call as method and path, so this proves that exactly one POST went
        // to the check endpoint.
        assertEquals("POST enduser/password/check", server.requests.single())

        server.answer = { denied }
        AccountManager.getInstance().startCheckPasswordRx("ann@home.test", "x").test().awaitOnMain().assertError(Throwable::class.java)
    }

    /**
     * The first event names the group being deleted; the second names ag-2, which must not end the
     * deletion.
     */
    @Test
    fun deletingAnActionGroupCompletesOnItsDeletedEvent() = assertDeletion(
        { ActionGroupManager.getInstance().deleteActionGroupRx("ag-1") },
        "[{\"name\":\"ActionGroupDeletedEvent\",\"actionGroupOID\":\"ag-1\"}]",
        "[{\"name\":\"ActionGroupDeletedEvent\",\"actionGroupOID\":\"ag-2\"}]")

    @Test
    fun deletingAWeeklyRuleCompletesOnItsDeletedEvent() = assertDeletion(
        { CalendarRuleManager.getInstance().deleteCalendarRuleWeeklyRx("rule-1") },
        "[{\"name\":\"CalendarRuleDeletedEvent\",\"calendarRuleOID\":\"rule-1\"}]",
        "[{\"name\":\"CalendarRuleDeletedEvent\",\"calendarRuleOID\":\"rule-2\"}]")

    @Test
    fun updatingWeeklyRulesCompletesOnTheirOwnUpdatedEventsOrAtOnceWhenThereAreNone() {
        // An empty list completes straight away, with no request and no event needed.
        CalendarRuleManager.getInstance().updateCalendarRulesWeeklyRx(emptyList()).test().assertComplete()
        // The rule is built from JSON holding only its oid. An updated event for rule-2 must leave
        // the update pending, and only rule-1's event completes it.
        val update = CalendarRuleManager.getInstance().updateCalendarRulesWeeklyRx(listOf(CalendarRuleWeekly(JSONObject("{\"oid\":\"rule-1\"}")))).test()
        server.awaitAnswers(1)
        deliverEvents("[{\"name\":\"CalendarRuleUpdatedEvent\",\"calendarRuleOID\":\"rule-2\"}]")
        update.assertNotComplete()
        deliverEvents("[{\"name\":\"CalendarRuleUpdatedEvent\",\"calendarRuleOID\":\"rule-1\"}]")
        update.awaitOnMain().assertComplete()
    }

    /**
     * Passing null skips the check of the error text for places.
     */
    @Test
    fun deletingAPlaceCompletesOnItsDeletedEvent() = assertDeletion(
        { EPPlacesManager.instance.deletePlaceRx("place-1") },
        "[{\"name\":\"PlaceDeletedEvent\",\"placeOID\":\"place-1\"}]",
        "[{\"name\":\"PlaceDeletedEvent\",\"placeOID\":\"place-2\"}]", null)

    @Test
    fun deletingASetupTriggerCompletesOnItsDeletedEvent() {
        val trigger = SetupTrigger(JSONObject("{\"oid\":\"trg-1\",\"label\":\"Dusk\"}"))
        assertDeletion(
            {
                // A deleted trigger is no longer known, and the last test shows that an unknown
                // trigger fails before any request. Adding the trigger inside the lambda lets the
                // second, refused deletion still reach the server and get its "Access denied".
                SetupTriggerManager.getInstance().addIfThenTriggerToManager(trigger)
                SetupTriggerManager.getInstance().deleteSetupTriggerRx("trg-1")
            },
            "[{\"name\":\"SetupTriggerDeletedEvent\",\"setupTriggerOID\":\"trg-1\"}]",
            "[{\"name\":\"SetupTriggerDeletedEvent\",\"setupTriggerOID\":\"trg-2\"}]")
    }

    @Test
    fun relocatingADeviceCompletesWhenTheDeviceComesBack() {
        // loadSetup fills DeviceManager from SETUP, so the shutter is known before it is moved.
        loadSetup(SETUP)
        // The device is re-read with place-2, and every other request gets an empty 200.
        server.answer = { request ->
            if (request.startsWith("GET setup/devices/")) 200 to "{\"deviceURL\":\"$SHUTTER\",\"label\":\"Shutter\"," +
                    "\"widget\":\"PositionableRollerShutterUno\",\"uiClass\":\"RollerShutter\",\"placeOID\":\"place-2\"}"
            else 200 to ""
        }
        val relocation = DeviceAreaManager.getInstance().startRelocateDeviceRx(SHUTTER, "place-2").test()
        server.awaitAnswers(1)
        // After the updated event the relocation completes, and the manager's copy of the shutter
        // then carries the place-2 from the re-read answer.
        deliverEvents("[{\"name\":\"DeviceUpdatedEvent\",\"deviceURL\":\"$SHUTTER\"}]")
        relocation.awaitOnMain().assertComplete()
        assertEquals("place-2", DeviceManager.getInstance().getDeviceByUrl(SHUTTER)!!.placeOID)

        server.answer = { denied }
        DeviceAreaManager.getInstance().startRelocateDeviceRx(SHUTTER, "place-3").test().awaitOnMain().assertError(Throwable::class.java)
    }

    /** How many listeners the request manager and the device manager hold. */
    private fun heldListeners(): List<Int> {
        // Reads the private fields m_listeners (a List) and mListeners (a Map) by reflection.
        // Renaming either field or changing its type breaks this helper.
        val requests = EPRequestManager::class.java.getDeclaredField("m_listeners").apply { isAccessible = true }
        val devices = DeviceManager::class.java.getDeclaredField("mListeners").apply { isAccessible = true }
        return listOf((requests.get(EPRequestManager.getInstance()) as List<*>).size, (devices.get(DeviceManager.getInstance()) as Map<*, *>).size)
    }

    @Test
    fun updatingADevicesMetadataLeavesNoListenerBehind() {
        loadSetup(SETUP)
        val shutter = DeviceManager.getInstance().getDeviceByUrl(SHUTTER)!!
        // The counts before any update. Both the success and the refusal must leave them at these
        // values.
        val before = heldListeners()
        server.answer = { request ->
            if (request.startsWith("GET setup/devices/")) 200 to "{\"deviceURL\":\"$SHUTTER\",\"label\":\"Shutter\"," +
                    "\"widget\":\"PositionableRollerShutterUno\",\"uiClass\":\"RollerShutter\"}"
            else 200 to ""
        }
        val update = shutter.updateMetadata("{\"color\":\"blue\"}").test()
        server.awaitAnswers(1)
        deliverEvents("[{\"name\":\"DeviceUpdatedEvent\",\"deviceURL\":\"$SHUTTER\"}]")
        update.awaitOnMain().assertComplete()

        server.answer = { denied }
        shutter.updateMetadata("{}").test().awaitOnMain().assertError(Throwable::class.java)
        assertEquals(before, heldListeners())
    }

    @Test
    fun renamingADeviceChangesItsLabelOnceTheServerAgrees() {
        loadSetup(SETUP)
        val shutter = DeviceManager.getInstance().getDeviceByUrl(SHUTTER)!!
        server.answer = { 200 to "" }
        // The label changes only after the server answers 200.
        shutter.rename("Kitchen").test().awaitOnMain().assertComplete()
        assertEquals("Kitchen", shutter.label)

        server.answer = { denied }
        val refused = shutter.rename("Attic").test().awaitOnMain()
        // A refused rename fails with the label still held, Kitchen, as its message, and the label
        // is not set to Attic.
        refused.assertErrorMessage("Kitchen")
        assertEquals("Kitchen", shutter.label)
    }

    @Test
    fun deletingADeviceCompletesWhenItIsRemovedAndFailsWhenRefused() {
        loadSetup(SETUP)
        val deletion = DeviceManager.getInstance().deleteDeviceSimpleRx(SHUTTER).test()
        server.awaitAnswers(1)
        deliverEvents("[{\"name\":\"DeviceRemovedEvent\",\"deviceURL\":\"$SHUTTER\"}]")
        deletion.awaitOnMain().assertComplete()
        // The removed event completes the deletion and takes the shutter out of the manager.
        assertNull(DeviceManager.getInstance().getDeviceByUrl(SHUTTER))

        server.answer = { denied }
        // The refusal carries the manager's own text, not the server's "Access denied".
        DeviceManager.getInstance().deleteDeviceSimpleRx(SHUTTER).test().awaitOnMain().assertErrorMessage("Failed to delete device")
    }

    @Test
    fun anExecutionCompletesOrFailsAsItsStateEventsSay() {
        // The apply answer gives the execution id exec-1, and state events for that id decide how
        // the Completable ends.
        server.answer = { 200 to "{\"execId\":\"exec-1\"}" }
        val done = ExecutionManager.getInstance().execute(apply()).test()
        server.awaitAnswers(1)
        deliverEvents("[{\"name\":\"ExecutionStateChangedEvent\",\"execId\":\"exec-1\",\"newState\":\"IN_PROGRESS\"}]")
        // IN_PROGRESS is not a final state, so the execution stays pending.
        done.assertNotComplete()
        deliverEvents("[{\"name\":\"ExecutionStateChangedEvent\",\"execId\":\"exec-1\",\"newState\":\"COMPLETED\"}]")
        done.awaitOnMain().assertComplete()

        server.answer = { 200 to "{\"execId\":\"exec-2\"}" }
        val failed = ExecutionManager.getInstance().execute(apply()).test()
        // The count is cumulative, so this waits for the second answer, the one for the new apply.
        server.awaitAnswers(2, "exec/apply")
        deliverEvents("[{\"name\":\"ExecutionStateChangedEvent\",\"execId\":\"exec-2\",\"newState\":\"FAILED\",\"failureType\":\"NO_SUCH_DEVICE\"}]")
        // FAILED ends the execution with its failureType as the error message.
        failed.awaitOnMain().assertErrorMessage("NO_SUCH_DEVICE")
    }

    /**
     * Builds the apply payload of one close command on the shutter. !! fails at once if apply
     * returns null.
     */
    private fun apply(): String = ExecutionManager.getInstance().apply(
        listOf(Action(SHUTTER).apply { addCommand(Command().apply { commandName = "close" }) }), "close", false)!!

    @Test
    fun loginCompletesOnceTheInitStepsAreLoadedAndFailsOnBadCredentials() {
        val serverUrl = server.url
        // Only the EndUser step is in the init mask, and the non-login answer below serves that
        // step.
        InitManager.getInstance().setInitMask(InitManager.AppInitMask.EndUser.id)
        // Requests containing "login" get a success; every other request gets the end-user body
        // with first name Ann.
        server.answer = { request ->
            if (request.contains("login")) 200 to "{\"success\":true,\"version\":\"2024.1\"}"
            else 200 to "{\"endUser\":{\"userId\":\"ann@home.test\",\"firstName\":\"Ann\"}}"
        }
        InitManager.getInstance().startLoginRx("ann@home.test", "sunny-day", serverUrl).test().awaitOnMain().assertComplete()
        assertEquals("Ann", AccountManager.getInstance().endUser.firstName)

        server.answer = { 401 to "{\"errorCode\":\"AUTHENTICATION_ERROR\",\"error\":\"Bad credentials\"}" }
        // A 401 with bad credentials fails the login with the errorBadCredentials name as its
        // message.
        InitManager.getInstance().startLoginRx("ann@home.test", "wrong", serverUrl).test().awaitOnMain()
            .assertErrorMessage(InitManager.InitError.errorBadCredentials.name)
    }

    @Test
    fun aLoginLeftBeforeItIsRefusedRaisesNoUndeliveredError() {
        val undelivered = mutableListOf<Throwable>()
        // Errors that Rx cannot deliver to a disposed observer go to this handler. The test
        // expects none.
        RxJavaPlugins.setErrorHandler { undelivered += it }
        val refused = mutableListOf<InitManager.InitError?>()
        InitManager.getInstance().registerListener(object : InitListener {
            override fun onInitSuccess() {}
            override fun onInitError(error: InitManager.InitError?) { refused += error }
            override fun onProgress(initMask: InitManager.AppInitMask) {}
            override fun onReadyToLaunch() {}
        })
        server.answer = { 401 to "{\"errorCode\":\"AUTHENTICATION_ERROR\",\"error\":\"Bad credentials\"}" }
        // Disposed at once, before the 401 arrives. The refusal must still reach the registered
        // init listener.
        InitManager.getInstance().startLoginRx("ann@home.test", "wrong", server.url).test().dispose()
        server.awaitAnswers(1)
        // Runs the main looper so that the listener callback, and any undelivered error, come
        // through before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(InitManager.InitError.errorBadCredentials), refused)
        assertEquals(emptyList<Throwable>(), undelivered)
    }

    @Test
    fun anActionGroupCreationLeftBeforeItIsRefusedRaisesNoUndeliveredError() {
        val undelivered = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { undelivered += it }
        server.answer = { denied }
        // Disposing before the denied answer must not send the refusal to the global error
        // handler.
        ActionGroupManager.getInstance().createActionGroupRx(ActionGroup(null, "Morning", false)).test().dispose()
        server.awaitAnswers(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Throwable>(), undelivered)
    }

    @Test
    fun aVersionAnswerThatIsNoJsonEndsTheCheckAndTheNextCheckRuns() {
        val versions = mutableListOf<String>()
        val listener = object : EPVersionManager.Listener {
            override fun onCheckedVersion(version: String) { versions += version }
        }
        // The version reported for this non-JSON body is "0", and the next check still runs and
        // reports 2024.1.
        server.answer = { 200 to "<html>Maintenance</html>" }
        EPVersionManager.instance.checkVersion(listener)
        server.awaitAnswers(1)
        server.answer = { 200 to "{\"protocolVersion\":\"2024.1\"}" }
        EPVersionManager.instance.checkVersion(listener)
        // Answers are counted across the test, hence 2 for the second check.
        server.awaitAnswers(2)
        assertEquals(listOf("0", "2024.1"), versions)
    }

    @Test
    fun subscribedDevicesOfABundleComeFromTheServer() {
        // One android device in the bundle's list gives a result of size one.
        server.answer = { 200 to "[{\"devices\":{\"androidDevices\":[{\"udid\":\"u-1\",\"name\":\"Ann's phone\"}]}}]" }
        val devices = NotificationManager.getInstance().getSubscribedDevicesForBundleIDRx("com.example.home").test().awaitOnMain()
        assertEquals(1, devices.values().single().size)

        server.answer = { denied }
        NotificationManager.getInstance().getSubscribedDevicesForBundleIDRx("com.example.home").test().awaitOnMain()
            .assertError(Throwable::class.java)
    }

    @Test
    fun setupMetadataIsUpdatedOnceTheServerAgrees() {
        server.answer = { 200 to "" }
        EPSetupManager.instance.startUpdateMetadataRx("{\"theme\":\"dark\"}").test().awaitOnMain().assertComplete()
        assertEquals("PUT setup/metadata", server.requests.single())

        server.answer = { denied }
        // The refusal's message is the fixed text "fail", not the server's text.
        EPSetupManager.instance.startUpdateMetadataRx("{}").test().awaitOnMain().assertErrorMessage("fail")
    }

    @Test
    fun unknownObjectsAndMissingPlacesFailBeforeAnyRequest() {
        // Each call names an unknown object or a null place and fails on subscription. An empty
        // request list proves that these checks run before anything is sent.
        listOf(
            ActionGroupManager.getInstance().startActionGroupRx("no-such-group"),
            ActionGroupManager.getInstance().updateLabelRx("no-such-group", "Morning"),
            CalendarRuleManager.getInstance().updateRuleWeeklyLabelRx("no-such-rule", "Weekdays"),
            SetupTriggerManager.getInstance().deleteSetupTriggerRx("no-such-trigger"),
            SetupTriggerManager.getInstance().updateLabelRx("no-such-trigger", "Dusk"),
            EPPlacesManager.instance.updateLabelRx("no-such-place", "Attic"),
            DeviceManager.getInstance().udpateDeviceLabelRx("io://0000-0000-0000/9", "Attic"),
            DeviceAreaManager.getInstance().startRelocateDeviceRx(SHUTTER, null)
        ).forEach { it.test().assertError(Throwable::class.java) }
        assertEquals(emptyList<String>(), server.requests)
    }
}
