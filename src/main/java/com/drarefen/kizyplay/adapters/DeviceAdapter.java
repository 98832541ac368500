/*
 * Shows a grid or list of devices with a label, a circular icon, an optional progress indicator
 * and an unavailable marker, and reports taps to a listener. The adapter keeps its own copy of the
 * device list, which setData and clear replace and updateDevice patches in place by device URL.
 * The sensors flag picks the row layout when holders are created. The animation flag decides
 * whether binding starts or stops each device's progress indicator.
 */
package com.drarefen.kizyplay.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.helpers.DeviceHelper;
import com.drarefen.app.views.DefaultCircleView;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.Protocol;
import com.drarefen.kizyplay.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.HomeDeviceViewHolder> {

    /**
     * Gets the device, the tapped view (the icon or the whole row) and the adapter position.
     */
    public interface OnDeviceClickListener {
        void onDeviceClick(InstallerDevice device, View view, int index);
    }

    private ArrayList<InstallerDevice> mDevices = new ArrayList<>();
    private OnDeviceClickListener mListener;
    private int mDeviceTextColor;
    private Context mContext;
    private boolean startAnimation = false;
    /**
     * Set through setAnimatedItem. While false, binding leaves the progress indicator as it was.
     */
    private boolean animatedItem = false;
    /**
     * Read only in onCreateViewHolder. Holders built before a change keep their earlier layout.
     */
    private boolean m_is_sensors = false;

    public DeviceAdapter(Context context, List<InstallerDevice> devices, OnDeviceClickListener listener) {
        super();
        mContext = context;
        setData(devices);
        mListener = listener;
        startAnimation = false;
        mDeviceTextColor = ContextCompat.getColor(context, R.color.gray);
    }

    public void setDeviceTypeSensors(boolean is_sensors){
        m_is_sensors = is_sensors;
    }

    protected boolean isTypeSensors(){
        return m_is_sensors;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * show up until setData is called again. It then redraws every row.
     */
    public void setData(List<InstallerDevice> data) {
        mDevices.clear();
        startAnimation = false;
        mDevices.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public HomeDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if(isTypeSensors())
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_sensor, parent, false);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_device, parent, false);
        return new HomeDeviceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HomeDeviceViewHolder holder, int position) {
        final InstallerDevice device = mDevices.get(position);
        // Null entries are not bound and get no click listener on the icon.
        if (device != null) {
            holder.setDevice(device);
            if (animatedItem) {
                if (((Device) device).isExecuting()) {
                    holder.mDeviceImg.startProgress();
                }else {
                    holder.mDeviceImg.stopProgress();
                }
            }
            // Captures the bound device, whereas the row click below looks the device up again by
            // its current position.
            holder.mDeviceImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDeviceClick(device, holder.mDeviceImg, holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setDeviceTextColor(int resId) {
        mDeviceTextColor = ContextCompat.getColor(mContext, resId);
        notifyDataSetChanged();
    }

    class HomeDeviceViewHolder extends RecyclerView.ViewHolder {
        protected DefaultCircleView mDeviceImg;
        protected TextView mDeviceTxt;
        protected ImageView m_img_device_unavailable;

        HomeDeviceViewHolder(View itemView) {
            super(itemView);
            mDeviceImg = itemView.findViewById(R.id.item_device_icon_layout);
            mDeviceTxt = itemView.findViewById(R.id.item_device_name_textView);
            m_img_device_unavailable = itemView.findViewById(R.id.img_device_unavailable);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION is returned while the item is being removed or the data is being
                    // reset, and indexing with it would throw.
                    if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mListener.onDeviceClick(mDevices.get(getAdapterPosition()), itemView, getAdapterPosition());
                    }
                }
            });
        }

        public void setDevice(final InstallerDevice device) {
            mDeviceTxt.setTextColor(mDeviceTextColor);
            mDeviceTxt.setText(device.getInstallerLabel());

            // Passes no action, so the background reflects the device's current state. The flag
            // passed is true here, while the dashboard rows pass false.
            mDeviceImg.setBackgroundCircleDrawable(device.getBackgroundAtState(mContext, null, true));
            Device dev = (Device)device;
            if(dev.isProtocol(Protocol.RTS)) {
                // RTS devices show their default icon rather than a state icon
                mDeviceImg.setImageDrawable(ContextCompat.getDrawable(mContext, device.getIcon(true)));
            } else {
                mDeviceImg.setImageDrawable(device.getIconAtState(mContext, null));
            }
            if (device.hasBorderOnLists()) {
                // Converts 16 dp to pixels for the current screen density. On a 2x screen this
                // gives 32 px.
                mDeviceImg.setInnerPadding((int) TypedValue.applyDimension(
                                                        TypedValue.COMPLEX_UNIT_DIP,
                                                        16,
                                                        mContext.getResources().getDisplayMetrics()
                ));
            } else {
                mDeviceImg.setInnerPadding(0);
            }

            // The unavailable marker follows DeviceHelper.hasError for the device.
            if(!DeviceHelper.hasError(dev))
                m_img_device_unavailable.setVisibility(View.GONE);
            else
                m_img_device_unavailable.setVisibility(View.VISIBLE);
        }
    }

    public void clear() {
        mDevices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    protected InstallerDevice getDeviceAt(int position) {
        return mDevices.get(position);
    }

    public void setAnimatedItem(boolean start_animation) {
        animatedItem = start_animation;
    }

    /**
     * Replaces only the first entry with the same device URL and redraws that row alone. A device
     * that is not in the list is ignored.
     */
    public void updateDevice(Device device) {
        for(int i = 0; i < mDevices.size(); i++) {
            if(device.getDeviceUrl().equals(((Device) mDevices.get(i)).getDeviceUrl())) {
                mDevices.set(i, (InstallerDevice) device);
                notifyItemChanged(i);
                return;
            }
        }
    }
}
