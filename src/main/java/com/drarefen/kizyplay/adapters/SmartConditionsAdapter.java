package com.drarefen.kizyplay.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.device.overkiz.ContactSensor;
import com.drarefen.epos.device.overkiz.CumulativeElectricPowerConsumptionSensor;
import com.drarefen.epos.device.overkiz.LuminanceSensor;
import com.drarefen.epos.device.overkiz.OccupancySensor;
import com.drarefen.epos.device.overkiz.SmokeSensor;
import com.drarefen.epos.device.overkiz.TemperatureSensor;
import com.drarefen.epos.device.overkiz.WaterDetectionSensor;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.StaticDeviceStateCondition;
import com.drarefen.kizyplay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adaptateur pour afficher la liste des conditions, suivie d'un bouton d'ajout
 */
public class SmartConditionsAdapter extends RecyclerView.Adapter<SmartConditionsAdapter.ConditionViewHolder>
{

    /**
     * Interface d'écouteur des évènements click de l'adapter
     */
    public interface OnConditionElementClickListener
    {

        /**
         * Indique qu'une ligne a été clickée
         * @param position The clicked element position
         */
        void onConditionClick(final int position);

        /**
         * Indique qu'on a cliqué sur le bouton de suppression
         * @param position The deleted element position
         */
        void onDeleteClick(final int position);

        /**
         * Indique qu'on a cliqué sur le boutton d'ajout
         */
        void onAddClick();
    }

    /**
     * Le context
     */
    protected Context m_context;

    /**
     * La liste des conditions à afficher
     */
    protected List<StaticDeviceStateCondition> m_list_conditions;

    /**
     * L'écouteur des évènements click sur la liste des conditions
     */
    protected OnConditionElementClickListener m_listener;

    /**
     * Constructeur de la classe
     * @param context The context
     */
    public SmartConditionsAdapter(final Context context)
    {
        // The list starts empty, so before setListConditions is called getItemCount returns 1 and
        // only the add button row is shown.
        this.m_context = context;
        this.m_list_conditions = new ArrayList<>();
    }

    /**
     * Permet de définir la liste des conditions à afficher
     * @param list_of_devices the conditions to display
     */
    public void setListConditions(final List<StaticDeviceStateCondition> list_of_devices)
    {
        // The list is kept as given and is not copied, and no notify call is made here, so the
        // caller must notify the adapter after changing it. It must not be null, because
        // getItemCount calls size() on it.
        m_list_conditions = list_of_devices;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ConditionViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(m_context).inflate(R.layout.item_smart_condition, parent, false);
        return new ConditionViewHolder(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(final ConditionViewHolder holder, int position)
    {
        // La dernière ligne affiche le bouton d'ajout
        int c_last_position = getItemCount() - 1;
        // The last position equals the list size and has no condition behind it. Because of this,
        // get(position) below is only reached for indices 0 to size - 1.
        if(position == c_last_position)
        {
            holder.showCondition(false);
        } else {
            holder.showCondition(true);
            StaticDeviceStateCondition condition = m_list_conditions.get(position);
            // Precondition: every condition device URL must resolve to an InstallerDevice, or this
            // cast throws ClassCastException.
            final InstallerDevice element_model = (InstallerDevice)
                    DeviceManager.getInstance().getDeviceByUrl(condition.getDeviceUrl());
            // Only the first value is read. A condition with an empty value list throws here.
            String state_value = condition.getValues().get(0);
            String text_value;
            String condition_type_name = null;
            CommandParameter parameter = null;
            // Each branch sets the command name, an optional parameter and the displayed text. The
            // command and parameter only feed the Action used to pick the icon below.
            if(element_model instanceof TemperatureSensor)
            {
                condition_type_name = "core:TemperatureState";
                parameter = new CommandParameter(state_value, "1");
                text_value = m_context.getString(R.string.device_x_degrees_celcius, state_value);
                // For Kelvin sensors the text becomes a bare number in Celsius, truncated toward
                // zero. For example, "300" gives 300 - 273.15 = 26.85, shown as "26".
                if(((TemperatureSensor)element_model).getTemperatureMeasureType() ==
                        EPOSDevicesStates.TemperatureMeasuredType.KELVIN)
                    text_value = String.valueOf((int) (Float.parseFloat(condition.getValues().get(0)) - 273.15f));

            } else if(element_model instanceof LuminanceSensor)
            {
                condition_type_name = "core:LuminanceState";
                parameter = new CommandParameter(state_value, "1");
                text_value = m_context.getString(R.string.device_x_lux, state_value);
            } else
            if(element_model instanceof CumulativeElectricPowerConsumptionSensor)
            {
                condition_type_name = "core:ElectricEnergyConsumptionState";
                parameter = new CommandParameter(state_value, "1");
                // Integer.valueOf throws NumberFormatException if the value is not an integer.
                // Example: 2500 is shown through device_x_khw as 2, because integer division
                // truncates, and 999 through device_x_hw. Exactly 1000 is shown as the raw string
                // with no unit.
                int value = Integer.valueOf(state_value);
                if(value > 1000)
                    text_value = m_context.getString(R.string.device_x_khw, (value / 1000));
                else if(value < 1000)
                    text_value = m_context.getString(R.string.device_x_hw, value);
                else
                    text_value = state_value;
            } else if(element_model instanceof ContactSensor)
            {
                condition_type_name = "core:ContactState";
                parameter = new CommandParameter(state_value, "1");
                // Any value other than "open" is shown as contact.
                if(state_value.equals("open"))
                    text_value = m_context.getString(R.string.sensor_no_contact);
                else
                    text_value = m_context.getString(R.string.sensor_contact);
            } else if(element_model instanceof SmokeSensor)
            {
                condition_type_name = "core:SmokeState";
                parameter = new CommandParameter(state_value, "3");
                if(state_value.equals("detected"))
                    text_value = m_context.getString(R.string.sensor_detected_smoke);
                else
                    text_value = m_context.getString(R.string.sensor_not_detected_smoke);
            } else if(element_model instanceof OccupancySensor)
            {
                condition_type_name = "core:OccupancyState";
                parameter = new CommandParameter(state_value, "3");
                if(state_value.equals("personInside"))
                    text_value = m_context.getString(R.string.sensor_detected);
                else
                    text_value = m_context.getString(R.string.sensor_not_detected);
            } else if(element_model instanceof WaterDetectionSensor)
            {
                condition_type_name = "core:WaterDetectionState";
                parameter = new CommandParameter(state_value, "1");
                if(state_value.equals("detected"))
                    text_value = m_context.getString(R.string.sensor_detected_water_leak);
                else
                    text_value = m_context.getString(R.string.sensor_not_detected_water_leak);
            } else
            {
                // For unknown device types the state value itself is used as the command name,
                // with no parameter, and is shown as the text.
                condition_type_name = state_value;
                parameter = null;
                text_value =  state_value;
            }

            String text_condition_full = null;
            // Any operator other than LOWER_THAN and GREATER_THAN is displayed as "equals".
            if(condition.getOperator() == StaticDeviceStateCondition.Operator.LOWER_THAN)
                text_condition_full = m_context.getResources()
                        .getString(R.string.smart_x_lower_than_y, ((Device)element_model).getLabel(), text_value);
            else if(condition.getOperator() == StaticDeviceStateCondition.Operator.GREATER_THAN)
                text_condition_full = m_context.getResources()
                        .getString(R.string.smart_x_greater_than_y, ((Device)element_model).getLabel(), text_value);
            else
                text_condition_full = m_context.getResources()
                        .getString(R.string.smart_x_equals_to_y, ((Device)element_model).getLabel(), text_value);

            holder.setText(text_condition_full);

            // This Action is never executed here. It only describes the state whose background and
            // icon are shown.
            Action action = new Action(condition.getDeviceUrl());
            Command command = new Command();
            command.setCommandName(condition_type_name);
            if(parameter != null)
                command.addParameter(parameter);
            action.addCommand(command);

            float size = 12;
            // Converts 12dp to pixels for the current density. For example, a density of 2.0 gives
            // 24px.
            float _12dp = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, size, holder.itemView.getResources().getDisplayMetrics());

            holder.setIcon(element_model.getBackgroundAtState(m_context, action, false),
                    element_model.getIconAtState(m_context, action));
            // Both branches set the padding, because holders are recycled and would otherwise keep
            // the padding of a previously bound row.
            if(element_model.hasBorderOnLists())
            {
                holder.m_img_condition.setInnerPadding((int) _12dp);
            } else
            {
                holder.m_img_condition.setInnerPadding(0);
            }


        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount()
    {
        // The extra row is the add button, always the last one.
        return m_list_conditions.size() + 1;
    }

    /**
     * Permet de définir un écouteur des évènements click sur la liste
     * @param listener the listener
     */
    public void setOnElementClickListener(final OnConditionElementClickListener listener)
    {
        m_listener = listener;
    }

    /**
     * Permet de notifier un appuis sur le bouton d'ajout à la métode {@link OnConditionElementClickListener#onAddClick()}
     */
    private void notifyBtnAddClick()
    {
        // The listener is optional. Clicks are dropped while none is set.
        if(m_listener != null)
        {
            m_listener.onAddClick();
        }
    }

    /**
     * Le ViewHolder de l'adapter liée à la RecyclerView
     */
    class ConditionViewHolder extends RecyclerView.ViewHolder
    {

        /**
         * La vue courante qui encapsule toutes les vues
         */
        private View m_current_view;

        private CardView m_cv_condition_container;
        private LinearLayout m_ll_add_condition_container;

        /**
         * L'icone courante à afficher
         */
        protected DefaultCircleView m_img_condition;

        /**
         * Le texte de la condition à afficher
         */
        private TextView m_condition_text;

        /**
         * La position de la ligne
         */
        private int m_position;

        /**
         * Le bouton de suppression
         */
        private ImageView m_delete_condition;

        /**
         * Le bouton d'ajout
         */
        private Button m_scenario_add_equipment_button;

        /**
         * Constructeur de la classe
         * @param view The row view (item_smart_condition layout)
         */
        public ConditionViewHolder(final View view)
        {
            super(view);
            m_current_view = view;
            m_cv_condition_container = m_current_view.findViewById(R.id.cv_condition_container);
            m_ll_add_condition_container = m_current_view.findViewById(R.id.ll_add_condition_container);
            m_img_condition = m_current_view.findViewById(R.id.img_condition);
            m_condition_text = m_current_view.findViewById(R.id.condition_text);
            m_delete_condition = m_current_view.findViewById(R.id.delete_condition);
            m_scenario_add_equipment_button = m_current_view.findViewById(R.id.scenario_add_equipment_button);
            // The listeners read m_listener at click time, so a listener set after the holders
            // were created still receives the clicks.
            m_scenario_add_equipment_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    notifyBtnAddClick();
                }
            });
            m_delete_condition.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the row is
                    // being laid out or removed. That value is passed through unchanged.
                    if(m_listener != null)
                        m_listener.onDeleteClick(getAdapterPosition());
                }
            });
            // This row listener is also attached on the add button row, where the reported
            // position equals the list size and matches no condition.
            m_current_view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(m_listener != null)
                        m_listener.onConditionClick(getAdapterPosition());
                }
            });

        }

        /**
         * Permet d'afficher soit la condition, soit le bouton d'ajout
         * @param bool {@code true} pour afficher la condition, {@code false} pour afficher le bouton d'ajout
         */
        public void showCondition(boolean bool)
        {
            // Exactly one of the two containers is visible at a time.
            m_cv_condition_container.setVisibility(bool ? View.VISIBLE : View.GONE);
            m_ll_add_condition_container.setVisibility(!bool ? View.VISIBLE : View.GONE);
        }

        /**
         * Permet de définir l'icone de l'équipement en attribuant la ressource icone et background
         * @param color_resource the background color ressource
         * @param icon_resource the icon resource
         */
        public void setIcon(final int color_resource, final int icon_resource)
        {
            m_img_condition.setBackgroundColorResource(color_resource);
            m_img_condition.setImageResource(icon_resource);
        }

        /**
         * Permet de définir l'icone de l'équipement en attribuant la reference de type drawable icone et background
         * @param background the background drawable
         * @param image the icon drawable
         */
        public void setIcon(final Drawable background, final Drawable image)
        {
            m_img_condition.setBackgroundCircleDrawable(background);
            m_img_condition.setImageDrawable(image);
        }

        /**
         * Permet de définir le texte de la condition affiché à l'écran
         * @param text The condition text
         */
        public void setText(final CharSequence text)
        {
            m_condition_text.setText(text);
        }

        /**
         * Permet de définir la position de la ligne
         * @param position The position of the viewholder
         */
        public void setPosition(final int position)
        {
            m_position = position;
        }

    }
}
