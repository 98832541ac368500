/*
 * Shows a smart scenario's actions, one row per action plus a final cell holding an add button,
 * and reports add, action and delete taps to one listener. Rows are counted with
 * RemoteEffectsAdapter.countRows and bound by walking the effects in the same order, so a row maps
 * to the same effect in both. The position after the last action row is the add cell. A local
 * action row shows a command description and state-based drawables, an oid-only group shows its
 * name, and a default trigger with emails shows the email alert. Taps resolve the row's effect and
 * its list index before calling the listener.
 */
package com.drarefen.kizyplay.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.helpers.CommandHelper;
import com.drarefen.app.models.KizyAction;
import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Effects;
import com.drarefen.kizyplay.R;

import java.util.ArrayList;
import java.util.List;

public class SmartActionAdapter extends RecyclerView.Adapter<SmartActionAdapter.TriggerViewHolder>
{
    /**
     * The caller's list itself, not a copy. setListTriggersEffects swaps the reference without
     * notifying.
     */
    private List<Effects> m_list_triggers;
    private Context m_context;
    private OnTriggerElementClickListener m_listener;

    public SmartActionAdapter(Context context)
    {
        this.m_context = context;
        m_list_triggers = new ArrayList<>();
    }

    public void setListTriggersEffects(List<Effects> list_triggers)
    {
        this.m_list_triggers = list_triggers;
    }

    @NonNull
    @Override
    public TriggerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(m_context).inflate(R.layout.item_smart_trigger, parent, false);
        return new TriggerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TriggerViewHolder holder, int position)
    {
        // The last position is the "add" cell
        if(position != getItemCount() - 1)
        {
            // One holder can serve as an action row or as the add cell, so visibility, text and
            // icon are reset before binding. A row whose effect yields nothing stays blank.
            holder.showTrigger(true);
            holder.setEffectText(null);
            holder.setIcon((Drawable) null, (Drawable) null);
            // For example, with [A: group with 2 local actions, B: default trigger with emails],
            // getItemCount is 4. Rows 0 and 1 bind A's actions, row 2 binds B as an email row, and
            // row 3 is the add cell.
            int comp = 0;
            for(Effects effect : m_list_triggers)
            {
                if (effect.getType() == Effects.EffectType.ActionGroupEffect)
                {
                    if (effect.getLocalActionGroup() != null && effect.getLocalActionGroup().getActions() != null)
                    {
                        for (Action local_action : effect.getLocalActionGroup().getActions())
                        {
                            if (comp == position)
                            {
                                String device_url = local_action.getDeviceUrl();
                                InstallerDevice installerDevice = (InstallerDevice) DeviceManager.getInstance().getDeviceByUrl(device_url);
                                if (installerDevice != null)
                                {
                                    // Wraps the local action so CommandHelper can describe it for
                                    // this device. The background and icon drawables come from the
                                    // device for this action.
                                    KizyAction kizyAction = new KizyAction(local_action, -1, -1, -1);
                                    holder.setEffectText(CommandHelper.getExplicitCommand(m_context, kizyAction, (Device) installerDevice));
                                    holder.setIcon(installerDevice.getBackgroundAtState(m_context, local_action, false), installerDevice.getIconAtState(m_context, local_action));
                                }
                                // Returns even when no device is found, leaving the row blank.
                                return;
                            }
                            comp++;
                        }
                    }
                    else if (effect.getActionGroupOid() != null)
                    {
                        if (comp == position)
                        {
                            holder.setIcon(R.color.scenario_main_color, R.drawable.ic_scenario_play);
                            String actionGroupOID = effect.getActionGroupOid();
                            holder.setEffectText(ActionGroupManager.getInstance().getActionGroupById(actionGroupOID).getActionGroupName());
                            return;
                        }
                        comp++;
                    }
                }
                else if(effect.getType() == Effects.EffectType.DefaultTriggerEffect)
                {
                    if (comp == position)
                    {
                        // Email rows get both the alert color and the alert's name as text. A
                        // default trigger without email ids still takes a row but stays blank.
                        if(effect.getEmailIds() != null && effect.getEmailIds().size() > 0)
                        {
                            holder.setIcon(SmartAlertAdapter.AlertType.email.getColor(), 0);
                            holder.setEffectText(m_context.getString(SmartAlertAdapter.AlertType.email.getName()));
                        }
                        return;
                    }
                    comp++;
                }
            }
        }
        else
        {
            holder.showTrigger(false);
        }
    }

    @Override
    public int getItemCount()
    {
        // The +1 is the add cell, so an empty or null list still shows one item.
        return RemoteEffectsAdapter.countRows(m_list_triggers) + 1;
    }

    /**
     * Same walk as in RemoteEffectsAdapter, except that a default trigger with no email ids
     * returns null, matching the blank row that bind leaves for it. The add cell's position and
     * NO_POSITION match nothing and also return null. In the example, rows 0 and 1 give A, row 2
     * gives B and row 3 gives null.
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
                    if(effect.getEmailIds() != null && effect.getEmailIds().size() > 0)
                    {
                        return effect;
                    }
                    else
                    {
                        return null;
                    }
                }
                comp_pos++;
            }
        }
        return null;
    }

    /**
     * Identity search, so only the very object from the list matches. A null effect gives -1.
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

    protected class TriggerViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * These two containers swap visibility through showTrigger: the card for an action row,
         * the linear layout for the add button.
         */
        private LinearLayout m_ll_add_condition_container;
        private CardView m_cv_condition_container;
        private DefaultCircleView m_img_effect;
        private TextView m_effect_text;
        private ImageView m_btn_delete_trigger;
        private Button m_scenario_add_equipment_button;

        public TriggerViewHolder(View itemView)
        {
            super(itemView);

            m_cv_condition_container = itemView.findViewById(R.id.cv_condition_container);
            m_ll_add_condition_container = itemView.findViewById(R.id.ll_add_condition_container);
            m_img_effect = itemView.findViewById(R.id.img_effect);
            m_effect_text = itemView.findViewById(R.id.effect_text);
            m_btn_delete_trigger = itemView.findViewById(R.id.btn_delete_trigger);
            m_scenario_add_equipment_button = itemView.findViewById(R.id.scenario_add_equipment_button);

            // The add button ignores the position and only calls onAddClick.
            m_scenario_add_equipment_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    notifyBtnAddClick();
                }
            });

            m_btn_delete_trigger.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(m_listener != null)
                    {
                        // On the add cell, a blank default trigger row or an unbound holder, this
                        // yields a null effect and a real index of -1.
                        Effects effect = getEffectFromPosition(getAdapterPosition());
                        m_listener.onDeleteClick(getAdapterPosition(), effect, getRealEffectPosition(effect));
                    }
                }
            });

            // The whole card, not just the icon, raises onActionClick.
            m_cv_condition_container.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(m_listener != null)
                    {
                        Effects effect = getEffectFromPosition(getAdapterPosition());
                        m_listener.onActionClick(getAdapterPosition(), effect, getRealEffectPosition(effect));
                    }
                }
            });
        }

        /**
         * Exactly one container is visible at a time: the card for action rows, or the add
         * container otherwise.
         */
        public void showTrigger(boolean showTrigger)
        {
            m_cv_condition_container.setVisibility((showTrigger) ? View.VISIBLE : View.GONE);
            m_ll_add_condition_container.setVisibility((!showTrigger) ? View.VISIBLE : View.GONE);
        }

        public void setEffectText(CharSequence effectText)
        {
            m_effect_text.setText(effectText);
        }

        /**
         * Resource id overload, used for the scenario and email icons. No tint is applied.
         */
        public void setIcon(int color, int icon)
        {
            m_img_effect.setBackgroundColorResource(color);
            m_img_effect.setImageResource(icon);
        }

        /**
         * Drawable overload, used for device state drawables and, with nulls, to clear the icon
         * before binding.
         */
        public void setIcon(Drawable color, Drawable icon)
        {
            m_img_effect.setBackgroundCircleDrawable(color);
            m_img_effect.setImageDrawable(icon);
        }
    }

    public void setOnElementClickListener(OnTriggerElementClickListener listener)
    {
        m_listener = listener;
    }

    private void notifyBtnAddClick()
    {
        if(m_listener != null)
        {
            m_listener.onAddClick();
        }
    }

    /**
     * index is the row position and real_index the effect's list index. effect can be null and
     * real_index -1 for rows that do not resolve to an effect, such as a default trigger without
     * email ids.
     */
    public interface OnTriggerElementClickListener
    {
        void onAddClick();
        void onActionClick(int index, Effects effect, int real_index);
        void onDeleteClick(int index, Effects effect, int real_index);
    }
}
