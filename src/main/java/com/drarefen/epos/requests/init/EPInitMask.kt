/*
 * Ties each application init step to the classes that fetch and parse its data and to the name of
 * the file its response is cached under. Every constant carries a request runnable class, a parse
 * runnable class, a cache file name and the matching InitManager.AppInitMask. The classes are
 * stored as class references, not instances, so creating the runnable and the parser is left to
 * the code that reads them. getMaskFrom goes the other way, from an AppInitMask back to its
 * constant. cache() marks a constant as cacheable and canCache() reads that mark; because each
 * constant is one shared instance, every caller sees the mark.
 */
package com.drarefen.epos.requests.init

import com.drarefen.epos.manager.InitManager
import com.drarefen.epos.requests.init.runnable.InitParseRunnable
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable
import com.drarefen.epos.requests.init.runnable.actionGroup.InitActionGroupParseRunnable
import com.drarefen.epos.requests.init.runnable.actionGroup.InitActionGroupRequestRunnable
import com.drarefen.epos.requests.init.runnable.activeProtocols.InitActiveProtocolsParseRunnable
import com.drarefen.epos.requests.init.runnable.activeProtocols.InitActiveProtocolsRequestRunnable
import com.drarefen.epos.requests.init.runnable.availableProtocol.InitAvailableProtocolParseRunnable
import com.drarefen.epos.requests.init.runnable.availableProtocol.InitAvailableProtocolRequestRunnable
import com.drarefen.epos.requests.init.runnable.calendarDay.InitCalendarDayParseRunnable
import com.drarefen.epos.requests.init.runnable.calendarDay.InitCalendarDayRequestRunnable
import com.drarefen.epos.requests.init.runnable.calendarRule.InitCalendarRuleParseRunnable
import com.drarefen.epos.requests.init.runnable.calendarRule.InitCalendarRuleRequestRunnable
import com.drarefen.epos.requests.init.runnable.conditionGroup.InitConditionGroupParseRunnable
import com.drarefen.epos.requests.init.runnable.conditionGroup.InitConditionGroupRequestRunnable
import com.drarefen.epos.requests.init.runnable.dawnTime.InitDawnTimeParseRunnable
import com.drarefen.epos.requests.init.runnable.dawnTime.InitDawnTimeRequestRunnable
import com.drarefen.epos.requests.init.runnable.duskTime.InitDuskTimeParseRunnable
import com.drarefen.epos.requests.init.runnable.duskTime.InitDuskTimeRequestRunnable
import com.drarefen.epos.requests.init.runnable.endUser.InitEndUserParseRunnable
import com.drarefen.epos.requests.init.runnable.endUser.InitEndUserRequestRunnable
import com.drarefen.epos.requests.init.runnable.gateway.InitGatewayParseRunnable
import com.drarefen.epos.requests.init.runnable.gateway.InitGatewayRequestRunnable
import com.drarefen.epos.requests.init.runnable.gatewayVersion.InitGatewayVersionParseRunnable
import com.drarefen.epos.requests.init.runnable.gatewayVersion.InitGatewayVersionRequestRunnable
import com.drarefen.epos.requests.init.runnable.history.InitHistoryParseRunnable
import com.drarefen.epos.requests.init.runnable.history.InitHistoryRequestRunnable
import com.drarefen.epos.requests.init.runnable.interactiveNotification.InitInteractiveNotificationParseRunnable
import com.drarefen.epos.requests.init.runnable.interactiveNotification.InitInteractiveNotificationRequestRunnable
import com.drarefen.epos.requests.init.runnable.interactiveNotificationHistory.InitInteractiveNotificationHistoryParseRunnable
import com.drarefen.epos.requests.init.runnable.interactiveNotificationHistory.InitInteractiveNotificationHistoryRequestRunnable
import com.drarefen.epos.requests.init.runnable.partnerOffers.InitPartnerOffersParseRunnable
import com.drarefen.epos.requests.init.runnable.partnerOffers.InitPartnerOffersRequestRunnable
import com.drarefen.epos.requests.init.runnable.scheduledActionGroup.InitScheduledActionGroupParseRunnable
import com.drarefen.epos.requests.init.runnable.scheduledActionGroup.InitScheduledActionGroupRequestRunnable
import com.drarefen.epos.requests.init.runnable.setup.InitSetupParseRunnable
import com.drarefen.epos.requests.init.runnable.setup.InitSetupRequestRunnable
import com.drarefen.epos.requests.init.runnable.setupOption.InitSetupOptionParseRunnable
import com.drarefen.epos.requests.init.runnable.setupOption.InitSetupOptionRequestRunnable
import com.drarefen.epos.requests.init.runnable.setupQuota.InitSetupQuotaParseRunnable
import com.drarefen.epos.requests.init.runnable.setupQuota.InitSetupQuotaRequestRunnable
import com.drarefen.epos.requests.init.runnable.trigger.InitTriggerParseRunnable
import com.drarefen.epos.requests.init.runnable.trigger.InitTriggerRequestRunnable
import com.drarefen.epos.requests.init.runnable.userPreferences.InitUserPreferencesParseRunnable
import com.drarefen.epos.requests.init.runnable.userPreferences.InitUserPreferencesRequestRunnable
import kotlin.reflect.KClass

/**
 * Enumeration which represents the init requests
 * @property initMask [com.drarefen.epos.manager.InitManager.AppInitMask] : init steps from [com.drarefen.epos.manager.InitManager]
 * @property runnable [InitRequestRunnable] : Runnable for the current init request
 * @property parser [InitParseRunnable] : Parser which parses the response of the init request
 * @property cacheFileName [String] : Name of the file for caching the response
 */
enum class EPInitMask(
    val runnable: KClass<out InitRequestRunnable>,
    val parser: KClass<out InitParseRunnable>,
    val cacheFileName: String,
    val initMask: InitManager.AppInitMask
) {



    /**
     * Declaration order fixes ordinal() and the order values() returns, so it is also the order
     * getMaskFrom checks. Each cache file name and each AppInitMask appears only once in this
     * list. Cache file names are not derived from the constant names: EndUser uses "enduser",
     * DawnTime uses "dawn" and Trigger uses "setupTriggers". Look cached files up by the exact
     * string, not by the constant's name.
     */
    Setup(
        InitSetupRequestRunnable::class,
        InitSetupParseRunnable::class,
        "setup",
        InitManager.AppInitMask.Setup
    ),

    EndUser(
        InitEndUserRequestRunnable::class,
        InitEndUserParseRunnable::class,
        "enduser",
        InitManager.AppInitMask.EndUser
    ),

    ActionGroup(
        InitActionGroupRequestRunnable::class,
        InitActionGroupParseRunnable::class,
        "actionGroup",
        InitManager.AppInitMask.ActionGroup
    ),

    CalendarDay(
        InitCalendarDayRequestRunnable::class,
        InitCalendarDayParseRunnable::class,
        "calendarDayList",
        InitManager.AppInitMask.CalendarDay
    ),

    CalendarRule(
        InitCalendarRuleRequestRunnable::class,
        InitCalendarRuleParseRunnable::class,
        "calendarDayRules",
        InitManager.AppInitMask.CalendarRule
    ),

    Trigger(
        InitTriggerRequestRunnable::class,
        InitTriggerParseRunnable::class,
        "setupTriggers",
        InitManager.AppInitMask.Trigger
    ),

    Gateways(
        InitGatewayRequestRunnable::class,
        InitGatewayParseRunnable::class,
        "gateways",
        InitManager.AppInitMask.Gateways
    ),

    History(
        InitHistoryRequestRunnable::class,
        InitHistoryParseRunnable::class,
        "history",
        InitManager.AppInitMask.History
    ),

    ScheduledActionGroup(
        InitScheduledActionGroupRequestRunnable::class,
        InitScheduledActionGroupParseRunnable::class,
        "scheduled",
        InitManager.AppInitMask.ScheduledActionGroup
    ),

    UserPreferences(
        InitUserPreferencesRequestRunnable::class,
        InitUserPreferencesParseRunnable::class,
        "userPreference",
        InitManager.AppInitMask.UserPreferences
    ),

    SetupOption(
        InitSetupOptionRequestRunnable::class,
        InitSetupOptionParseRunnable::class,
        "setupOption",
        InitManager.AppInitMask.SetupOption
    ),
    
   /**
    * This name and the one for ActiveProtocols use underscores, while the other cache file names
    * are camel case. A name built from the other constants' pattern would not match either of
    * them.
    */
   AvailableProtocol (
        InitAvailableProtocolRequestRunnable::class,
        InitAvailableProtocolParseRunnable::class,
        "available_protocols",
        InitManager.AppInitMask.AvailableProtocol
    ),

    SetupQuota(
        InitSetupQuotaRequestRunnable::class,
        InitSetupQuotaParseRunnable::class,
        "setupOptionQuota",
        InitManager.AppInitMask.SetupQuota
    ),

    GatewayVersion(
        InitGatewayVersionRequestRunnable::class,
        InitGatewayVersionParseRunnable::class,
        "version",
        InitManager.AppInitMask.GatewayVersion
    ),

    ConditionGroup(
        InitConditionGroupRequestRunnable::class,
        InitConditionGroupParseRunnable::class,
        "conditionGroups",
        InitManager.AppInitMask.ConditionGroup
    ),

    DawnTime(
        InitDawnTimeRequestRunnable::class,
        InitDawnTimeParseRunnable::class,
        "dawn",
        InitManager.AppInitMask.DawnTime
    ),

    DuskTime(
        InitDuskTimeRequestRunnable::class,
        InitDuskTimeParseRunnable::class,
        "dusk",
        InitManager.AppInitMask.DuskTime
    ),

    PartnerOffers(
        InitPartnerOffersRequestRunnable::class,
        InitPartnerOffersParseRunnable::class,
        "partnerOffer",
        InitManager.AppInitMask.PartnerOffers
    ),

    ActiveProtocols(
        InitActiveProtocolsRequestRunnable::class,
        InitActiveProtocolsParseRunnable::class,
        "active_protocols",
        InitManager.AppInitMask.ActiveProtocols
    ),

    InteractiveNotification(
        InitInteractiveNotificationRequestRunnable::class,
        InitInteractiveNotificationParseRunnable::class,
        "interactiveNotifications",
        InitManager.AppInitMask.InteractiveNotification
    ),

    InteractiveNotificationHistory(
        InitInteractiveNotificationHistoryRequestRunnable::class,
        InitInteractiveNotificationHistoryParseRunnable::class,
        "interactiveNotificationsHistory",
        InitManager.AppInitMask.InteractiveNotificationHistory
    );

    /**
     * Starts false for every constant, and only cache() changes it, always to true. The field
     * lives on a shared enum constant, so once it is set, every later canCache() call for that
     * step in the process returns true.
     */
    private var cache: Boolean = false


    companion object {
        @JvmStatic
        fun getMaskFrom(appInitMask: InitManager.AppInitMask): EPInitMask? {
            // values() builds a fresh array on each call and yields the constants in declaration
            // order, so the first constant with a matching initMask wins. In the list above each
            // AppInitMask appears once, so at most one constant can match.
            for (mask in EPInitMask.values()) {
                if (mask.initMask == appInitMask) {
                    return mask
                }
            }
            // Reached only when no constant matched, such as for an AppInitMask value that no
            // constant here lists.
            return null
        }
    }

    /**
     * Sets the cache flag and returns the same constant so the call can be chained. For example,
     * EPInitMask.History.cache() yields History, and canCache() on it is then true; the change is
     * made on the shared constant, not on a copy.
     */
    fun cache(): EPInitMask {
        cache = true
        return this
    }

    /**
     * Reports the flag set by cache(); it is false until cache() has been called on this constant.
     */
    fun canCache(): Boolean {
        return cache
    }
}
