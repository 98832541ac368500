/*
 * Shows a dated history of executions as a list. setData turns the flat list of executions into
 * one row list, putting a null entry before each run of executions from a new calendar day, and
 * fills a parallel list of expand flags. Null entries are drawn as date headers, which take their
 * date from the entry after them. Other entries are drawn as execution rows. Each row has a
 * summary line, an icon, a source icon, an error marker and a container with one line per history
 * command, which the user can expand or collapse. That state is kept per position, so it survives
 * when rows are rebound.
 */
package com.drarefen.kizyplay.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.devices.INDimmerLight;
import com.drarefen.app.devices.INDimmerOnOff;
import com.drarefen.app.devices.INOnOffLight;
import com.drarefen.app.devices.INPositionableRollerShutter;
import com.drarefen.app.devices.INStatefulOnOff;
import com.drarefen.app.devices.INUpDownHorizontalAwning;
import com.drarefen.app.devices.INUpDownRollerShutter;
import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.helpers.CommandHelper;
import com.drarefen.app.models.KizyAction;
import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.PositionableRollerShutterWithLowSpeedManagement;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.EPSetupManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.HistoryCommand;
import com.drarefen.epos.models.HistoryCommandParameter;
import com.drarefen.epos.models.HistoryExecution;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.animation.CollapseAnimation;
import com.drarefen.kizyplay.animation.ExpandAnimation;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardViewHolder> {

    /**
     * Header rows are the null entries of m_list_execution, and execution rows are the non-null
     * ones.
     */
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_EXEC = 2;

    /**
     * Holds the executions with null entries as day headers. It stays null until setData runs.
     */
    private List<HistoryExecution> m_list_execution;
    /**
     * Runs parallel to m_list_execution with the same length and indices, and holds whether each
     * row's command container is expanded. Header entries always hold false.
     */
    private List<Boolean>   m_list_show_hide;
    private Context         m_context;

    public DashboardAdapter(Context context) {
        m_context = context;
        m_list_show_hide = new ArrayList<>();
    }

    /**
     * Compares each execution's day with the previous execution's day, not with all earlier days,
     * so the grouping depends on input order. For example, executions at 09:00 and 18:00 on one
     * day and 08:00 on the next day give [null, e1, e2, null, e3]. Every expand flag resets to
     * false.
     */
    public void setData(List<HistoryExecution> list){
        m_list_execution = new ArrayList<>();
        m_list_show_hide.clear();

        // The -1 sentinel makes the first execution always get a header.
        long last_date = -1;
        for(HistoryExecution exec : list){
            // Truncates the time to midnight in the default time zone, so executions on the same
            // local day share one value.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(exec.getTime());
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);

            if(last_date != -1){
                if(calendar.getTimeInMillis() != last_date){
                    m_list_execution.add(null);
                    m_list_show_hide.add(false);
                }
            }else{
                m_list_execution.add(null);
                m_list_show_hide.add(false);
            }

            last_date = calendar.getTimeInMillis();

            m_list_execution.add(exec);
            m_list_show_hide.add(false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(m_list_execution.get(position) == null)
            return VIEW_TYPE_HEADER;
        return VIEW_TYPE_EXEC;
    }

    @Override
    public DashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(viewType == VIEW_TYPE_EXEC)
            view = LayoutInflater.from(m_context).inflate(R.layout.item_dashboard_list, parent, false);
        else
            view = LayoutInflater.from(m_context).inflate(R.layout.item_dashboard_header, parent, false);
        return new DashboardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DashboardViewHolder holder, int position) {

        HistoryExecution exec = m_list_execution.get(position);
        if(exec == null) {
            // A header is always followed by an execution, because setData adds each header just
            // before an execution, so position+1 is in range.
            holder.setDate( m_list_execution.get(position+1).getTime());
        }else {

            holder.setTime(exec.getTime());
            // Clears the command lines left by the previous binding of a reused holder before new
            // ones are added.
            holder.getSubViewContainer().removeAllViews();

            // Only executions with an action group id and a sub type of ACTION_GROUP or
            // TIME_TRIGGER count as scenarios. Anything else is summarised from its first command.
            boolean isScenario = (exec.getActionGroupOid() != null && exec.getSubType() != null
                    && (exec.getSubType().equals("ACTION_GROUP") || exec.getSubType().equals("TIME_TRIGGER")));

            if (isScenario) {
                ActionGroup action_group = ActionGroupManager.getInstance().getActionGroupById(exec.getActionGroupOid());
                if(action_group != null) {
                    holder.setDescription(m_context.getString(R.string.dashboard_scenario_x, action_group.getActionGroupName()));
                }else{
                    holder.setDescription(m_context.getString(R.string.smart_scenario));
                }
                holder.setImage(R.color.scenario_main_color, R.drawable.ic_scenario_play);
            } else {
                // Only the first history command is used for the row summary. It needs at least
                // one command. A device that is no longer found leaves the description and the
                // image empty.
                InstallerDevice device = (InstallerDevice) DeviceManager.getInstance().getDeviceByUrl(exec.getHistoryCommand().get(0).getDeviceUrl());
                holder.setDescription(getMessageForDevice(device, exec.getHistoryCommand().get(0)));
                if(device != null)
                    holder.setImage(device.getBackgroundAtState(holder.itemView.getContext(), getActionFromHistoryCommand(exec.getHistoryCommand().get(0)),false), device.getIconAtState(m_context, getActionFromHistoryCommand(exec.getHistoryCommand().get(0))));
                else
                    holder.setImage(null, null);
            }

            for(HistoryCommand command : exec.getHistoryCommand())
                addSubViewInHolder(holder, command);

            // A missing type falls back to "immediate execution", which matches neither source
            // check below, so the source icon is hidden.
            String type = exec.getType();

            if(type == null)
                type = "immediate execution";

            type = type.toLowerCase();

            holder.showFrom(true);

            // Set display container state
            holder.hideContainer(m_list_show_hide.get(position));

            // Checks whether the lower-cased type is contained in the reference text, not the
            // reverse. So "raw trigger" and "trigger" both match, but "raw trigger x" does not.
            if("Raw trigger".toLowerCase().contains(type))
                holder.setImageFrom(R.drawable.dashboard_history_from_trigger);
            else if("Weekly planning".toLowerCase().contains(type))
                holder.setImageFrom(R.drawable.dashboard_history_from_calendar);
            else
                holder.showFrom(false);

            // Any state other than COMPLETED, including QUEUED_GATEWAY_SIDE, shows the error
            // marker.
            if(!exec.getState().equals("COMPLETED"))
                holder.showErrorIcon(true);
            else
                holder.showErrorIcon(false);

            // Non-scenario rows that completed or are queued on the gateway hide the more/less
            // button. Scenarios always keep it.
            if(!isScenario && (exec.getState().equals("COMPLETED") || exec.getState().equals("QUEUED_GATEWAY_SIDE"))){
                holder.m_ll_btn_more_less.setVisibility(View.GONE);
            }else{
                holder.m_ll_btn_more_less.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds one row per history command to the expandable container. The device icon is only set
     * when the device for the command's URL exists.
     */
    private void addSubViewInHolder(DashboardViewHolder holder, HistoryCommand command){

        View sub_view = LayoutInflater.from(m_context).inflate(R.layout.item_dashboard_history_command, holder.getSubViewContainer(), false);
        DefaultCircleView img_device    = sub_view.findViewById(R.id.img_dashboard);
        ImageView img_error             = sub_view.findViewById(R.id.img_error);
        TextView  tv_action             = sub_view.findViewById(R.id.tv_action);
        TextView  tv_error_message      = sub_view.findViewById(R.id.tv_error_message);

        InstallerDevice device = (InstallerDevice) DeviceManager.getInstance().getDeviceByUrl(command.getDeviceUrl());

        tv_action.setText(getMessageForDevice(device, command));
        // Only the exact value NO_FAILURE hides the error marker. getFailureType must not return
        // null here.
        if(command.getFailureType().equals("NO_FAILURE")) {
            img_error.setVisibility(View.GONE);
        }else{
            img_error.setVisibility(View.VISIBLE);
            // Looks up a string resource whose name is the lower-cased failure type. getIdentifier
            // returns 0 when there is no such resource, and then the generic error text is used.
            int id = m_context.getResources().getIdentifier(command.getFailureType().toLowerCase(Locale.ROOT), "string", m_context.getPackageName());
            tv_error_message.setText(id == 0 ? R.string.error : id);
        }
        if(device != null) {
            img_device.setBackgroundColorResource(device.getBackgroundColor());
            img_device.setImageDrawable(device.getIconAtState(m_context, getActionFromHistoryCommand(command)));
        }

        holder.getSubViewContainer().addView(sub_view);
    }

    /**
     * Rebuilds an Action with a single command from a history entry, so a device can pick its
     * state icon. Only the parameter values are copied, in their original order.
     */
    private Action getActionFromHistoryCommand(HistoryCommand command_history) {
        Action action = new Action(command_history.getDeviceUrl());
        Command command = new Command();
        command.setCommandName(command_history.getCommand());
        for(HistoryCommandParameter parameter_history : command_history.getParameters()){
            CommandParameter parameter = new CommandParameter();
            parameter.setValue(parameter_history.getValue());
            command.addParameter(parameter);
        }
        action.addCommand(command);

        return action;
    }

    /**
     * Builds the sentence "<category text with device label> <command text>". It returns an empty
     * string when the device is null.
     */
    private String getMessageForDevice(InstallerDevice device, HistoryCommand command_history){
        if(device == null)
            return "";
        String explicit_command = "";
        if(command_history != null) {
            Action action = new Action(command_history.getDeviceUrl());
            Command command = new Command();
            command.setCommandName(command_history.getCommand());
            for (HistoryCommandParameter parameter_history : command_history.getParameters()) {
                CommandParameter parameter = new CommandParameter();
                parameter.setValue(parameter_history.getValue());
                command.addParameter(parameter);
            }
            action.addCommand(command);
            KizyAction kizyAction = new KizyAction(action);

            // The wording for the dashboard comes first. The steps below run only when it is
            // empty.
            explicit_command = CommandHelper.getExplicitCommandNameForDashboard(m_context, command, (Device) device);

            if(explicit_command.isEmpty()) {
                // Both fallbacks run: the generic explicit command is used unless the device gives
                // a label for the action, and in that case the label wins.
                explicit_command = CommandHelper.getExplicitCommand(m_context, kizyAction, (Device) device).toString();

                Spannable spannable = device.getLabelForAction(m_context, action);
                if (spannable != null) {
                    String label = spannable.toString();
                    // Keeps the text after the first line break. For example, "Kitchen\nOn" gives
                    // "On". With no break, indexOf returns -1 and the whole label is kept.
                    explicit_command = label.substring(label.indexOf("\n") + 1, label.length());
                }
            }
        }

        // Device interfaces are checked in order, so a device matching several groups gets the
        // first group's wording. Devices matching none get the generic device wording.
        if(device instanceof INOnOffLight ||
                device instanceof INDimmerLight){
            return m_context.getString(R.string.dashboard_light_x, ((Device) device).getLabel())+ " "+ explicit_command;
        }else if (device instanceof INStatefulOnOff ||
                device instanceof INDimmerOnOff) {
            return m_context.getString(R.string.dashboard_plug_x, ((Device) device).getLabel())+ " "+ explicit_command;
        } else if (device instanceof INPositionableRollerShutter ||
                device instanceof INUpDownRollerShutter ||
                device instanceof PositionableRollerShutterWithLowSpeedManagement) {
            return m_context.getString(R.string.dashboard_rollershutter_x, ((Device) device).getLabel())+ " "+ explicit_command;
        } else if (device instanceof INUpDownHorizontalAwning) {
            return m_context.getString(R.string.dashboard_awning_x, ((Device) device).getLabel())+ " "+ explicit_command;
        } else if (device != null) {
            return m_context.getString(R.string.dashboard_device_x, ((Device) device).getLabel())+ " "+ explicit_command;
        }
        return "";
    }

    @Override
    public int getItemCount() {
        // Returns 0 before setData has been called, so an empty adapter draws nothing.
        if(m_list_execution != null)
            return m_list_execution.size();
        return 0;
    }

    /**
     * Serves both the header and the execution layout. findViewById returns null for views a
     * layout lacks, which is why several setters check for null first.
     */
    class DashboardViewHolder extends RecyclerView.ViewHolder {

        private TextView            m_tv_dashboard_time;
        private TextView            m_tv_date_header;
        private TextView            m_tv_btn_more_less;
        private TextView            m_tv_action;

        private DefaultCircleView   m_img_dashboard;
        private ImageView           m_img_history_from;
        private ImageView           m_img_error;
        private ImageView           m_img_icon_chevron;

        private LinearLayout        m_ll_container_sub_actions;
        private LinearLayout        m_ll_btn_more_less;

        private DateFormat          m_time_format = null;
        private DateFormat          m_date_format = null;

        private DashboardViewHolder(View itemView) {
            super(itemView);



            m_tv_dashboard_time         = itemView.findViewById(R.id.tv_dashboard_time);
            m_tv_action                 = itemView.findViewById(R.id.tv_action);

            m_img_dashboard             = itemView.findViewById(R.id.img_dashboard);
            m_img_history_from          = itemView.findViewById(R.id.img_history_from);
            m_img_error                 = itemView.findViewById(R.id.img_error);

            m_ll_container_sub_actions = itemView.findViewById(R.id.ll_container_sub_actions);
            m_ll_btn_more_less          = itemView.findViewById(R.id.ll_btn_more_less);
            m_tv_btn_more_less          = itemView.findViewById(R.id.tv_btn_more_less);
            m_img_icon_chevron          = itemView.findViewById(R.id.img_icon_chevron);

            m_tv_date_header            = itemView.findViewById(R.id.tv_date_header);

            // The time is shown in the user location's time zone. The date format keeps the
            // default zone.
            m_time_format = android.text.format.DateFormat.getTimeFormat(m_context);
            m_time_format.setTimeZone(TimeZone.getTimeZone(EPSetupManager.getInstance().getCurrentUserLocation().getTimeZone()));

            m_date_format = android.text.format.DateFormat.getDateFormat(m_context);

            // Only the execution layout has the button, so header holders get no listener.
            if(m_ll_btn_more_less != null)
                m_ll_btn_more_less.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // GONE means collapsed. Expanding makes the container visible before the
                        // animation, so it has something to grow.
                        if(m_ll_container_sub_actions.getVisibility() == View.GONE) {
                            m_ll_container_sub_actions.setVisibility(View.VISIBLE);
                            ExpandAnimation anim = new ExpandAnimation(m_ll_container_sub_actions, 250);
                            m_ll_container_sub_actions.startAnimation(anim);
                            m_img_icon_chevron.animate().rotation(180);
                            m_tv_btn_more_less.setText(R.string.dashboard_less);

                            // Stores the new state at the current position, so hideContainer
                            // restores it when this position is rebound.
                            m_list_show_hide.set(getAdapterPosition(), true);
                        }else{
                            m_list_show_hide.set(getAdapterPosition(), false);

                            Animation anim = new CollapseAnimation(m_ll_container_sub_actions, 250);
                            m_ll_container_sub_actions.startAnimation(anim);
                            // The container is hidden only when the collapse animation ends.
                            // Hiding it earlier would cut the animation off.
                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    m_ll_container_sub_actions.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            m_img_icon_chevron.animate().rotation(0);
                            m_tv_btn_more_less.setText(R.string.dashboard_more);
                        }
                    }
                });
        }

        /**
         * True expands the container, turns the chevron to 180 and shows the "less" text. False
         * collapses it and resets both.
         */
        private void hideContainer(boolean hide){
            if(hide){
                m_ll_container_sub_actions.setVisibility(View.VISIBLE);
                m_tv_btn_more_less.setText(R.string.dashboard_less);
                m_img_icon_chevron.setRotation(180);
            }else {
                m_ll_container_sub_actions.setVisibility(View.GONE);
                m_tv_btn_more_less.setText(R.string.dashboard_more);
                m_img_icon_chevron.setRotation(0);
            }
        }

        private void setTime(long timestamp){
            if(m_tv_dashboard_time != null){
                m_tv_dashboard_time.setText(m_time_format.format(new Date(timestamp)));
            }
        }

        private void setDate(long timestamp){
            if(m_tv_date_header != null){
                m_tv_date_header.setText(m_date_format.format(new Date(timestamp)));
            }
        }

        private void setDescription(String description){
            if(m_tv_action != null){
                m_tv_action.setText(description);
            }
        }

        private void setImage(int back_color, int image){
            if(m_img_dashboard != null) {
                m_img_dashboard.setBackgroundColorResource(back_color);
                m_img_dashboard.setImageResource(image);
            }
        }

        /**
         * Colour resource with an icon drawable.
         */
        private void setImage(int back_color, Drawable image){
            if(m_img_dashboard != null) {
                m_img_dashboard.setBackgroundColorResource(back_color);
                m_img_dashboard.setImageDrawable(image);
            }
        }
        /**
         * Background drawable with an icon drawable, as used for device rows. A device that is not
         * found passes null for both.
         */
        private void setImage(Drawable back_color, Drawable image){
            if(m_img_dashboard != null) {
                m_img_dashboard.setBackgroundCircleDrawable(back_color);
                m_img_dashboard.setImageDrawable(image);
            }
        }

        /**
         * Unlike the setters above, this one and the next two have no null check, so they are only
         * called for execution rows.
         */
        private void setImageFrom(int resource){
            m_img_history_from.setImageResource(resource);
        }

        private void showFrom(boolean show){
            m_img_history_from.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        private void showErrorIcon(boolean show){
            m_img_error.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        private LinearLayout getSubViewContainer(){
            return m_ll_container_sub_actions;
        }
    }
}
