/*
 * Edits one if-then rule held by SmartEditManager, started from the intent's oid. The conditions
 * and effects shown here are the manager's lists, which SmartConditionActivity and
 * SmartAddActionActivity add to or replace entries in; onResume notifies both adapters so their
 * changes appear when this screen returns. Removals happen here directly on the same lists. Saving
 * passes the title as the rule's label and, like deleting, closes the screen only on success.
 */
package com.drarefen.kizyplay.activities.smart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.Effects;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.KizyActivity;
import com.drarefen.kizyplay.adapters.SmartActionAdapter;
import com.drarefen.kizyplay.adapters.SmartConditionsAdapter;
import com.drarefen.kizyplay.helpers.EDialogHelper;
import com.drarefen.kizyplay.helpers.SmartHelper;
import com.drarefen.kizyplay.manager.SmartEditManager;

import java.util.Locale;

/**
 * One if-then rule: its conditions, each set on SmartConditionActivity, and its actions, added on
 * SmartAddActionActivity. The menu renames, saves and deletes the rule; a rule is saved only with
 * at least one condition and one action.
 */
public class SmartDetailActivity extends KizyActivity implements SmartConditionsAdapter.OnConditionElementClickListener
{
    /**
     * The oid of the rule to open; without it, a new rule.
     */
    public static final String INTENT_TRIGGER_OID = "triggerOid";

    /**
     * This class reads no result for these codes; the lists refresh in onResume instead.
     */
    private static final int INTENT_REQUEST_CODE_CONDITION = 0x4343;
    private static final int INTENT_REQUEST_CODE_ACTION = 0x4345;

    private RecyclerView m_rv_conditions;
    private SmartConditionsAdapter m_conditions_adapter;
    private SmartActionAdapter m_actions_adapter;
    /**
     * Kept so the shared callback can hide the loading screen that save or delete opened.
     */
    private Dialog m_loading_dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_detail);
        m_rv_conditions = findViewById(R.id.rv_smart_conditions);
        RecyclerView rv_actions = findViewById(R.id.rv_smart_actions);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SmartEditManager manager = SmartEditManager.getInstance();
        // With no oid extra this receives null, which INTENT_TRIGGER_OID's doc gives as a new
        // rule; startEditing must run before getCurrentTrigger and the list getters below.
        manager.startEditing(getIntent().getStringExtra(INTENT_TRIGGER_OID));
        String name = manager.getCurrentTrigger().getLabel();
        if (TextUtils.isEmpty(name))
        {
            // A new rule is named after the count of rules, e.g. "Rule 2" when there is one.
            name = getString(R.string.smart_rule) + " " + (SmartHelper.getIfThenTrigger().size() + 1);
        }
        getSupportActionBar().setTitle(name);

        m_conditions_adapter = new SmartConditionsAdapter(this);
        // The adapters get the manager's lists, so removals here and additions on the other
        // screens are shown after notifyDataSetChanged.
        m_conditions_adapter.setListConditions(manager.getConditions());
        m_conditions_adapter.setOnElementClickListener(this);
        m_rv_conditions.setLayoutManager(new LinearLayoutManager(this));
        m_rv_conditions.setAdapter(m_conditions_adapter);

        m_actions_adapter = new SmartActionAdapter(this);
        m_actions_adapter.setListTriggersEffects(manager.getEffects());
        // The actions adapter's clicks go to a separate listener because this class already has
        // onAddClick and onDeleteClick for the conditions adapter.
        m_actions_adapter.setOnElementClickListener(m_action_listener);
        rv_actions.setLayoutManager(new LinearLayoutManager(this));
        rv_actions.setAdapter(m_actions_adapter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The condition and action screens change the rule while this one is below them.
        m_conditions_adapter.notifyDataSetChanged();
        m_actions_adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Reuses the scenario detail menu, hiding the items that do not apply to a rule.
        getMenuInflater().inflate(R.menu.scenario_detail_menu, menu);
        // A rule is not launched from here, and one not yet on the server can't be deleted.
        menu.findItem(R.id.menu_action_launch).setVisible(false);
        menu.findItem(R.id.menu_action_delete).setVisible(!TextUtils.isEmpty(SmartEditManager.getInstance().getCurrentTrigger().getOid()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_action_edit:
                // Only the title changes; saveRule passes it as the label.
                EDialogHelper.showRenameDialog(this, m_rv_conditions, "" + getSupportActionBar().getTitle(), new EDialogHelper.OnRenameDialogEventListener()
                {
                    @Override
                    public void onConfirm(DialogInterface dialog, String new_name)
                    {
                        getSupportActionBar().setTitle(new_name);
                    }
                });
                break;
            case R.id.menu_action_save:
                saveRule();
                break;
            case R.id.menu_action_delete:
                String message = String.format(Locale.getDefault(), getString(R.string.delete_smart), getSupportActionBar().getTitle());
                EDialogHelper.showDeleteDialog(this, message, new EDialogHelper.OnDeleteConfirmListener()
                {
                    @Override
                    public void onDeleteConfirm(DialogInterface dialog)
                    {
                        m_loading_dialog = EDialogHelper.showLoadingScreen(SmartDetailActivity.this);
                        // Deletes the rule being edited; the shared callback closes the screen on
                        // success.
                        SmartEditManager.getInstance().deleteCurrentTrigger(m_finish_on_success);
                    }
                });
                break;
        }
        // Every item falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    private void saveRule()
    {
        SmartEditManager manager = SmartEditManager.getInstance();
        // Both lists must be non-empty; otherwise a dialog explains and nothing is sent.
        if (manager.getConditions().isEmpty() || manager.getEffects().isEmpty())
        {
            new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                    .setMessage(R.string.smart_add_condition_and_action)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }
        m_loading_dialog = EDialogHelper.showLoadingScreen(this);
        // The title is sent as the rule's label, so a rename counts only once saved.
        manager.saveCurrentTrigger("" + getSupportActionBar().getTitle(), m_finish_on_success);
    }

    /**
     * On failure the screen stays open with its edits and shows a snackbar.
     */
    private final SingleAsyncOperationRunnable m_finish_on_success = new SingleAsyncOperationRunnable()
    {
        @Override
        public void run(boolean success, String oid, EPError error)
        {
            EDialogHelper.hideLoadingScreen(m_loading_dialog);
            if (success)
            {
                finish();
            } else
            {
                Snackbar.make(m_rv_conditions, R.string.smart_save_error, Snackbar.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onConditionClick(int position)
    {
        // The add row reports the position after the last condition.
        if (position >= 0 && position < SmartEditManager.getInstance().getConditions().size())
        {
            // Passing the index makes SmartConditionActivity replace that entry instead of adding
            // one.
            startActivityForResult(new Intent(this, SmartConditionActivity.class).putExtra(SmartConditionActivity.EXTRA_POSITION, position),
                    INTENT_REQUEST_CODE_CONDITION);
        }
    }

    @Override
    public void onDeleteClick(int position)
    {
        // A negative position removes nothing; removal goes by index in the manager's list.
        if (position >= 0)
        {
            SmartEditManager.getInstance().getConditions().remove(position);
            m_conditions_adapter.notifyDataSetChanged();
        }
    }

    /**
     * The condition list's add row.
     */
    @Override
    public void onAddClick()
    {
        // Without a position extra the condition screen reads -1 and adds a new condition.
        startActivityForResult(new Intent(this, SmartConditionActivity.class), INTENT_REQUEST_CODE_CONDITION);
    }

    private final SmartActionAdapter.OnTriggerElementClickListener m_action_listener = new SmartActionAdapter.OnTriggerElementClickListener()
    {
        @Override
        public void onAddClick()
        {
            // SmartAddActionActivity adds the chosen effect to the manager's list and closes;
            // onResume then shows it.
            startActivityForResult(new Intent(SmartDetailActivity.this, SmartAddActionActivity.class), INTENT_REQUEST_CODE_ACTION);
        }

        /**
         * An action is changed by deleting it and adding another.
         */
        @Override
        public void onActionClick(int index, Effects effect, int real_index)
        {
        }

        @Override
        public void onDeleteClick(int index, Effects effect, int real_index)
        {
            // real_index is the index into the manager's effects; a negative value removes
            // nothing.
            if (real_index >= 0)
            {
                SmartEditManager.getInstance().getEffects().remove(real_index);
                m_actions_adapter.notifyDataSetChanged();
            }
        }
    };
}
