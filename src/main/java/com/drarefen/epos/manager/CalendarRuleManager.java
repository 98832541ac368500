package com.drarefen.epos.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.CalendarRuleManagerListener;
import com.drarefen.epos.listeners.EPAsyncMassiveOperationListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.MassiveAsyncOperationRunnable;
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.models.CalendarRule;
import com.drarefen.epos.models.CalendarRuleAnnually;
import com.drarefen.epos.models.CalendarRuleDaily;
import com.drarefen.epos.models.CalendarRuleMonthly;
import com.drarefen.epos.models.CalendarRuleSpecificDay;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.asyncOperation.EPAsyncCalendarRuleCreateOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncCalendarRuleDeleteOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncCalendarRuleUpdateOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncMassiveCalendarRuleCreateOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncMassiveCalendarRuleDeleteOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncMassiveCalendarRuleUpdateOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncMassiveOperation;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.utils.DateHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class CalendarRuleManager extends EPAsyncManager
        implements EPOSManager, EventListener, EPAsyncMassiveOperationListener,
        EPRequestManager.EPRequestManagerListener {

    private static final Class<CalendarRuleManager> TAG = CalendarRuleManager.class;

    @Nullable
    private static CalendarRuleManager sInstance;

    @Nullable
    public static Comparator<CalendarRule> PRIORITY_RULE_COMPARATOR = new Comparator<CalendarRule>() {
        public int compare(@Nullable CalendarRule a, @Nullable CalendarRule b) {
            // Sorts by descending priority. For a with priority 3 and b with priority 7, b - a = 4
            // > 0, so b comes first.
            return b == null || a == null ? 1 : b.getPriority() - a.getPriority();
        }
    };

    @NonNull
    protected List<EPAsyncMassiveOperation> massiveOperations = new ArrayList<>();

    @NonNull
    private Map<String, MassiveAsyncOperationRunnable> massiveOperationRunnableByOperationUUID = new HashMap<>();

    /**
     * The calendar rules by uuid
     */
    @NonNull
    public Map<String, CalendarRule> rulesById = new HashMap<>();

    /**
     * The specific calendar rules
     */
    @NonNull
    public List<CalendarRuleSpecificDay> specificRules = new ArrayList<>();

    /**
     * The weekly calendar rules
     */
    @NonNull
    public List<CalendarRuleWeekly> weeklyRules = new ArrayList<>();

    /**
     * The monthly calendar rules
     */
    @NonNull
    public List<CalendarRuleMonthly> monthlyRules = new ArrayList<>();

    /**
     * The annual calendar rules
     */
    @NonNull
    public List<CalendarRuleAnnually> annualyRules = new ArrayList<>();

    /**
     * The daily calendar rules
     */
    @NonNull
    public List<CalendarRuleDaily> dailyRules = new ArrayList<>();

    /**
     * List of listener interested on calendar rule collection changes
     */
    @NonNull
    public ConcurrentHashMap<CalendarRuleManagerListener, CalendarRuleManagerListener> mListeners = new ConcurrentHashMap<>();

    private int mCreateReq = -1;

    private int mDeleteReq = -1;

    private int mUpdateReq = -1;

    /**
     * Variables used to instruct which object has to be updated in case of poll
     */
    private int mReqGetCalendarRuleId = -1;

    /**
     * Maps each refetch request id to the poll event that caused it.
     */
    @NonNull
    private HashMap<Integer, EventPoll> mReqGetCalendarRuleMap = new HashMap<>();

    /**
     * The instance is created lazily on the first call and then reused.
     */
    public static CalendarRuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new CalendarRuleManager();
        }
        return sInstance;
    }

    private CalendarRuleManager() {
    }

    @Override
    public void initialize() {
        // Listen to event
        PollManager.getInstance().registerEventListener(this);
        // Listen to request response
        EPRequestManager.getInstance().registerListener(this);
    }

    public void registerListener(@NonNull CalendarRuleManagerListener listener) {
        // The map works as a set, so registering the same listener twice keeps a single entry. A
        // concurrent map lets listeners be added or removed while notifications iterate.
        this.mListeners.put(listener, listener);
    }

    public void unregisterListener(@NonNull CalendarRuleManagerListener listener) {
        this.mListeners.remove(listener);
    }

    /**
     * A null event is ignored. Each listener gets the specific callback for the three known event
     * names, then onCalendarRuleEvent for every event.
     */
    public void notifyListeners(@Nullable EventPoll event) {
        if (event == null) {
            return;
        }
        for (CalendarRuleManagerListener listener : this.mListeners.keySet()) {
            if ("CalendarRuleCreatedEvent".equals(event.getEventName())) {
                listener.onCalendarRuleCreatedEvent(event.getCalendarRuleOid());
            } else if ("CalendarRuleDeletedEvent".equals(event.getEventName())) {
                listener.onCalendarRuleDeletedEvent(event.getCalendarRuleOid());
            } else if ("CalendarRuleUpdatedEvent".equals(event.getEventName())) {
                listener.onCalendarRuleUpdatedEvent(event.getCalendarRuleOid());
            }
            listener.onCalendarRuleEvent();
        }
    }

    public void notifyCalendarRuleCreatedListener(String calendarRuleOid) {
        for (CalendarRuleManagerListener listener : this.mListeners.keySet()) {
            listener.onCalendarRuleCreatedEvent(calendarRuleOid);
        }
    }

    public void notifyCalendarRuleDeletedListener(String calendarRuleOid) {
        for (CalendarRuleManagerListener listener : this.mListeners.keySet()) {
            listener.onCalendarRuleDeletedEvent(calendarRuleOid);
        }
    }

    public void notifyCalendarRuleUpdatedListener(String calendarRuleOid) {
        for (CalendarRuleManagerListener listener : this.mListeners.keySet()) {
            listener.onCalendarRuleUpdatedEvent(calendarRuleOid);
        }
    }

    public void notifyCalendarRuleEventListener() {
        for (CalendarRuleManagerListener listener : this.mListeners.keySet()) {
            listener.onCalendarRuleEvent();
        }
    }

    public void setDefaultCalendarRuleWeeklyForYearAndDayMask(int numberOfYear, CalendarRuleWeekly.DayMask dayMask, @NonNull CalendarRuleWeekly calendarRuleWeekly) {
        // Start date today
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+1"));
        calendarRuleWeekly.setStartYear(calendar.get(Calendar.YEAR));
        calendarRuleWeekly.setStartMonth(calendar.get(Calendar.MONTH) + 1); // Because returned month is between 0 and 11, and request uses between 1 and 12
        calendarRuleWeekly.setStartDay(calendar.get(Calendar.DAY_OF_MONTH));

        // Passing DATE_INFINIT as the number of years makes the rule open-ended: all three end
        // fields take the marker.
        if (numberOfYear == CalendarRule.DATE_INFINIT) {
            calendarRuleWeekly.setEndYear(CalendarRule.DATE_INFINIT);
            calendarRuleWeekly.setEndMonth(CalendarRule.DATE_INFINIT);
            calendarRuleWeekly.setEndDay(CalendarRule.DATE_INFINIT);
        } else {
            // End date
            calendar.set(Calendar.YEAR, calendarRuleWeekly.getStartYear() + numberOfYear);
            calendarRuleWeekly.setEndYear(calendar.get(Calendar.YEAR));
            calendarRuleWeekly.setEndMonth(calendar.get(Calendar.MONTH) + 1);
            calendarRuleWeekly.setEndDay(calendar.get(Calendar.DAY_OF_MONTH));
        }

        calendarRuleWeekly.setDayMask(dayMask);
        // A period of 1 is always set, whatever the rule held before.
        calendarRuleWeekly.setPeriod(1);
    }


    /**
     * Monthly and annual rules match no branch here, so no request is sent for them.
     */
    public void createCalendarRule(CalendarRule rule) {
        if (rule instanceof CalendarRuleWeekly) {
            createCalendarRuleWeekly((CalendarRuleWeekly) rule);
        } else if (rule instanceof CalendarRuleSpecificDay) {
            createCalendarRuleSpecific((CalendarRuleSpecificDay) rule);
        } else if (rule instanceof CalendarRuleDaily) {
            createCalendarRuleDaily((CalendarRuleDaily) rule);
        }
    }

    /**
     * Get the highest priority for a rule
     *
     * @param calendarRule A calendar rule to create
     * @return the highest priority on top of the calendarRule to receive the highest priority
     */
    private int getPresentHighestPriority(CalendarRule calendarRule) {
        // A DISABLED priority starts from 0 so the marker value never feeds into the priority
        // computed from it.
        int highestPriority = calendarRule.getPriority() == CalendarRule.DISABLED ? 0 : calendarRule.getPriority();
        CalendarRule highestPriorityForRule = null;
        Calendar requestStartCalendar = Calendar.getInstance();
        requestStartCalendar.clear();
        Calendar requestEndCalendar = Calendar.getInstance();
        requestEndCalendar.clear();
        if (calendarRule instanceof CalendarRuleSpecificDay) {
            CalendarRuleSpecificDay specificDay = (CalendarRuleSpecificDay) calendarRule;
            // Rule months run from 1 to 12 and Calendar months from 0 to 11. For example, a stored
            // month of 3 becomes Calendar.MARCH, which is 2.
            requestStartCalendar.set(specificDay.getYear(), specificDay.getMonth() - 1, specificDay.getDayOfMonth());
            highestPriorityForRule = getCalendarRuleForDate(requestStartCalendar.getTime());

            // When no rule applies on that date, the rule keeps its own priority, or 0 when it is
            // DISABLED.
            if (highestPriorityForRule == null) {
                return highestPriority;
            }
            // This replaces the rule's own priority rather than taking the larger of the two, so
            // the result follows the rule that currently applies on that date.
            highestPriority = highestPriorityForRule.getPriority();

        } else if (calendarRule instanceof CalendarRuleWeekly) {
            CalendarRuleWeekly weekly = (CalendarRuleWeekly) calendarRule;
            // The requested window runs from midnight of the start day to 23:59:59 of the end day,
            // so a rule ending on a given day still covers all of it.
            requestStartCalendar.set(weekly.getStartYear(), weekly.getStartMonth() - 1, weekly.getStartDay(), 0, 0, 0);
            if (weekly.getEndYear() == CalendarRule.DATE_INFINIT || weekly.getEndMonth() == CalendarRule.DATE_INFINIT || weekly.getEndDay() == CalendarRule.DATE_INFINIT) {
                // An open-ended rule is bounded at 31 December 2099 23:59:59 so the millisecond
                // comparisons below have a finite end.
                requestEndCalendar.set(2099, Calendar.DECEMBER, 31);
                requestEndCalendar.set(Calendar.YEAR, 2099);
                requestEndCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
                requestEndCalendar.set(Calendar.DAY_OF_MONTH, 31);
                requestEndCalendar.set(Calendar.HOUR_OF_DAY, 23);
                requestEndCalendar.set(Calendar.MINUTE, 59);
                requestEndCalendar.set(Calendar.SECOND, 59);
            } else {
                requestEndCalendar.set(weekly.getEndYear(), weekly.getEndMonth() - 1, weekly.getEndDay(), 23, 59, 59);
            }
            highestPriority = getPriorityForWeeklyRule(requestStartCalendar, requestEndCalendar, weekly);
        } else if (calendarRule instanceof CalendarRuleDaily) {
            // A daily rule applies every day, so it must rise above every stored rule, whatever
            // their dates.
            highestPriority = getAllRuleHighestPriority();
        }

        return highestPriority;
    }

    /**
     * Check in every rule which is the highest priority between startTime(Calendar) and endTime(Calendar)
     *
     * @param requestStartCalendar Start date as a Calendar
     * @param requestEndCalendar   End date as a Calendar
     * @return The priority of the first CalendarRule when looping through priority order
     */
    private int getPriorityForWeeklyRule(@NonNull Calendar requestStartCalendar, @NonNull Calendar requestEndCalendar, CalendarRuleWeekly weekly) {
        int highestPriority = weekly.getPriority() == CalendarRule.DISABLED ? 0 : weekly.getPriority();
        List<CalendarRule> rules = getAllRules();
        // The list from getAllRules is a fresh copy, so this sort never reorders the stored lists.
        // Sorting by descending priority means the first overlapping rule found is the
        // highest-priority one, which is why every match below returns at once.
        Collections.sort(rules, PRIORITY_RULE_COMPARATOR);
        for (CalendarRule rule : rules) {
            if (rule instanceof CalendarRuleSpecificDay) {
                CalendarRuleSpecificDay specificDay = (CalendarRuleSpecificDay) rule;
                Calendar specificDate = Calendar.getInstance();
                specificDate.clear();

                // Specific date to calendar
                specificDate.set(specificDay.getYear(), specificDay.getMonth() - 1, specificDay.getDayOfMonth(), 0, 0, 0);
                specificDate.set(Calendar.HOUR_OF_DAY, 0);
                specificDate.set(Calendar.MINUTE, 0);
                specificDate.set(Calendar.SECOND, 0);

                long start = requestStartCalendar.getTimeInMillis();
                long end = requestEndCalendar.getTimeInMillis();
                long specific = specificDate.getTimeInMillis();

                // Both ends are inclusive here, so a specific day falling exactly on the weekly
                // rule's first or last day counts as an overlap.
                if (start <= specific && specific <= end) {
                    CalendarRuleWeekly.DayMask specificMasked = CalendarRuleWeekly.DayMask.fromCalendarDay(specificDate.get(Calendar.DAY_OF_WEEK));
                    // With the Unknow mask, the weekly rule's days come from getParsedDayMask and
                    // are tested with maskContainsDay instead of the bitwise check.
                    if (weekly.getDayMask() == CalendarRuleWeekly.DayMask.Unknow && specificMasked.maskContainsDay(weekly.getParsedDayMask())) {
                        return rule.getPriority();
                    } else if (specificMasked.getValue() == (specificMasked.getValue() & weekly.getDayMask().getValue())) {
                        return rule.getPriority();
                    }
                }
            } else if (rule instanceof CalendarRuleWeekly) {
                CalendarRuleWeekly specificRule = (CalendarRuleWeekly) rule;
                Calendar ruleStart = Calendar.getInstance();
                ruleStart.clear();
                // clear() beforehand leaves the time at midnight, so the existing rule's period
                // starts at 00:00:00 of its start day.
                ruleStart.set(specificRule.getStartYear(), specificRule.getStartMonth() - 1, specificRule.getStartDay());
                Calendar ruleEnd = Calendar.getInstance();
                ruleEnd.clear();
                if (specificRule.getEndYear() == CalendarRule.DATE_INFINIT && specificRule.getEndMonth() == CalendarRule.DATE_INFINIT && specificRule.getEndYear() == CalendarRule.DATE_INFINIT) {
                    ruleEnd.set(2099, Calendar.DECEMBER, 31);
                    ruleEnd.set(Calendar.YEAR, 2099);
                    ruleEnd.set(Calendar.MONTH, Calendar.DECEMBER);
                    ruleEnd.set(Calendar.DAY_OF_MONTH, 31);
                    ruleEnd.set(Calendar.HOUR_OF_DAY, 23);
                    ruleEnd.set(Calendar.MINUTE, 59);
                    ruleEnd.set(Calendar.SECOND, 59);
                } else {
                    ruleEnd.set(specificRule.getEndYear(), specificRule.getEndMonth() - 1, specificRule.getEndDay(), 23, 59, 59);
                }

                long start = requestStartCalendar.getTimeInMillis();
                long end = requestEndCalendar.getTimeInMillis();
                long ruleStartCalendar = ruleStart.getTimeInMillis();
                long ruleEndCalendar = ruleEnd.getTimeInMillis();
                // If start within period of an existing rule
                if (ruleStartCalendar <= start && start <= ruleEndCalendar) {
                    return rule.getPriority();
                }
                // If end within period of an existing rule
                if (ruleStartCalendar <= end && end <= ruleEndCalendar) {
                    return rule.getPriority();
                }
                // If new rule lies entirely within an existing rule
                if (ruleStartCalendar < start && end < ruleEndCalendar) {
                    return rule.getPriority();
                }
                // If existing rule lies entirely within the new period
                if (start < ruleStartCalendar && ruleEndCalendar < end) {
                    return rule.getPriority();
                }
            }
        }
        // Reached only when no stored rule overlaps, so the weekly rule keeps its own priority, or
        // 0 when it is DISABLED.
        return highestPriority;
    }

    /**
     * @return all rules from the stored lists
     */
    @NonNull
    public List<CalendarRule> getAllRules() {
        List<CalendarRule> rules;
        rules = new ArrayList<>();
        rules.addAll(this.specificRules);
        rules.addAll(this.dailyRules);
        rules.addAll(this.weeklyRules);
        rules.addAll(this.monthlyRules);
        rules.addAll(this.annualyRules);
        return rules;
    }

    /**
     * @return the highest in stored list
     */
    public int getAllRuleHighestPriority() {
        // Starting at 0 means an empty store, or one holding only non-positive priorities, gives
        // 0.
        int highestPriority = 0;
        for (CalendarRule rule : getAllRules()) {
            if (rule.getPriority() > highestPriority) {
                highestPriority = rule.getPriority();
            }
        }
        return highestPriority;
    }

    /**
     * Set highest priority for calendar rule
     *
     * @param calendarRule A Calendar rule to create
     */
    public void setHighestPriorityForRule(@NonNull CalendarRule calendarRule) {
        // The new priority is one above whatever currently competes with the rule. If an
        // overlapping rule has priority 5, this rule gets 6. A daily rule created with no stored
        // rules gets 1.
        int newPriority = getPresentHighestPriority(calendarRule) + 1;
        calendarRule.setPriority(newPriority);
    }

    /**
     * CREATE/UPDATE/DELETE SPECIFIC DAY CALENDAR RULE REQUEST
     */

    public void createCalendarRuleSpecific(@NonNull CalendarRuleSpecificDay calendarRuleSpecificDay) {
        // Throughout this class, creations are sent with sendOID(false) and updates with
        // sendOID(true).
        calendarRuleSpecificDay.sendOID(false);
        // Only the id of the most recently started create request is kept.
        this.mCreateReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateSpecificDayCalendarRule(calendarRuleSpecificDay);
    }

    /**
     * Create the specific day Calendar rule, used when you have new SpecificDayCalendarRule to create
     *
     * @param calendarRuleSpecificDay The rule to create
     * @param runnable                The runnable to run when operation is complete
     */
    public void createCalendarRuleSpecific(@NonNull CalendarRuleSpecificDay calendarRuleSpecificDay, SingleAsyncOperationRunnable runnable) {
        calendarRuleSpecificDay.sendOID(false);
        // A random UUID with its dashes removed, giving 32 hex characters, identifies the
        // operation.
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        EPAsyncCalendarRuleCreateOperation createOperation = new EPAsyncCalendarRuleCreateOperation(uuid, calendarRuleSpecificDay, this);
        addOperation(createOperation, runnable);
    }

    /**
     * Create several specific day calendar rule, used when you have new SpecificDay calendar rules to create
     *
     * @param calendarRuleSpecificDays The rules to create
     */
    public void createCalendarRulesSpecific(@NonNull List<CalendarRuleSpecificDay> calendarRuleSpecificDays) {

        for (CalendarRuleSpecificDay calendarRuleSpecificDay : calendarRuleSpecificDays) {
            calendarRuleSpecificDay.sendOID(false);
        }
        this.mCreateReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateSpecificDayCalendarRuleSet(calendarRuleSpecificDays);
    }

    /**
     * Update specific calendar rule, used to update an existing rule
     *
     * @param calendarRuleSpecificDay The rule to update
     */
    public void updateCalendarRuleSpecific(@NonNull CalendarRuleSpecificDay calendarRuleSpecificDay) {
        calendarRuleSpecificDay.sendOID(true);
        this.mUpdateReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateSpecificDayCalendarRule(calendarRuleSpecificDay);
    }

    /**
     * Update the specific day Calendar rule, used when you have new SpecificDayCalendarRule to update
     *
     * @param calendarRuleSpecificDay The rule to update
     * @param runnable                The runnable to run when operation is complete
     */
    public void updateCalendarRuleSpecific(@NonNull CalendarRuleSpecificDay calendarRuleSpecificDay, SingleAsyncOperationRunnable runnable) {
        calendarRuleSpecificDay.sendOID(true);
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        EPAsyncCalendarRuleUpdateOperation updateOperation = new EPAsyncCalendarRuleUpdateOperation(uuid, calendarRuleSpecificDay, this);
        addOperation(updateOperation, runnable);
    }

    /**
     * CREATE/UPDATE/DELETE WEEKLY CALENDAR RULE REQUEST
     */

    /**
     * Update the weekly CalendarRule, used when you have new WeeklyCalendarRule to update
     *
     * @param calendarRuleWeekly the rule to update
     */
    public void updateCalendarRuleWeekly(@NonNull CalendarRuleWeekly calendarRuleWeekly) {
        calendarRuleWeekly.sendOID(true);
        this.mUpdateReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateWeeklyCalendarRule(calendarRuleWeekly);
    }

    /**
     * Update the weekly CalendarRule, used when you have new WeeklyCalendarRule to update
     *
     * @param calendarRuleWeekly the rule to update
     * @param runnable           The runnable to run when operation is complete
     */
    public void updateCalendarRuleWeekly(@NonNull CalendarRuleWeekly calendarRuleWeekly, SingleAsyncOperationRunnable runnable) {
        calendarRuleWeekly.sendOID(true);
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        EPAsyncCalendarRuleUpdateOperation updateOperation = new EPAsyncCalendarRuleUpdateOperation(uuid, calendarRuleWeekly, this);
        addOperation(updateOperation, runnable);
    }

    /**
     * Update the weekly CalendarRules, used when you have new WeeklyCalendarRules to update
     *
     * @param calendarRuleWeeklies the rules to update
     */
    public void updateCalendarRulesWeekly(@NonNull List<CalendarRuleWeekly> calendarRuleWeeklies) {
        for (CalendarRuleWeekly calendarRuleWeekly : calendarRuleWeeklies) {
            calendarRuleWeekly.sendOID(true);
        }
        this.mUpdateReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateWeeklyCalendarRuleSet(calendarRuleWeeklies);
    }

    /**
     * Update the weekly CalendarRules, used when you have new WeeklyCalendarRules to update
     *
     * @param calendarRuleWeeklies the rules to update
     * @param runnable             the runnable to run when operation is complete
     */
    public void updateCalendarRulesWeekly(@NonNull List<CalendarRuleWeekly> calendarRuleWeeklies, @Nullable MassiveAsyncOperationRunnable runnable) {
        for (CalendarRuleWeekly calendarRuleWeekly : calendarRuleWeeklies) {
            calendarRuleWeekly.sendOID(true);
        }
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        // The operation stays in massiveOperations until onOperationSuccess or onOperationFail
        // removes it.
        EPAsyncMassiveCalendarRuleUpdateOperation operation = new EPAsyncMassiveCalendarRuleUpdateOperation(uuid, (List) calendarRuleWeeklies, this);
        massiveOperations.add(operation);
        if (runnable != null) {
            massiveOperationRunnableByOperationUUID.put(uuid, runnable);
        }
        // The operation and its runnable are registered before the operation starts, so the
        // success or fail callback can find both even if it fires during startOperation.
        operation.startOperation();
    }

    /**
     * Create a weekly Calendar Rule, used when you have new WeeklyCalendarRule to create
     *
     * @param calendarRuleWeekly the rule to create
     */
    public void createCalendarRuleWeekly(@NonNull CalendarRuleWeekly calendarRuleWeekly) {
        calendarRuleWeekly.sendOID(false);
        this.mCreateReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateWeeklyCalendarRuleRequest(calendarRuleWeekly);
    }

    /**
     * Create the weekly Calendar Rule, used when you have new WeeklyCalendarRule to create
     *
     * @param calendarRuleWeekly the rule to create
     * @param runnable           The runnable to run when operation is complete
     */
    public void createCalendarRuleWeekly(CalendarRuleWeekly calendarRuleWeekly, SingleAsyncOperationRunnable runnable) {
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        EPAsyncCalendarRuleCreateOperation createOperation = new EPAsyncCalendarRuleCreateOperation(uuid, calendarRuleWeekly, this);
        addOperation(createOperation, runnable);
    }

    /**
     * Create the weekly CalendarRules, used when you have new WeeklyCalendarRules to create
     *
     * @param calendarRuleWeeklies the rules to create
     */
    public void createCalendarRulesWeekly(@NonNull List<CalendarRuleWeekly> calendarRuleWeeklies) {
        // We don't require to have OID because we create rules
        for (CalendarRuleWeekly calendarRuleWeekly : calendarRuleWeeklies) {
            calendarRuleWeekly.sendOID(false);
        }
        this.mCreateReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateWeeklyCalendarRuleSet(calendarRuleWeeklies);
    }

    /**
     * Create the weekly CalendarRules, used when you have new WeeklyCalendarRules to create
     *
     * @param calendarRuleWeeklies the rules to create
     * @param runnable             the runnable to run when operation is complete
     */
    public void createCalendarRulesWeekly(@NonNull List<CalendarRuleWeekly> calendarRuleWeeklies, @Nullable MassiveAsyncOperationRunnable runnable) {
        // We don't require to have OID because we create rules
        for (CalendarRuleWeekly calendarRuleWeekly : calendarRuleWeeklies) {
            calendarRuleWeekly.sendOID(false);
        }
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        EPAsyncMassiveCalendarRuleCreateOperation operation = new EPAsyncMassiveCalendarRuleCreateOperation(uuid, (List) calendarRuleWeeklies, this);
        massiveOperations.add(operation);
        if (runnable != null) {
            massiveOperationRunnableByOperationUUID.put(uuid, runnable);
        }
        operation.startOperation();
    }

    /**
     * CREATE/UPDATE/DELETE DAILY CALENDAR RULE REQUEST
     */

    /**
     * Create the daily Calendar Rule, used when you have new DailyCalendarRule to create
     *
     * @param calendarRuleDaily the rule to create
     */
    public void createCalendarRuleDaily(@NonNull CalendarRuleDaily calendarRuleDaily) {
        calendarRuleDaily.sendOID(false);
        this.mCreateReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateDailyCalendarRuleRequest(calendarRuleDaily);
    }

    /**
     * Create the daily Calendar Rule, used when you have new DailyCalendarRule to create
     *
     * @param calendarRuleDaily the rule to create
     * @param runnable          The runnable to run when operation is complete
     */
    public void createCalendarRuleDaily(CalendarRuleDaily calendarRuleDaily, SingleAsyncOperationRunnable runnable) {
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        EPAsyncCalendarRuleCreateOperation createOperation = new EPAsyncCalendarRuleCreateOperation(uuid, calendarRuleDaily, this);
        addOperation(createOperation, runnable);
    }

    /**
     * Update the daily Calendar Rule, used when you have new DailyCalendarRule to update
     *
     * @param calendarRuleDaily the rule to update
     */
    public void updateCalendarRuleDaily(@NonNull CalendarRuleDaily calendarRuleDaily) {
        calendarRuleDaily.sendOID(true);
        this.mUpdateReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startUpdateDailyCalendarRule(calendarRuleDaily);
    }

    /**
     * Update the daily Calendar Rule, used when you have new DailyCalendarRule to update
     *
     * @param calendarRuleDaily the rule to update
     * @param runnable          The runnable to run when operation is complete
     */
    public void updateCalendarRuleDaily(CalendarRuleDaily calendarRuleDaily, SingleAsyncOperationRunnable runnable) {
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        EPAsyncCalendarRuleUpdateOperation updateOperation = new EPAsyncCalendarRuleUpdateOperation(uuid, calendarRuleDaily, this);
        addOperation(updateOperation, runnable);
    }

    /**
     * Delete Calendar Rule, used when you want to delete an existing rule
     *
     * @param calendarRuleOid the UUID of the rule to delete
     */
    public void deleteCalendarRule(String calendarRuleOid) {
        // Only the id of the most recently started delete request is kept.
        this.mDeleteReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDeleteCalendarRule(calendarRuleOid);
    }

    /**
     * Delete Calendar Rule, used when you want to delete an existing rule
     *
     * @param calendarRuleOid the UUID of the rule to delete
     */
    public void deleteCalendarRule(String calendarRuleOid, SingleAsyncOperationRunnable runnable) {
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        EPAsyncCalendarRuleDeleteOperation deleteOperation = new EPAsyncCalendarRuleDeleteOperation(uuid, calendarRuleOid, this);
        addOperation(deleteOperation, runnable);
    }

    /**
     * Delete Calendar Rules, used when you want to delete an existing rules
     *
     * @param calendarRuleOids the UUID of the rule to delete
     */
    public void deleteCalendarRules(List<String> calendarRuleOids, @Nullable MassiveAsyncOperationRunnable runnable) {
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        EPAsyncMassiveCalendarRuleDeleteOperation operation = new EPAsyncMassiveCalendarRuleDeleteOperation(uuid, (List) calendarRuleOids, this);
        massiveOperations.add(operation);
        if (runnable != null) {
            massiveOperationRunnableByOperationUUID.put(uuid, runnable);
        }
        operation.startOperation();
    }

    /**
     * Delete Calendar Rules, used when you want to delete existing rules
     *
     * @param calendarRuleOids the UUID of the rule to delete
     */
    public void deleteCalendarRules(List<String> calendarRuleOids) {
        this.mDeleteReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startDeleteCalendarRules(calendarRuleOids);
    }

    /**
     * @param dayMask the weekly Calendar Rule to get for parameters
     * @return the weekly Calendar Rule with the provided dayMask, startDate and endDate
     */
    @Nullable
    public CalendarRuleWeekly getWeeklyRuleByDayMask(@Nullable CalendarRuleWeekly.DayMask dayMask) {
        // A null mask gives null.
        if (dayMask == null) return null;
        CalendarRuleWeekly mRule = null;
        Calendar currentDate = DateHelper.getServerCalendar();
        Calendar calendarFinal = DateHelper.getServerCalendar();
        Calendar calendarStart = DateHelper.getServerCalendar();

        for (CalendarRuleWeekly calendarRule : this.weeklyRules) {
            // If current rule has same DayOfWeek
            if (calendarRule.getDayMask() != null && (dayMask.getValue() == calendarRule.getDayMask().getValue())) {
                // Get Date rules from calendarRule and set them to the good format
                calendarStart.clear();
                calendarStart.set(calendarRule.getStartYear(), calendarRule.getStartMonth() - 1, calendarRule.getStartDay());
                // calendarEnd is the same object as calendarFinal, reused and cleared on each
                // pass.
                Calendar calendarEnd = calendarFinal;
                calendarEnd.clear();
                calendarEnd.set(calendarRule.getEndYear(), calendarRule.getEndMonth() - 1, calendarRule.getEndDay(), 23, 59, 59);
                // If current date is between rule calendar rule
                if (calendarStart.before(currentDate) && (calendarEnd.after(currentDate)
                        || calendarRule.getEndYear() == CalendarRule.DATE_INFINIT
                        || calendarRule.getEndMonth() == CalendarRule.DATE_INFINIT
                        || calendarRule.getEndDay() == CalendarRule.DATE_INFINIT)) {
                    mRule = calendarRule;
                    break;
                }
            }
        }
        return mRule;
    }

    /**
     * @param calendarRule the rule to test
     * @return true or false, whether current rule is deprecated
     */
    public boolean isRuleDeprecated(@Nullable CalendarRule calendarRule) {
        // A null rule is treated as deprecated.
        if (calendarRule == null) return true;
        Calendar currentDate = DateHelper.getServerCalendar();
        // Only the date fields are overwritten, so both calendars keep the current time of day
        // from the server calendar.
        Calendar calendarStart = DateHelper.getServerCalendar();
        calendarStart.set(Calendar.DATE, calendarRule.getStartDay());
        calendarStart.set(Calendar.MONTH, calendarRule.getStartMonth() - 1);
        calendarStart.set(Calendar.YEAR, calendarRule.getStartYear());
        Calendar calendarFinal = DateHelper.getServerCalendar();
        calendarFinal.set(Calendar.DATE, calendarRule.getEndDay());
        calendarFinal.set(Calendar.MONTH, calendarRule.getEndMonth() - 1);
        calendarFinal.set(Calendar.YEAR, calendarRule.getEndYear());
        if (calendarRule instanceof CalendarRuleSpecificDay) {
            return calendarStart.before(currentDate);
        }

        // An open-ended rule is never deprecated.
        if (calendarRule.getEndYear() == CalendarRule.DATE_INFINIT || calendarRule.getEndMonth() == CalendarRule.DATE_INFINIT || calendarRule.getEndDay() == CalendarRule.DATE_INFINIT) {
            return false;
        }

        // Any other bounded rule counts as deprecated once its end date lies before now.
        return calendarFinal.before(currentDate);
    }

    @Override
    public void clear() {
        // Listeners are cleared along with the rules, so anyone still interested must register
        // again.
        this.rulesById.clear();
        this.specificRules.clear();
        this.weeklyRules.clear();
        this.monthlyRules.clear();
        this.annualyRules.clear();
        this.dailyRules.clear();
        this.mListeners.clear();
    }

    /**
     * Sets dailyRules collection
     *
     * @param dailyRules A List of DailyCalendarRules
     */
    public void setDailyRules(@Nullable List<CalendarRuleDaily> dailyRules) {
        // Old entries of this type are dropped from rulesById first, so OIDs absent from the new
        // list do not remain. A null list leaves this type empty.
        for (CalendarRuleDaily calendarRule : this.dailyRules) {
            this.rulesById.remove(calendarRule.getOid());
        }

        this.dailyRules.clear();

        if (dailyRules == null) {
            return;
        }

        this.dailyRules.addAll(dailyRules);
        // The stored list is sorted by the rules' natural ordering, while rulesById is filled from
        // the argument as given.
        Collections.sort(this.dailyRules);
        for (CalendarRuleDaily calendarRule : dailyRules) {
            this.rulesById.put(calendarRule.getOid(), calendarRule);
        }
    }

    /**
     * Sets specificDayRules collection
     *
     * @param specificDayRules A List of SpecificDayCalendarRules
     */
    public void setSpecificRules(@Nullable List<CalendarRuleSpecificDay> specificDayRules) {
        // Old specific-day entries are dropped from rulesById before replacing, and a null list
        // leaves the collection empty.
        for (CalendarRuleSpecificDay calendarRule : this.specificRules) {
            this.rulesById.remove(calendarRule.getOid());
        }

        this.specificRules.clear();

        if (specificDayRules == null) {
            return;
        }
        this.specificRules.addAll(specificDayRules);
        Collections.sort(this.specificRules);
        for (CalendarRuleSpecificDay calendarRule : specificDayRules) {
            this.rulesById.put(calendarRule.getOid(), calendarRule);
        }
    }

    /**
     * Sets weeklyDayRules collection
     *
     * @param weeklyDayRules A List of WeeklyCalendarRules
     */
    public void setWeeklyRules(@Nullable List<CalendarRuleWeekly> weeklyDayRules) {
        // Old weekly entries are dropped from rulesById before replacing, and a null list leaves
        // the collection empty.
        for (CalendarRuleWeekly calendarRule : this.weeklyRules) {
            this.rulesById.remove(calendarRule.getOid());
        }

        this.weeklyRules.clear();

        if (weeklyDayRules == null) {
            return;
        }
        this.weeklyRules.addAll(weeklyDayRules);
        Collections.sort(this.weeklyRules);
        for (CalendarRuleWeekly calendarRule : weeklyDayRules) {
            this.rulesById.put(calendarRule.getOid(), calendarRule);
        }
    }

    /**
     * @param oid the uuid of the rule to find
     * @return The Weekly Calendar rule which had this uuid
     */
    @Nullable
    public CalendarRuleWeekly getCalendarRuleWeeklyByOID(String oid) {
        // Returns null both when the OID is unknown and when it belongs to a rule of another type.
        CalendarRule calendarRule = getCalendarRuleByOID(oid);
        if (calendarRule instanceof CalendarRuleWeekly) {
            return (CalendarRuleWeekly) calendarRule;
        } else {
            return null;
        }
    }

    /**
     * Delete the rule occurrence for date
     *
     * @param calendarRule the calendarRule to delete occurrence for
     * @param date         the Date you want to put an exception for
     */
    public void deleteOccurrenceOfCalendarRuleForDate(@Nullable CalendarRuleWeekly calendarRule,
                                                      @Nullable Date date) {
        if (calendarRule == null || calendarRule.getDayMask() == null || date == null) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(date);

        // The date's time of day is kept, so a moment earlier today is skipped just like a past
        // day.
        if (calendar.before(Calendar.getInstance())) {
            return;
        }

        // The exception is created only when the date's weekday is one of the weekly rule's days.
        // Otherwise the method returns without sending anything.
        List<Integer> calendarDayFromDayMaskInt = CalendarRuleWeekly.DayMask.weekCalendarDayfromDayMask(calendarRule.getDayMask());

        int day = calendar.get(Calendar.DAY_OF_WEEK);

        boolean isCorrectDay = false;
        for (int calendarDay : calendarDayFromDayMaskInt) {
            isCorrectDay = calendarDay == day;
            if (isCorrectDay) {
                break;
            }
        }

        if (!isCorrectDay) {
            return;
        }

        CalendarRuleSpecificDay specificDay = new CalendarRuleSpecificDay(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR), null);
        // One above the weekly rule's priority, so this specific day takes precedence over the
        // weekly rule on that date.
        specificDay.setPriority(calendarRule.getPriority() + 1);
        specificDay.setFinalRule(true);
        CalendarRuleManager.getInstance().createCalendarRuleSpecific(specificDay);
    }

    /**
     * Return the applicable rule for date
     *
     * @param date  the Date you want to test
     * @param rules the rules to look through, sorted by priority in place
     * @return the applicable calendar rule for the date
     */
    @Nullable
    public CalendarRule getCalendarRuleForDateAndRules(@Nullable Date date, @Nullable List<? extends CalendarRule> rules) {
        // A null date or null list gives null rather than an exception.
        if (date == null || rules == null) return null;
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);

        int year = dateCalendar.get(Calendar.YEAR);
        int month = dateCalendar.get(Calendar.MONTH);
        int day = dateCalendar.get(Calendar.DAY_OF_MONTH);

        // Sorts the caller's list in place by descending priority, so the first rule that applies
        // is the one with the highest priority. getCalendarRuleForDate passes a fresh list, so the
        // stored lists are not reordered.
        Collections.sort(rules, PRIORITY_RULE_COMPARATOR);

        // Both calendars are reused for every rule and cleared before each set, so no field
        // carries over from the previous rule.
        final Calendar minCalendar = Calendar.getInstance();
        final Calendar maxCalendar = Calendar.getInstance();
        for (CalendarRule mRule : rules) {

            if (mRule instanceof CalendarRuleDaily) {
                minCalendar.clear();
                minCalendar.set(mRule.getStartYear(), mRule.getStartMonth() - 1, mRule.getStartDay());
                // The start day counts from midnight and is inclusive. The end must be after the
                // date at 23:59:59 of the end day, unless any end field is DATE_INFINIT, which
                // makes the rule open-ended.
                if (!minCalendar.after(dateCalendar)) {
                    maxCalendar.clear();
                    maxCalendar.set(mRule.getEndYear(), mRule.getEndMonth() - 1, mRule.getEndDay(), 23, 59, 59);
                    if (maxCalendar.after(dateCalendar) || mRule.getEndYear() == CalendarRule.DATE_INFINIT || mRule.getEndMonth() == CalendarRule.DATE_INFINIT || mRule.getEndDay() == CalendarRule.DATE_INFINIT) {
                        return mRule;
                    }
                }
            } else if (mRule instanceof CalendarRuleSpecificDay) {
                CalendarRuleSpecificDay specificRule = (CalendarRuleSpecificDay) mRule;
                // Specific-day months are stored 1 to 12 while Calendar.MONTH is 0 to 11, hence
                // the minus one.
                if (specificRule.getYear() == year && (specificRule.getMonth() - 1) == month && specificRule.getDayOfMonth() == day) {
                    return specificRule;
                }
            } else if (mRule instanceof CalendarRuleWeekly) {
                CalendarRuleWeekly.DayMask rightCalendardayOfWeek = CalendarRuleWeekly.DayMask.fromCalendarDay(dateCalendar.get(Calendar.DAY_OF_WEEK));
                CalendarRuleWeekly weeklyRule = (CalendarRuleWeekly) mRule;
                // With the Unknow mask, the weekday is matched through getParsedDayMask. Otherwise
                // the weekday's bit must be set in the rule's mask.
                if (weeklyRule.getDayMask() == CalendarRuleWeekly.DayMask.Unknow && rightCalendardayOfWeek.maskContainsDay(weeklyRule.getParsedDayMask())) {
                    minCalendar.clear();
                    minCalendar.set(weeklyRule.getStartYear(), weeklyRule.getStartMonth() - 1, weeklyRule.getStartDay());
                    if (!minCalendar.after(dateCalendar)) {
                        maxCalendar.clear();
                        maxCalendar.set(weeklyRule.getEndYear(), weeklyRule.getEndMonth() - 1, weeklyRule.getEndDay(), 23, 59, 59);
                        if (maxCalendar.after(dateCalendar) || weeklyRule.getEndYear() == CalendarRule.DATE_INFINIT || weeklyRule.getEndMonth() == CalendarRule.DATE_INFINIT || weeklyRule.getEndDay() == CalendarRule.DATE_INFINIT) {
                            return weeklyRule;
                        }
                    }
                } else if (rightCalendardayOfWeek.getValue() == (rightCalendardayOfWeek.getValue() & weeklyRule.getDayMask().getValue())) {
                    minCalendar.clear();
                    minCalendar.set(weeklyRule.getStartYear(), weeklyRule.getStartMonth() - 1, weeklyRule.getStartDay());
                    if (!minCalendar.after(dateCalendar)) {
                        maxCalendar.clear();
                        maxCalendar.set(weeklyRule.getEndYear(), weeklyRule.getEndMonth() - 1, weeklyRule.getEndDay(), 23, 59, 59);
                        if (maxCalendar.after(dateCalendar) || weeklyRule.getEndYear() == CalendarRule.DATE_INFINIT || weeklyRule.getEndMonth() == CalendarRule.DATE_INFINIT || weeklyRule.getEndDay() == CalendarRule.DATE_INFINIT) {
                            return weeklyRule;
                        }
                    }
                }
            }
        }
        // No rule in the list applies on that date.
        return null;
    }

    /**
     * Return the applicable rule for date
     *
     * @param date the Date you want to test
     * @return the applicable calendar rule for the date
     */
    @Nullable
    public CalendarRule getCalendarRuleForDate(Date date) {
        return getCalendarRuleForDateAndRules(date, getAllRules());
    }

    /**
     * @return the specific day calendar rules
     */
    @NonNull
    public List<CalendarRuleSpecificDay> getAllCalendarRuleSpecificDay() {
        return specificRules;
    }

    /**
     * @return the weekly calendar rules
     */
    @NonNull
    public List<CalendarRuleWeekly> getAllCalendarRuleWeekly() {
        return weeklyRules;
    }

    /**
     * @return the daily calendar rules
     */
    @Nullable
    public List<CalendarRuleDaily> getAllCalendarRuleDaily() {
        return dailyRules;
    }

    /**
     * @param oid the uuid corresponding to a unique CalendarRule
     * @return the calendar rule with this oid
     */
    @Nullable
    public CalendarRule getCalendarRuleByOID(@Nullable String oid) {
        // A null OID gives null without touching the map.
        return oid != null ? rulesById.get(oid) : null;
    }

    /**
     * Poll events
     */

    @Override
    public void onEventReceived(@NonNull EventPoll event) {
        // Any created, deleted or updated event for an OID this manager can handle triggers a full
        // refetch of the rule list rather than a per-rule update. The event is kept under the
        // request id so listeners can be told once the response arrives.
        if (("CalendarRuleCreatedEvent".equals(event.getEventName()) || "CalendarRuleDeletedEvent".equals(event.getEventName()) || "CalendarRuleUpdatedEvent".equals(event.getEventName())) && canHandleObjectOID(event.getCalendarRuleOid())) {
            this.mReqGetCalendarRuleId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetCalendarRuleList();
            this.mReqGetCalendarRuleMap.put(this.mReqGetCalendarRuleId, event);
        }
    }

    /**
     * EPRequest management
     */

    @Override
    public void onRequestStarted(int id, String message) {

    }

    @Override
    public void onRequestComplete(int id, @NonNull byte[] data, String message, Map<String, String> requestHeaderParams) {
        // Only responses to the refetches started in onEventReceived are handled here. The entry
        // is removed only when parsing succeeds; if parsing fails it stays in the map and no
        // listener is told.
        if (this.mReqGetCalendarRuleMap.containsKey(id)) {
            if (InitParserManager.getInstance().processCalendarDayRules(data, requestHeaderParams)) {
                // Listeners are notified after the parsed rules are stored, so callbacks read the
                // refreshed collections.
                notifyListeners(this.mReqGetCalendarRuleMap.get(id));
                this.mReqGetCalendarRuleMap.remove(id);
            }
        }
    }

    @Override
    public void onRequestError(int id, EPRequest.Error error, int httpCode, String message, byte[] body, Map<String, String> requestHeaderParams) {

    }

    @Override
    public void onFetchError(@NotNull EPRequest.Error error, int httpCode, @NotNull String message) {
    }

    /**
     * Weekly Calendar rule management
     */

    /**
     * Add or Update a WeeklyCalendarRule
     *
     * @param calendarRuleWeekly the rule to add or update
     */
    public void addOrUpdateWeeklyRule(@NonNull CalendarRuleWeekly calendarRuleWeekly) {
        // An OID already present in rulesById makes this an update. The new rule is appended
        // without re-sorting, unlike in setWeeklyRules.
        CalendarRule previousCalendarRule = this.rulesById.get(calendarRuleWeekly.getOid());
        boolean isUpdate = false;
        if (previousCalendarRule != null) {
            isUpdate = true;
            this.weeklyRules.remove(previousCalendarRule);
        }

        this.rulesById.put(calendarRuleWeekly.getOid(), calendarRuleWeekly);
        this.weeklyRules.add(calendarRuleWeekly);
        if (isUpdate) {
            notifyCalendarRuleUpdatedListener(calendarRuleWeekly.getOid());
        } else {
            notifyCalendarRuleCreatedListener(calendarRuleWeekly.getOid());
        }
    }

    /**
     * Specific CalendarRule management
     */

    /**
     * Add or Update a SpecificDayCalendarRule
     *
     * @param calendarRuleSpecificDay the rule to add or update
     */
    public void addOrUpdateSpecificRule(@NonNull CalendarRuleSpecificDay calendarRuleSpecificDay) {
        // An OID already present in rulesById makes this an update. The new rule is appended
        // without re-sorting.
        CalendarRule previousCalendarRule = this.rulesById.get(calendarRuleSpecificDay.getOid());
        boolean isUpdate = false;
        if (previousCalendarRule != null) {
            isUpdate = true;
            this.specificRules.remove(previousCalendarRule);
        }

        this.rulesById.put(calendarRuleSpecificDay.getOid(), calendarRuleSpecificDay);
        this.specificRules.add(calendarRuleSpecificDay);
        if (isUpdate) {
            notifyCalendarRuleUpdatedListener(calendarRuleSpecificDay.getOid());
        } else {
            notifyCalendarRuleCreatedListener(calendarRuleSpecificDay.getOid());
        }
    }

    /**
     * Daily CalendarRule management
     */

    /**
     * Add or Update a DailyCalendarRule
     *
     * @param calendarRuleDaily the rule to add or update
     */
    public void addOrUpdateDailyRule(@NonNull CalendarRuleDaily calendarRuleDaily) {
        // An OID already present in rulesById makes this an update. The new rule is appended
        // without re-sorting.
        CalendarRule previousCalendarRule = this.rulesById.get(calendarRuleDaily.getOid());
        boolean isUpdate = false;
        if (previousCalendarRule != null) {
            isUpdate = true;
            this.dailyRules.remove(previousCalendarRule);
        }

        this.rulesById.put(calendarRuleDaily.getOid(), calendarRuleDaily);
        this.dailyRules.add(calendarRuleDaily);
        if (isUpdate) {
            notifyCalendarRuleUpdatedListener(calendarRuleDaily.getOid());
        } else {
            notifyCalendarRuleCreatedListener(calendarRuleDaily.getOid());
        }
    }

    /**
     * Delete a calendar rule locally
     *
     * @param calendarRuleOid the oid of the calendar rule to delete locally
     */
    public void localDeleteRule(String calendarRuleOid) {
        CalendarRule calendarRule = this.rulesById.get(calendarRuleOid);

        // The rule's type is not checked, so removal is tried on each of these lists.
        if (calendarRule != null) {
            this.weeklyRules.remove(calendarRule);
            this.dailyRules.remove(calendarRule);
            this.specificRules.remove(calendarRule);
        }

        this.rulesById.remove(calendarRuleOid);
        // Deleted listeners are notified even when the OID was not stored.
        notifyCalendarRuleDeletedListener(calendarRuleOid);
    }

    @Override
    public void onOperationProgress(EPAsyncMassiveOperation operation, Object progression) {
        // Do nothing
    }

    @Override
    public void onOperationSuccess(@NonNull EPAsyncMassiveOperation operation, List<String> resultOids) {
        // Run the runnable in case it was used
        MassiveAsyncOperationRunnable runnable = massiveOperationRunnableByOperationUUID.get(operation.getUUID());
        if (runnable != null) {
            runnable.run(true, resultOids, null);
            massiveOperationRunnableByOperationUUID.remove(operation.getUUID());
        }
        massiveOperations.remove(operation);
    }

    @Override
    public void onOperationFail(@NonNull EPAsyncMassiveOperation operation, EPError error) {
        // Run the runnable in case it was used
        MassiveAsyncOperationRunnable runnable = massiveOperationRunnableByOperationUUID.get(operation.getUUID());
        if (runnable != null) {
            runnable.run(false, null, error);
            massiveOperationRunnableByOperationUUID.remove(operation.getUUID());
        }
        massiveOperations.remove(operation);
    }
}
