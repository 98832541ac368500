/*
 * Holds one history record of an execution, filled from a JSON object or through setters, plus a
 * list of the commands that belong to it. The id, time and label fields are inherited and are
 * assigned here alongside this class's own state, type, subtype, metadata, source and action-group
 * fields. The command list starts out null and is created by the first addCommand or addCommands
 * call. Two records are equal when their ids match ignoring case, and clone delegates to the
 * superclass.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HistoryExecution extends DashBoardEntry implements Cloneable
{
    /**
     * The Class object itself rather than a string, so any logging that uses it sees the class
     * rather than a fixed text.
     */
    public static final Class<HistoryExecution> TAG = HistoryExecution.class;
    protected String state;
    protected String type;
    protected String subType;
    protected String metaData;
    protected String source;
    protected String actionGroupOid;
    protected String actionGroupMetaData;
    private List<HistoryCommand> historyCommand;

    /**
     * Constant strings for the type and subType fields; nothing in this class compares against
     * them, so callers match them against getType and getSubType.
     */
    public final static String TYPE_RAW_TRIGGER = "Raw trigger";
    public final static String TYPE_PLANNING = "Planning";
    public final static String TYPE_IMMEDIATE_EXECUTION = "Immediate execution";
    public final static String TYPE_WEEKLY_PLANNING = "Weekly planning";
    public final static String SUB_TYPE_TIME_TRIGGER = "TIME_TRIGGER";
    public final static String SUB_TYPE_MANUAL_CONTROL = "MANUAL_CONTROL";
    public final static String SUB_TYPE_ACTION_GROUP = "ACTION_GROUP";

    public HistoryExecution()
    {

    }

    /**
     * With null input every field keeps its default: null strings and a time of 0. Otherwise
     * org.json's optString gives "" and optLong gives 0 for absent keys. The JSON key names differ
     * from the field names: executionType goes to type, and actionGroupOID goes to actionGroupOid.
     */
    public HistoryExecution(@Nullable JSONObject jsonHistoryExecution)
    {
        if (jsonHistoryExecution == null)
            return;

        id = jsonHistoryExecution.optString("id");
        time = jsonHistoryExecution.optLong("eventTime");
        state = jsonHistoryExecution.optString("state");
        type = jsonHistoryExecution.optString("executionType");
        subType = jsonHistoryExecution.optString("executionSubType");
        label = jsonHistoryExecution.optString("label");
        metaData = jsonHistoryExecution.optString("metaData");
        // The explicit "" default matches what optString already returns for a missing key.
        source = jsonHistoryExecution.optString("source", "");
        actionGroupOid = jsonHistoryExecution.optString("actionGroupOID");
        actionGroupMetaData = jsonHistoryExecution.optString("actionGroupMetadata");
    }

    /**
     * Creates the list on first use. Duplicates are not checked, so adding the same command twice
     * stores it twice.
     */
    public void addCommand(HistoryCommand command)
    {
        if (historyCommand == null)
            historyCommand = new ArrayList<>();
        historyCommand.add(command);
    }

    /**
     * A null argument is ignored and leaves the list as it was, even if the list is still null.
     * Otherwise the elements are appended in order after any existing ones.
     */
    public void addCommands(@Nullable List<HistoryCommand> commands)
    {
        if (commands == null)
            return;
        if (historyCommand == null)
            historyCommand = new ArrayList<>();
        historyCommand.addAll(commands);
    }

    /**
     * Swaps in a new empty list instead of emptying the old one, so a list obtained earlier from
     * getHistoryCommand keeps its contents.
     */
    public void clearCommands()
    {
        historyCommand = new ArrayList<>();
    }

    /**
     * Returns the live list, so changes made through it affect this record. It stays null until a
     * command is added, clearCommands runs or a list is set.
     */
    @Nullable
    public List<HistoryCommand> getHistoryCommand()
    {
        return historyCommand;
    }

    /**
     * Keeps the caller's list by reference. Passing null puts the record back in its initial
     * state, and the next addCommand creates a fresh list.
     */
    public void setHistoryCommand(List<HistoryCommand> historyCommand)
    {
        this.historyCommand = historyCommand;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public void setId(String id)
    {
        this.id = id;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getSubType()
    {
        return subType;
    }

    public void setSubType(String subType)
    {
        this.subType = subType;
    }

    @Override
    public String getLabel()
    {
        return label;
    }

    @Override
    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getMetaData()
    {
        return metaData;
    }

    public void setMetaData(String metaData)
    {
        this.metaData = metaData;
    }

    public String getActionGroupOid()
    {
        return actionGroupOid;
    }

    public void setActionGroupOid(String actionGroupOid)
    {
        this.actionGroupOid = actionGroupOid;
    }

    public String getActionGroupMetaData()
    {
        return actionGroupMetaData;
    }

    public void setActionGroupMetaData(String actionGroupMetaData)
    {
        this.actionGroupMetaData = actionGroupMetaData;
    }

    @NonNull
    public String getSource()
    {
        return source;
    }

    /**
     * Matches on the other record's id ignoring case, so "ab" equals "AB". The result is false
     * when the other id is null, and any non-HistoryExecution argument is never equal.
     */
    @Override
    public boolean equals(@Nullable Object obj)
    {
        return obj instanceof HistoryExecution && ((HistoryExecution) obj).getId() != null && ((HistoryExecution) obj).getId().equalsIgnoreCase(id);
    }

    /**
     * Returns null when super.clone throws CloneNotSupportedException, so callers must handle a
     * null result.
     */
    @Nullable
    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        } catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
