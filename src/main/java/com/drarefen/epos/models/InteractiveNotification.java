/*
 * Holds an interactive notification read once from a JSON object: its text, subject, oid, an
 * integer action mask and two long timestamps, each with a matching getter and setter.
 */
package com.drarefen.epos.models;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class InteractiveNotification
{
    private int actionMask;
    private String text;
    private String subject;
    private String oid;
    private long date;
    private long expirationDate;

    /**
     * With null input the strings stay null and the numbers stay 0. Otherwise a missing string key
     * becomes "" and a missing numeric key becomes 0, following org.json's opt* defaults.
     */
    public InteractiveNotification(@Nullable JSONObject jsonInteractiveNotification)
    {
        if (jsonInteractiveNotification == null)
            return;

        // Stored exactly as received; this class does not interpret the mask's individual bits.
        actionMask = jsonInteractiveNotification.optInt("actionMask");
        text = jsonInteractiveNotification.optString("text");
        subject = jsonInteractiveNotification.optString("subject");
        oid = jsonInteractiveNotification.optString("oid");
        date = jsonInteractiveNotification.optLong("date");
        expirationDate = jsonInteractiveNotification.optLong("expirationDate");
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getSubject()
    {
        return subject;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public String getOid()
    {
        return oid;
    }

    public void setOid(String oid)
    {
        this.oid = oid;
    }

    public int getActionMask()
    {
        return actionMask;
    }

    public void setActionMask(int actionMask)
    {
        this.actionMask = actionMask;
    }

    public long getDate()
    {
        return date;
    }

    public void setDate(long date)
    {
        this.date = date;
    }

    public long getExpirationDate()
    {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate)
    {
        this.expirationDate = expirationDate;
    }
}
