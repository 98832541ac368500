/*
 * Shows a trigger's effects as a flat list of rows, where one effect can expand into several rows.
 * Effect and delete taps are reported with both the row index and the effect's index in the list.
 * countRows, onBindViewHolder and getEffectFromPosition walk the effects in the same order with
 * the same counting, so a row position maps to the same effect in each; countRows also sizes
 * SmartActionAdapter. The effects list is the caller's own, not a copy. A click resolves its
 * effect with getEffectFromPosition and that effect's list index with getRealEffectPosition before
 * calling the listener.
 */
package com.drarefen.kizyplay.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Effects;
import com.drarefen.kizyplay.R;

import java.util.ArrayList;
import java.util.List;

public class RemoteEffectsAdapter extends RecyclerView.Adapter<RemoteEffectsAdapter.TriggerViewHolder>
{
    protected Context m_context = null;
    /**
     * The caller's list itself. Entries the caller adds or removes show up at the next count or
     * bind.
     */
    private List<Effects> m_list_triggers = null;
    private OnTriggerElementClickListener m_listener;

    public RemoteEffectsAdapter(Context context)
    {
        this.m_context = context;
        m_list_triggers = new ArrayList<>();
    }

    /**
     * Keeps the reference rather than copying it, and sends no notify.
     */
    public void setListTriggersEffects(List<Effects> mListTriggers)
    {
        this.m_list_triggers = mListTriggers;
    }

    @NonNull
    @Override
    public TriggerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(m_context).inflate(R.layout.item_remote_effect, parent, false);
        return new TriggerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TriggerViewHolder holder, int position)
    {
        // Walks the effects in the same order and with the same counting as getEffectFromPosition,
        // so a row and the effect reported on click stay in step. The first match binds the row
        // and returns. A recycled holder keeps the text and icon of its last row, so both are
        // cleared first.
        holder.setText("");
        holder.m_img_effect.setBackgroundCircleDrawable(null);
        holder.m_img_effect.setImageDrawable(null);
        int comp = 0;
        for(Effects effect : m_list_triggers)
        {
            if (effect.getType() == Effects.EffectType.ActionGroupEffect)
            {
                if(effect.getLocalActionGroup() != null && effect.getLocalActionGroup().getActions() != null)
                {
                    for(Action local_action : effect.getLocalActionGroup().getActions())
                    {
                        if(comp == position)
                        {
                            // The device found for the action's URL is cast to InstallerDevice
                            // and, when present, gives the row its label and icon. When no device
                            // is found, the row keeps its cleared text and icon, but the walk
                            // still stops at this row.
                            String device_url = local_action.getDeviceUrl();
                            InstallerDevice installerDevice = (InstallerDevice) DeviceManager.getInstance().getDeviceByUrl(device_url);
                            if(installerDevice != null)
                            {
                                holder.setText(((Device) installerDevice).getLabel());
                                holder.setIcon(installerDevice.getBackgroundColor(), installerDevice.getIcon(false));
                            }
                            return;
                        }
                        comp++;
                    }
                }
                else if(effect.getActionGroupOid() != null)
                {
                    // A group known only by its oid takes one row: the play icon on the scenario
                    // color, with the group's name from ActionGroupManager.
                    if(comp == position)
                    {
                        holder.setIcon(R.color.scenario_main_color,R.drawable.ic_scenario_play);
                        String actionGroupOID = effect.getActionGroupOid();
                        holder.setText(ActionGroupManager.getInstance().getActionGroupById(actionGroupOID).getActionGroupName());
                        return;
                    }
                    comp++;
                }
            }
            else
            {
                if(effect.getType() == Effects.EffectType.DefaultTriggerEffect)
                {
                    if(comp == position)
                    {
                        // A default trigger with at least one email id shows the email alert color
                        // with icon id 0 and no text. With no email ids, the row stays blank.
                        if(effect.getEmailIds() != null && effect.getEmailIds().size() > 0)
                        {
                            holder.setIcon(SmartAlertAdapter.AlertType.email.getColor(), 0);
                        }

                        return;
                    }
                    comp++;
                }
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return countRows(m_list_triggers);
    }

    /**
     * One row per local action, one for an oid-only group and one for a default trigger. Also
     * counts SmartActionAdapter's rows, which are bound the same way.
     */
    static int countRows(List<Effects> effects)
    {
        // For example, effects [A: group with 3 local actions, B: oid-only group, C: default
        // trigger] give 3 + 1 + 1 = 5 rows: 0 to 2 for A, 3 for B and 4 for C. An action group
        // with neither local actions nor an oid adds nothing, as does an effect of any other type.
        // A null list counts as 0.
        int comp = 0;
        if(effects != null)
        {
            for(Effects effect : effects)
            {
                if(effect.getType() == Effects.EffectType.ActionGroupEffect)
                {
                    if(effect.getLocalActionGroup() != null && effect.getLocalActionGroup().getActions() != null)
                    {
                        comp += effect.getLocalActionGroup().getActions().size();
                    }
                    else if(effect.getActionGroupOid() != null)
                    {
                        comp += 1;
                    }
                }
                else if(effect.getType() == Effects.EffectType.DefaultTriggerEffect)
                {
                    comp += 1;
                }
            }
        }
        return comp;
    }

    /**
     * Returns the effect that owns the given row; every row of one local group returns that same
     * effect. In the example above, row 2 gives A and row 4 gives C. A position past the last row,
     * or NO_POSITION (-1), matches nothing and gives null.
     */
    private Effects getEffectFromPosition(int position)
    {
        int comp_pos = 0;
        for(Effects effect : m_list_triggers)
        {
            if(effect.getType() == Effects.EffectType.ActionGroupEffect)
            {
                if(effect.getLocalActionGroup() != null && effect.getLocalActionGroup().getActions() != null)
                {
                    for(Action action : effect.getLocalActionGroup().getActions())
                    {
                        if(comp_pos == position)
                        {
                            return effect;
                        }
                        comp_pos++;
                    }
                }
                else if(effect.getActionGroupOid() != null)
                {
                    if(comp_pos == position)
                    {
                        return effect;
                    }
                    comp_pos++;
                }
            }
            else if (effect.getType() == Effects.EffectType.DefaultTriggerEffect)
            {
                if(comp_pos == position)
                {
                    return effect;
                }
                comp_pos++;
            }
        }
        return null;
    }

    /**
     * Finds the effect by identity (==), not equals, so a distinct but equal object is not found.
     * A null effect from an unmatched row gives -1. In the example, B sits at index 1 while its
     * row is 3, which is why listeners receive both numbers.
     */
    private int getRealEffectPosition(Effects effect)
    {
        for(int i = 0; i < m_list_triggers.size(); i++)
        {
            Effects currEffect = m_list_triggers.get(i);
            if(effect == currEffect)
            {
                return i;
            }
        }
        return -1;
    }

    class TriggerViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Protected so the outer onBindViewHolder can clear its drawables directly.
         */
        protected DefaultCircleView m_img_effect;
        private ImageView m_btn_delete_trigger;
        private TextView m_tv_effect_name;

        private View m_current_view;

        public TriggerViewHolder(View itemView)
        {
            super(itemView);
            this.m_current_view = itemView;

            m_img_effect = m_current_view.findViewById(R.id.img_effect);
            m_btn_delete_trigger = m_current_view.findViewById(R.id.btn_delete_trigger);
            m_tv_effect_name = m_current_view.findViewById(R.id.tv_effect_name);

            // Only the circle icon raises an effect click, not the whole row.
            m_img_effect.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(m_listener != null)
                    {
                        // For an unbound holder, the adapter position is NO_POSITION, which yields
                        // a null effect and a real index of -1. The listener receives these values
                        // as they are.
                        Effects effect = getEffectFromPosition(getAdapterPosition());
                        m_listener.onEffectClick(getAdapterPosition(), effect, getRealEffectPosition(effect));
                    }
                }
            });

            // Delete passes the same three values. This adapter neither removes the effect nor
            // notifies the RecyclerView here.
            m_btn_delete_trigger.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(m_listener != null)
                    {
                        Effects effect = getEffectFromPosition(getAdapterPosition());
                        m_listener.onDeleteClick(getAdapterPosition(), effect, getRealEffectPosition(effect));
                    }
                }
            });
        }

        /**
         * Color and icon are resource ids, and the image is tinted white on every call. Email rows
         * pass icon id 0.
         */
        protected void setIcon(int color, int icon)
        {
            m_img_effect.setBackgroundColorResource(color);
            m_img_effect.setImageResource(icon);
            m_img_effect.setTintImage(ContextCompat.getColor(this.itemView.getContext(), R.color.white));
        }

        private void setText(String text)
        {
            m_tv_effect_name.setText(text);
        }
    }

    public void setOnElementClickListener(OnTriggerElementClickListener listener)
    {
        m_listener = listener;
    }

    /**
     * index is the row position and real_index is the effect's index in the list. effect can be
     * null and real_index -1 when the row matches no effect.
     */
    public interface OnTriggerElementClickListener
    {
        void onDeleteClick(int index, Effects effect, int real_index);
        void onEffectClick(int index, Effects effect, int real_index);
    }
}
