/*
 * Lets the user view and edit one weekly calendar rule: its name, the weekdays it runs on and the
 * timed or dawn/dusk actions of its day, then save or delete it through CalendarRuleManager.
 * onCreate builds a working copy of the stored rule, or a blank one, plus a copy of its day, and
 * hands both to ScheduleEditManager. The row list is rebuilt from that day on every resume. A day
 * is either a shared CalendarDay referenced by oid (m_calendar_day) or the rule's local day, and
 * each row action maps its adapter position back to a trigger index through getTriggerPosition.
 * Saving clones the working rule, stamps it with the current start date and the title as metadata,
 * then creates or updates it; a successful save or delete closes the screen.
 */
package com.drarefen.kizyplay.activities.schedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.drarefen.app.models.KizyAction;
import com.drarefen.epos.enums.CalendarDayActionTriggerType;
import com.drarefen.epos.listeners.CalendarRuleManagerListener;
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.manager.CalendarDayManager;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.epos.models.CalendarRule;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.EPError;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.KizyActivity;
import com.drarefen.kizyplay.activities.scenario.ScenarioDetailActivity;
import com.drarefen.kizyplay.adapters.ActionGroupAdapter;
import com.drarefen.kizyplay.helpers.EDialogHelper;
import com.drarefen.kizyplay.manager.ScheduleEditManager;
import com.drarefen.kizyplay.models.KizyDay;
import com.drarefen.kizyplay.parsers.CalendarRuleMetadataParser;
import com.drarefen.kizyplay.views.WeekView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleDetailActivity extends KizyActivity implements CalendarRuleManagerListener, ActionGroupAdapter.OnActionClickListener
{
	/**
	 * Intent extra key for the oid of the rule to edit; without the extra the screen starts from a
	 * blank rule.
	 */
	public static final String CALENDAR_RULE_ID = "calendarId";

	/**
	 * Null when editing a new rule; deleteCalendarRule sends this value to the manager.
	 */
	private String mCalendarRuleId;
	/**
	 * Mirrors the toolbar title; used as the delete-dialog argument and as the rename dialog's
	 * starting text, while the saved metadata reads the title itself.
	 */
	private String mCalendarName;
	private WeekView mWeekView;
	private LinearLayout mAddBtn;

	protected RecyclerView mRecyclerView;
	protected ActionGroupAdapter mAdapter;
	/**
	 * Working copy built in initializeCalendarRuleCopy; weekday and action edits land here and
	 * reach the manager only through a clone made in saveCalendarRule.
	 */
	protected CalendarRuleWeekly mCalendarRule;
	/**
	 * Copy of the shared CalendarDay the rule refers to by oid, or null, in which case rows come
	 * from mCalendarRule's local day; every day choice below tests this field first.
	 */
	protected CalendarDay m_calendar_day;
	/**
	 * Held in a field so the asynchronous delete and save callbacks can hide the dialog they
	 * opened.
	 */
	protected Dialog m_current_loading_dialog;

	/*************************************** Override methods *********************************************************************************************************************************/

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_detail);

		mWeekView = findViewById(R.id.fragment_schedule_detail_weekView);
		mRecyclerView = findViewById(R.id.fragment_schedule_detail_recyclerView);
		mAddBtn = findViewById(R.id.fragment_schedule_detail_add_button);

		Toolbar toolbar = findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// Cleared before initializeCalendarRuleCopy, which sets it only when the stored rule
		// points to a known shared day.
		m_calendar_day = null;

		if (this.getIntent().getExtras() != null) {
			mCalendarRuleId = this.getIntent().getExtras().getString(CALENDAR_RULE_ID);
		}
		// The working copy must exist first, because the adapter, the day mask and the title all
		// read mCalendarRule.
		initializeCalendarRuleCopy();
		initContentAdapter();
		initDayMask();
		initCalendarName();
		mAddBtn.setOnClickListener(m_btn_click_listeners);

		// Weekday toggles edit the working rule's mask directly; saveCalendarRule refuses to save
		// when the parsed mask is 0.
		mWeekView.setOnWeekChangeListener(new WeekView.OnWeekChangeListener()
		{
			@Override
			public void onWeekChange(KizyDay day, boolean checked)
			{
				if (checked)
					mCalendarRule.addDay(day.getDayMask());
				else
					mCalendarRule.removeDay(day.getDayMask());
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Listening only while in the foreground means onCalendarRuleCreatedEvent can close the
		// screen only while it is visible.
		CalendarRuleManager.getInstance().registerListener(this);
		// Rebuilds the rows from the current day objects each time the screen returns, so changes
		// made to those objects while it was hidden show up.
		initContentAdapter();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		CalendarRuleManager.getInstance().unregisterListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.schedule_detail_menu, menu);

		//Hide delete option if it is a new schedule (no id)
		MenuItem menuItem = menu.findItem(R.id.menu_action_delete);
		// The oid is null only for a new rule, since initializeCalendarRuleCopy copies it only
		// when an id came in the intent, so there is nothing to delete.
		if (menuItem != null)
			if (mCalendarRule.getOid() == null)
				menuItem.setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each branch falls through to the super call, whose result is returned whatever item was
		// handled.
		switch (item.getItemId())
		{
			case R.id.menu_action_delete:
				showDeleteCalendarDialog();
				break;
			case android.R.id.home:
				this.supportFinishAfterTransition();
				break;
			case R.id.menu_action_edit:
				showEditDialog();
				break;
			case R.id.menu_action_save:
				saveCalendarRule();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/*************************************** Local methods *********************************************************************************************************************************/

	/**
	 * Select the day on the weekView calculating all days using the DayMask in the calendarRule
	 */
	private void initDayMask()
	{
		// With no mask nothing in the week view is selected; otherwise the parsed mask is expanded
		// to a list of days to tick.
		if (mCalendarRule.getDayMask() != null)
		{
			List<Integer> mListDay = CalendarRuleWeekly.DayMask.getDaysListFromParsedMask(mCalendarRule.getParsedDayMask());
			mWeekView.setDayViewSelected(mListDay);
		}
	}

	/**
	 * Load and set the calendarName
	 */
	private void initCalendarName()
	{
		// Title precedence: the name in the rule's metadata, then the label of its shared day,
		// then a generated "schedule N" where N is the count of weekly rules plus one, e.g. 3
		// existing rules give 4.
		mCalendarName = new CalendarRuleMetadataParser(mCalendarRule.getMetadata()).getName();
		if (mCalendarName != null)
		{
			getSupportActionBar().setTitle(mCalendarName);
		}
		else if (mCalendarRule.getCalendarDayOid() != null && CalendarDayManager.getInstance().getCalendarDayByOid(mCalendarRule.getCalendarDayOid()) != null)
		{
			getSupportActionBar().setTitle(CalendarDayManager.getInstance().getCalendarDayByOid(mCalendarRule.getCalendarDayOid()).getLabel());
		}
		else
		{
			getSupportActionBar().setTitle(getString(R.string.schedule) + " " + String.valueOf((CalendarRuleManager.getInstance().getAllCalendarRuleWeekly().size() + 1)));
		}
		// Concatenation turns the CharSequence title into a String, so mCalendarName always
		// matches whichever title branch was taken.
		mCalendarName = "" + getSupportActionBar().getTitle();
	}

	/**
	 * Initialize the recyclerView
	 */
	protected void initContentAdapter()
	{

		// Same day choice as initData, so the null check below guards the day the rows will come
		// from.
		CalendarDay current_calendar_day;
		if (m_calendar_day != null) {
			current_calendar_day = m_calendar_day;
		} else {
			current_calendar_day = mCalendarRule.getLocalCalendarDay();
		}

		if (mCalendarRule != null && current_calendar_day != null)
		{
			List<KizyAction> list = initData();
			// A new layout manager and adapter are built on each call; the whole list is replaced
			// rather than updated row by row.
			mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
			mAdapter = new ActionGroupAdapter(this,null,true);
			mAdapter.setList(list);
			// The activity itself is the click listener, so row clicks arrive at onEditClick,
			// onTimeEditClick and onDeleteClick at the end of the class.
			mAdapter.setOnActionClickListener(this);
			mRecyclerView.setAdapter(mAdapter);
		}
	}

	/**
	 * Generate the list on KizyActions to add in the adapter
	 * @return List <KizyAction>
	 */
	protected List <KizyAction> initData()
	{
		List<KizyAction> kizyList = new ArrayList<>();
		if (m_calendar_day != null) {
			kizyList.addAll(createKizyActionFromCalendarDay(m_calendar_day));
		} else {
			kizyList.addAll(createKizyActionFromCalendarDay(mCalendarRule.getLocalCalendarDay()));
		}
		return kizyList;
	}

	/**
	 * Turns triggers into rows: a trigger with a local group gives one row per action, a trigger
	 * with a known group oid gives one row, and an unknown oid gives none; getTriggerPosition
	 * relies on exactly this count.
	 */
	private List<KizyAction> createKizyActionFromCalendarDay(CalendarDay calendarDay) {
		List<KizyAction> kizyList = new ArrayList<>();

		for (CalendarDayActionTrigger trigger : calendarDay.getListActions()) {
			// A null or empty oid means the trigger carries its own local group; all its actions
			// share the trigger's time settings.
			if (trigger.getActionGroupOid() == null || trigger.getActionGroupOid().equals("")) {
				if (trigger.getLocalActionGroup() != null) {
					if (trigger.getLocalActionGroup().getActions() != null) {
						for (Action ac : trigger.getLocalActionGroup().getActions()) {
							// TIME triggers give rows with hours and minutes; any other type gives
							// rows with the type and its dawn and dusk offsets. Both keep the
							// random offset.
							if (CalendarDayActionTriggerType.fromString(trigger.getTriggerType()) == CalendarDayActionTriggerType.TIME) {
								kizyList.add(new KizyAction(ac, trigger.getHours(), trigger.getMinutes(), trigger.getRandomTimeOffset()));
							} else {
								kizyList.add(new KizyAction(ac, CalendarDayActionTriggerType.fromString(trigger.getTriggerType()), trigger.getDawnOffset(), trigger.getDuskOffset(), trigger.getRandomTimeOffset()));
							}
						}
					}
				}
			} else {
				// An oid the ActionGroupManager does not know adds no row, which is why a row's
				// position can differ from its trigger's index.
				final ActionGroup group = ActionGroupManager.getInstance().getActionGroupById(trigger.getActionGroupOid());
				if (group != null) {
					if (CalendarDayActionTriggerType.fromString(trigger.getTriggerType()) == CalendarDayActionTriggerType.TIME) {
						kizyList.add(new KizyAction(group, trigger.getHours(), trigger.getMinutes(), trigger.getRandomTimeOffset()));
					} else {
						kizyList.add(new KizyAction(group, CalendarDayActionTriggerType.fromString(trigger.getTriggerType()), trigger.getDawnOffset(), trigger.getDuskOffset(), trigger.getRandomTimeOffset()));
					}
				}
			}
		}

		return kizyList;
	}

	/**
	 * Show the delete message dialog with some informations.
	 */
	protected void showDeleteCalendarDialog()
	{
		// The delete_schedule string is a format pattern that takes the current name.
		String message = String.format(Locale.getDefault(), getString(R.string.delete_schedule), mCalendarName);

		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteCalendarRule();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				})
				.show();
		// The message view exists only once the dialog is shown, hence after show().
		TextView textView = alertDialog.findViewById(android.R.id.message);
		textView.setTypeface(Typeface.DEFAULT);
	}

	/**
	 * Open the ScheduleActionSetTimeActivity to edit a action time
	 * @param position
	 * @param kizyAction
	 */
	protected void showTimePickerDialog(final int position, final KizyAction kizyAction)
	{
		// The trigger index is computed on the same day the rows were built from, so it indexes
		// that day's trigger list.
		Intent i = new Intent(this, ScheduleActionSetTimeActivity.class);
		// Only the position of the row's trigger travels in the intent.
		i.putExtra("position", getTriggerPosition(m_calendar_day != null ? m_calendar_day : mCalendarRule.getLocalCalendarDay(), position));
		startActivity(i);
	}

	/**
	 * Show the dialog confirmation to remove the action
	 * @param position
	 * @param kizyAction
	 */
	protected void showDeleteActionDialog(final int position, final KizyAction kizyAction) {
		// Confirming passes the row position on unchanged; removeAction converts it to a trigger.
		EDialogHelper.showDeleteDialog(this, getString(R.string.delete_action), new EDialogHelper.OnDeleteConfirmListener() {
			@Override
			public void onDeleteConfirm(DialogInterface dialog) {
				removeAction(position, kizyAction);
			}
		});
	}

	protected void showEditDialog()
	{
		// The rename changes only the title and mCalendarName; it reaches the stored rule at save
		// time through getMetadata, which reads the title.
		EDialogHelper.showRenameDialog(this, mWeekView, mCalendarName == null ? "" : mCalendarName, new EDialogHelper.OnRenameDialogEventListener() {
			@Override
			public void onConfirm(DialogInterface dialogInterface, String text) {
				getSupportActionBar().setTitle(text);
				mCalendarName = text;
			}
		});
	}

	/**
	 * Init the local variables prepare for the modification
	 */
	private void initializeCalendarRuleCopy()
	{
		try {
			// Starts from a clone of a blank rule and copies only the listed fields; start date
			// fields are filled in later by setCalendarRuleToCurrentDate.
			mCalendarRule = (CalendarRuleWeekly) new CalendarRuleWeekly().clone();

			CalendarRuleWeekly calendarRuleWeekly = null;
			if (mCalendarRuleId != null)
			{
				calendarRuleWeekly = CalendarRuleManager.getInstance().getCalendarRuleWeeklyByOID(mCalendarRuleId);
				mCalendarRule.setOid(calendarRuleWeekly.getOid());
				mCalendarRule.setCalendarDayOid(calendarRuleWeekly.getCalendarDayOid());
				mCalendarRule.setMetadata(calendarRuleWeekly.getMetadata());
				mCalendarRule.setParsedDayMask(calendarRuleWeekly.getParsedDayMask());
				mCalendarRule.setDayMask(calendarRuleWeekly.getDayMask());
				mCalendarRule.setEndDay(calendarRuleWeekly.getEndDay());
			} else {
				// A new rule gets an open end date, the same values saving sets again.
				mCalendarRule.setEndDay(CalendarRule.DATE_INFINIT);
				mCalendarRule.setEndMonth(CalendarRule.DATE_INFINIT);
				mCalendarRule.setEndYear(CalendarRule.DATE_INFINIT);
			}
			CalendarDay clone_day = new CalendarDay();
			this.m_calendar_day = null;
			if (calendarRuleWeekly != null)
			{
				// A shared day is used only when its oid is non-empty and CalendarDayManager knows
				// it; otherwise the rule's local day, if any, is copied into the working rule.
				// Both paths edit a copy, not the manager's object.
				if (calendarRuleWeekly.getCalendarDayOid() != null && calendarRuleWeekly.getCalendarDayOid().length() > 0
						&& CalendarDayManager.getInstance().getCalendarDayByOid(calendarRuleWeekly.getCalendarDayOid()) != null)
				{
					clone_day = cloneCalendarDay(CalendarDayManager.getInstance().getCalendarDayByOid(calendarRuleWeekly.getCalendarDayOid()));
					m_calendar_day = clone_day;
					// cloneCalendarDay does not copy the oid, so it is set back here so that
					// updateCalendarDay at save targets the same shared day.
					m_calendar_day.setOid(calendarRuleWeekly.getCalendarDayOid());
				}
				else if (calendarRuleWeekly.getLocalCalendarDay() != null)
				{
					clone_day = cloneCalendarDay(calendarRuleWeekly.getLocalCalendarDay());
					mCalendarRule.setLocalCalendarDay(clone_day);
				}
			}
			// Publishes the working day and rule; the day is null whenever the local day is in
			// use.
			ScheduleEditManager.getInstance().setCurrentDay(m_calendar_day);
			ScheduleEditManager.getInstance().setCurrentRule(mCalendarRule);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new day with the same label and new triggers; local groups and each of their
	 * actions are cloned into a new list, while group-oid triggers copy only the oid. The day's
	 * own oid is not copied.
	 */
	private CalendarDay cloneCalendarDay(CalendarDay calendarDay) throws CloneNotSupportedException {
		CalendarDay clone_calendar_day = new CalendarDay();
		clone_calendar_day.setLabel(calendarDay.getLabel());
		for (CalendarDayActionTrigger trigger : calendarDay.getListActions())
		{
			CalendarDayActionTrigger new_trigger = new CalendarDayActionTrigger();
			new_trigger.setHours(trigger.getHours());
			new_trigger.setMinutes(trigger.getMinutes());
			new_trigger.setDuskOffset(trigger.getDuskOffset());
			new_trigger.setDawnOffset(trigger.getDawnOffset());
			new_trigger.setTriggerType(trigger.getTriggerType());
			new_trigger.setRandomTimeOffset(trigger.getRandomTimeOffset());

			if (trigger.getLocalActionGroup() != null)
			{
				// The cloned group receives a fresh list of cloned actions, so removing an action
				// from the copy leaves the source group's list unchanged.
				ActionGroup new_action_group = (ActionGroup) trigger.getLocalActionGroup().clone();

				List<Action> listActions = new ArrayList<Action>();
				for (Action action : trigger.getLocalActionGroup().getActions())
					listActions.add((Action) action.clone());

				new_action_group.setActions(listActions);
				new_trigger.setLocalActionGroup(new_action_group);
			} else {
				new_trigger.setActionGroupOid(trigger.getActionGroupOid());
			}

			clone_calendar_day.addActionTrigger(new_trigger);
		}
		return clone_calendar_day;
	}

	/************************************* Communication methods *******************************************************************************************************************************/

	/**
	 * Delete the CalendarRule in the hub and if success showing a snackbar to inform the user about the process finish without problems
	 */
	private void deleteCalendarRule()
	{
		// Stored in the field so the callback below can hide this same dialog.
		m_current_loading_dialog = EDialogHelper.showLoadingScreen(this);
		List<String> listToDelete = new ArrayList<>();
		listToDelete.add(mCalendarRuleId);
		// Deletes by the id received in the intent; the delete menu item is hidden when the rule
		// has no oid.
		CalendarRuleManager.getInstance().deleteCalendarRule(mCalendarRuleId, new SingleAsyncOperationRunnable() {
			@Override
			public void run(boolean success, String oid, EPError error) {
				EDialogHelper.hideLoadingScreen(m_current_loading_dialog);
				if (success)
				{
					// On success the screen closes; on failure it stays open showing the error
					// snackbar.
					supportFinishAfterTransition();
					Snackbar.make(mRecyclerView,ScheduleDetailActivity.this.getString(R.string.delete_success),Snackbar.LENGTH_SHORT).show();
				}
				else
				{
					Snackbar.make(mRecyclerView,ScheduleDetailActivity.this.getString(R.string.delete_error),Snackbar.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Remove an action from the current calendar day and from the recyclerView
	 * @param position
	 * @param kizyAction
	 */
	protected void removeAction(final int position, final KizyAction kizyAction)
	{
		// The day loses what the row shows (see removeFromCalendarDay), and the adapter list the
		// row at the same position, before notifyItemRemoved.
		if (m_calendar_day != null && removeFromCalendarDay(m_calendar_day, position, kizyAction))
		{
			// The adapter list loses the row at the same position the day lost its action or
			// trigger, keeping rows and triggers aligned for later position lookups.
			mAdapter.getList().remove(position);
			mAdapter.notifyItemRemoved(position);
		}
		else if (removeFromCalendarDay(mCalendarRule.getLocalCalendarDay(), position, kizyAction))
		{
			// Reached when there is no shared day or it gives no trigger for this row; the rule's
			// local day is tried instead.
			mAdapter.getList().remove(position);
			mAdapter.notifyItemRemoved(position);
		}
	}

	/**
	 * Removes from the day the row's action when its trigger's local group holds several actions,
	 * else the row's whole trigger. False when no trigger gives that row.
	 */
	private boolean removeFromCalendarDay(CalendarDay calendarDay, int position, KizyAction kizyAction)
	{
		// A -1 index means the position lies beyond the rows the day gives, and nothing is
		// removed.
		int trigger_position = getTriggerPosition(calendarDay, position);
		if (trigger_position < 0)
			return false;
		ActionGroup group = calendarDay.getListActions().get(trigger_position).getLocalActionGroup();
		// Example: a local group with 2 actions loses only the clicked action and the trigger
		// stays; deleting its last action removes the whole trigger, as does deleting a group-oid
		// row, whose action is null.
		if (kizyAction.getAction() != null && group != null && group.getActions().size() > 1)
			group.getActions().remove(kizyAction.getAction());
		else
			calendarDay.getListActions().remove(trigger_position);
		return true;
	}

	/**
	 * The index in the day's triggers of the trigger that the row at position comes from, or -1.
	 * A trigger gives one row per action of its local group, one for a known group oid and none
	 * for an unknown one (createKizyActionFromCalendarDay), so a row's position is not its
	 * trigger's.
	 */
	private int getTriggerPosition(CalendarDay calendarDay, int position)
	{
		// Adds triggers one at a time to a scratch day and counts its rows, returning the first
		// trigger whose running row count passes position. Example: triggers [local group of 2,
		// unknown oid, known group] give rows 0 and 1 to trigger 0, row 2 to trigger 2, and -1 for
		// position 3.
		CalendarDay rows_day = new CalendarDay();
		for (CalendarDayActionTrigger trigger : calendarDay.getListActions())
		{
			rows_day.addActionTrigger(trigger);
			if (position < createKizyActionFromCalendarDay(rows_day).size())
				return rows_day.getListActions().size() - 1;
		}
		// Also the result for an empty day.
		return -1;
	}

	/**
	 * Save a CalendarRule generating a clone and send process to create or save a CalendarRulleWeekly based on if there oid or not... is an update or a create
	 */
	protected void saveCalendarRule()
	{
		// A parsed mask of 0 means no weekday is ticked, so the rule would never run and is not
		// saved.
		if (mCalendarRule.getParsedDayMask() == 0)
		{
			AlertDialog alertDialog = new AlertDialog.Builder(this,R.style.MyAlertDialogStyle)
					.setMessage(getString(R.string.calendar_rule_empty_days))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();

			TextView textView = alertDialog.findViewById(android.R.id.message);
			textView.setTypeface(Typeface.DEFAULT);
		}
		else
		{
			try {
				// The clone is what gets stamped and sent, so a failed save leaves the working
				// copy as it was for another attempt.
				final CalendarRuleWeekly calendarRuleToSave = (CalendarRuleWeekly) this.mCalendarRule.clone();
				// Saving needs at least one trigger in the shared day, or else in the clone's local
				// day; otherwise the add-one-device alert is shown.
				CalendarDay calendarDayToCheck = m_calendar_day != null ? m_calendar_day : calendarRuleToSave.getLocalCalendarDay();
				if (calendarDayToCheck != null && calendarDayToCheck.getListActions().size() > 0) {
					// The loading dialog is posted to the UI thread and skipped if the activity is
					// already finishing.
					this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!ScheduleDetailActivity.this.isFinishing()) {
								m_current_loading_dialog = EDialogHelper.showLoadingScreen(ScheduleDetailActivity.this);
							}
						}
					});
					if (m_calendar_day == null) {
						calendarRuleToSave.getLocalCalendarDay().setListActions(calendarRuleToSave.getLocalCalendarDay().getListActions());
					}
					// Sets start date, open end date and name metadata on the clone only.
					setCalendarRuleToCurrentDate(calendarRuleToSave);
				
					if (m_calendar_day != null) {
						// The shared day is sent to its manager before the rule call, without
						// waiting for a result here.
						CalendarDayManager.getInstance().updateCalendarDay(m_calendar_day);
					}
					SingleAsyncOperationRunnable saveCalendarRule = new SingleAsyncOperationRunnable() {
						@Override
						public void run(boolean success, String oid, EPError error) {
							EDialogHelper.hideLoadingScreen(m_current_loading_dialog);
							if (success)
							{
								Snackbar.make(mRecyclerView,ScheduleDetailActivity.this.getString(R.string.save_success),Snackbar.LENGTH_SHORT).show();
								supportFinishAfterTransition();
							}
							else
							{
								Snackbar.make(mRecyclerView,ScheduleDetailActivity.this.getString(R.string.save_error),Snackbar.LENGTH_SHORT).show();
							}
						}
					};
					// The working copy's oid decides the path: present means update with the oid
					// sent, absent means create.
					if (this.mCalendarRule.getOid() != null)
					{
						//Update an existing calendarRule
						calendarRuleToSave.sendOID(true);
						CalendarRuleManager.getInstance().updateCalendarRuleWeekly(calendarRuleToSave,saveCalendarRule);
					}
					else
					{
						//Creation a new calendarRule
						calendarRuleToSave.setFinalRule(false);
						// A new rule goes just above every existing rule's priority, e.g. highest
						// 7 gives 8.
						calendarRuleToSave.setPriority(CalendarRuleManager.getInstance().getAllRuleHighestPriority() + 1);
						CalendarRuleManager.getInstance().createCalendarRuleWeekly(calendarRuleToSave,saveCalendarRule);
					}
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(this,R.style.MyAlertDialogStyle)
							.setMessage(getString(R.string.schedule_add_one_device))
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.show();
					TextView textView = alertDialog.findViewById(android.R.id.message);
					textView.setTypeface(Typeface.DEFAULT);
				}
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stamps the start as now; Calendar.MONTH counts from 0, hence the +1 (March reads 2 and is
	 * stored as 3), and the hour is on the 24-hour clock.
	 */
	protected void setCalendarRuleToCurrentDate(CalendarRuleWeekly calendarRuleToSave) {
		//Set the current date
		Calendar calendar = Calendar.getInstance();
		calendarRuleToSave.setStartYear(calendar.get(Calendar.YEAR));
		calendarRuleToSave.setStartMonth(calendar.get(Calendar.MONTH) + 1);
		calendarRuleToSave.setStartDay(calendar.get(Calendar.DAY_OF_MONTH));
		calendarRuleToSave.setStartTimeHours(calendar.get(Calendar.HOUR_OF_DAY));
		calendarRuleToSave.setStartTimeMinutes(calendar.get(Calendar.MINUTE));

		//Set infinite
		calendarRuleToSave.setEndDay(CalendarRule.DATE_INFINIT);
		calendarRuleToSave.setEndMonth(CalendarRule.DATE_INFINIT);
		calendarRuleToSave.setEndYear(CalendarRule.DATE_INFINIT);

		//Add the Metadata to the calendarRule
		calendarRuleToSave.setMetadata(getMetadata());
	}

	/**
	 * Add the calendarName to the metaData of the calendarRule
	 * @return the metadata as a JSON string
	 */
	protected String getMetadata()
	{
		// Produces {"name": title}, so a rename through showEditDialog is what gets stored; on a
		// JSONException the empty string is returned.
		JSONObject jsonObject = new JSONObject();
		String metaData = "";
		try {
			jsonObject.put("name",getSupportActionBar().getTitle());

			metaData = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return metaData;
	}

	/************************************* Listeners **********************************************************************************************************************************/

	//Called when finish to create a new CalendarRuleWeekly
	@Override
	public void onCalendarRuleCreatedEvent(String calendarRuleOid) {
		// Closes on any creation event without comparing the oid, and only while registered
		// between onResume and onPause.
		this.supportFinishAfterTransition();
	}

	/**
	 * Initialized with the field, so it is ready when onCreate attaches it to the add button.
	 */
	private View.OnClickListener m_btn_click_listeners = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.fragment_schedule_detail_add_button) {
				startAddActionActivity();
			}
		}
	};

	/**
	 * Opens the add-action screen with no extras.
	 */
	protected void startAddActionActivity() {
		Intent intent = new Intent(this, ScheduleAddActionActivity.class);
		startActivity(intent);
	}

	/**
	 * Mirrors the activity's own OnActionClickListener methods; the adapter in initContentAdapter
	 * is given the activity itself.
	 */
	protected ActionGroupAdapter.OnActionClickListener m_adapter_action_click_listener = new ActionGroupAdapter.OnActionClickListener() {
		@Override
		public void onEditClick(final KizyAction action, int position) {
			// A device action opens the device screen at its trigger index, an action group opens
			// the scenario screen, and a row with neither does nothing.
			if (action.getAction() != null) {
				startScheduleDeviceActivity(action, position);
			} else if (action.getActionGroup() != null) {
				Intent intent = new Intent(ScheduleDetailActivity.this, ScenarioDetailActivity.class);
				intent.putExtra("actionGroupId", action.getActionGroup().getActionGroupOID());
				startActivity(intent);
			}
		}

		@Override
		public void onTimeEditClick(final KizyAction action, final int position) {
			// Rows that no trigger gives are ignored.
			if (m_calendar_day != null) {
				if (getTriggerPosition(m_calendar_day, position) >= 0) {
					showTimePickerDialog(position, action);
				}
			} else {
				if (getTriggerPosition(mCalendarRule.getLocalCalendarDay(), position) >= 0) {
					showTimePickerDialog(position, action);
				}
			}
		}

		@Override
		public void onDeleteClick(final KizyAction action, final int position)
		{
			if (m_calendar_day != null)
			{
				if (getTriggerPosition(m_calendar_day, position) >= 0)
				{
					showDeleteActionDialog(position, action);
				}
			}
			else if (getTriggerPosition(mCalendarRule.getLocalCalendarDay(), position) >= 0)
			{
				showDeleteActionDialog(position, action);
			}
		}
	};

	/**
	 * action_position carries the trigger index from getTriggerPosition, not the adapter row
	 * position.
	 */
	protected void startScheduleDeviceActivity(KizyAction action, int position) {
		Intent intent = new Intent(ScheduleDetailActivity.this, ScheduleDeviceActivity.class);
		intent.putExtra("device_url", action.getAction().getDeviceUrl());
		intent.putExtra("is_editing", true);
		intent.putExtra("action_position", getTriggerPosition(m_calendar_day != null ? m_calendar_day : mCalendarRule.getLocalCalendarDay(), position));
		startActivity(intent);
	}

	@Override
	public void onEditClick(KizyAction kizyAction, int position) {
		// Same routing as the field listener: a device row opens ScheduleDeviceActivity with its
		// trigger index, a group row opens ScenarioDetailActivity with the group oid.
		if (kizyAction.getAction() != null) {
			Intent intent = new Intent(ScheduleDetailActivity.this, ScheduleDeviceActivity.class);
			intent.putExtra("device_url", kizyAction.getAction().getDeviceUrl());
			intent.putExtra("is_editing", true);
			intent.putExtra("action_position", getTriggerPosition(m_calendar_day != null ? m_calendar_day : mCalendarRule.getLocalCalendarDay(), position));
			startActivity(intent);
		} else if (kizyAction.getActionGroup() != null) {
			Intent intent = new Intent(ScheduleDetailActivity.this, ScenarioDetailActivity.class);
			intent.putExtra("actionGroupId", kizyAction.getActionGroup().getActionGroupOID());
			startActivity(intent);
		}
	}

	@Override
	public void onTimeEditClick(final KizyAction kizyAction, int position) {
		// Rows that no trigger gives are ignored.
		if (m_calendar_day != null) {
			if (getTriggerPosition(m_calendar_day, position) >= 0) {
				showTimePickerDialog(position, kizyAction);
			}
		} else {
			if (getTriggerPosition(mCalendarRule.getLocalCalendarDay(), position) >= 0) {
				showTimePickerDialog(position, kizyAction);
			}
		}
	}

	@Override
	public void onDeleteClick(final KizyAction kizyAction, int position) {
		// Rows that no trigger gives are ignored; deletion still asks for confirmation.
		if (m_calendar_day != null) {
			if (getTriggerPosition(m_calendar_day, position) >= 0) {
				showDeleteActionDialog(position, kizyAction);
			}
		} else {
			if (getTriggerPosition(mCalendarRule.getLocalCalendarDay(), position) >= 0) {
				showDeleteActionDialog(position, kizyAction);
			}
		}
	}

	/**
	 * Delete, update and generic rule events leave this screen as it is.
	 */
	@Override
	public void onCalendarRuleDeletedEvent(String calendarRuleOid) {

	}

	@Override
	public void onCalendarRuleUpdatedEvent(String calendarRuleOid) {

	}

	@Override
	public void onCalendarRuleEvent() {

	}
}
