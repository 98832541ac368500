/*
 * Shows the current gateway's home devices as a list that can switch to an edit list for deleting
 * devices, along with an empty-state view and an overlay shown when the gateway is not alive.
 * updateDisplay is the central refresh: it rebuilds the header, both adapters, which list is
 * visible and the gateway state. It runs after creation, after DeviceManager creation and removal
 * callbacks, and after a finished deletion. Gateway callbacks only refresh the alive state, while
 * device events update single rows. Deleting depends on protocol: Z-Wave devices go to an
 * exclusion screen unless rules, scenes or zones still use them; removing the last Hue device
 * deletes the Hue bridges instead; other devices go through DeviceDeleterManager, with a loader
 * shown until its listener fires.
 */
package com.drarefen.kizyplay.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.drarefen.app.devices.INWifi;
import com.drarefen.app.devices.InstallerDevice;
import com.drarefen.app.helpers.DeviceHelper;
import com.drarefen.app.helpers.StringHelper;
import com.drarefen.app.managers.DeviceDeleterManager;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.HueBridge;
import com.drarefen.epos.extension.device.DeviceProtocolExtKt;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.GatewayManagerListener;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.manager.ZoneManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.DiscreteTrigger;
import com.drarefen.epos.models.Effects;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.models.LocalGateway;
import com.drarefen.epos.models.Protocol;
import com.drarefen.epos.models.SetupTrigger;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.DeviceSteeringActivity;
import com.drarefen.kizyplay.activities.MainActivity;
import com.drarefen.kizyplay.activities.register.smartkiz.SmartKizActivity;
import com.drarefen.kizyplay.activities.zwaveexclusion.ZWaveExclusionActivity;
import com.drarefen.kizyplay.adapters.DeviceAdapter;
import com.drarefen.kizyplay.adapters.DeviceEditAdapter;
import com.drarefen.kizyplay.parsers.CalendarRuleMetadataParser;
import com.drarefen.kizyplay.views.TitledRecyclerView;
import com.drarefen.kizyplay.views.dialogs.ImageDialog;

import fr.drarefen.dialogs.CommonDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Listens to DeviceManager from onActivityCreated until onDestroy, but to GatewayManager only
 * between onStart and onStop, so a gateway change that happens while stopped is only reflected at
 * the next updateDisplay or gateway event.
 */
public class HomeDeviceFragment extends Fragment
    implements DeviceAdapter.OnDeviceClickListener,
        DeviceManagerListener,
        DeviceEditAdapter.OnDeviceEditClickListener,
        GatewayManagerListener {

  private static final String TAG = "HomeDeviceFragment";

  private TitledRecyclerView m_trv_list_devices = null;
  private RecyclerView m_recycler_view_edit = null;
  private RelativeLayout mEmptyView;
  private ViewGroup m_vg_gateway_inactive = null;
  private ViewGroup m_loader_delete_device = null;

  private DeviceEditAdapter m_adapter_edit;
  private DeviceAdapter mAdapter;
  private LocalGateway mGateway;

  private MenuItem m_btn_menu_editing;

  private boolean m_is_editing;

  /**
   * One entry per empty-view child that gets animated. The first and third use the same animation
   * resource but are separate Animation instances, and children beyond the third are never
   * animated.
   */
  private Animation[] mEmptyHomeAnimations = new Animation[3];

  /**
   * Static, so it is shared by every instance of this fragment. onActivityCreated clears it so the
   * first adapter attach after creation plays the layout animation, and updateDisplay sets it once
   * that has happened.
   */
  private static boolean sHasAnimatedRecyclerViewOnce = false;

  /**
   * A single span reused on every scroll event to fade the action bar title in.
   */
  private AlphaForegroundColorSpan alphaForegroundColorSpan;
  private SpannableString spannableString;

  /**
   * Vertical scroll distance accumulated from onScrolled deltas and floored at zero. updateDisplay
   * resets it when it refreshes an existing adapter.
   */
  private int m_overall_scroll = 0;


  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    mEmptyHomeAnimations[0] = AnimationUtils.loadAnimation(getActivity(), R.anim.home_device_animation_1);
    mEmptyHomeAnimations[1] = AnimationUtils.loadAnimation(getActivity(), R.anim.home_device_animation_2);
    mEmptyHomeAnimations[2] = AnimationUtils.loadAnimation(getActivity(), R.anim.home_device_animation_1);

    // Views are bound in onCreateView, which runs before this callback, so the view fields used
    // here are already set.
    m_recycler_view_edit.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    m_trv_list_devices.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.recycler_view_animation));

    m_is_editing = false;

    // The first refresh is delayed by 200 ms on the main thread. Resetting the static flag first
    // makes the upcoming updateDisplay attach the adapter with the layout animation, even if
    // another instance already played it.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        sHasAnimatedRecyclerViewOnce = false;
        updateDisplay();
      }
    }, 200);

    // Registered here and removed in onDestroy. The device callbacks below post their view work
    // with runOnUiThread instead of touching views directly.
    DeviceManager.getInstance().registerListener(this);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {

    View root = inflater.inflate(R.layout.fragment_home_device, container, false);

    mEmptyView = root.findViewById(R.id.activity_main_empty_view);
    m_trv_list_devices = root.findViewById(R.id.trv_list_devices);
    m_recycler_view_edit = root.findViewById(R.id.recycler_view_edit);
    m_vg_gateway_inactive = root.findViewById(R.id.vg_gateway_inactive);
    m_loader_delete_device = root.findViewById(R.id.loader_delete_device);
    // Color 0 has red, green and blue of zero, so the faded title is drawn black and only its
    // alpha varies.
    alphaForegroundColorSpan = new AlphaForegroundColorSpan(0);
    String text = getResources().getString(R.string.menu_home);
    spannableString = new SpannableString(text);

    // The inactive-gateway overlay starts visible and is only hidden once setGatewayAlive finds a
    // living gateway.
    m_vg_gateway_inactive.setVisibility(View.VISIBLE);

    // Returning true for every event consumes the whole gesture, so views under the overlay
    // receive no touches. The SmartKiz flow starts only on ACTION_UP, once per tap.
    m_vg_gateway_inactive.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();

        switch (action) {
          case MotionEvent.ACTION_UP:
            startSmartKizActivity();
            break;
          default:
            break;
        }
        return true;
      }
    });

    // Appelée lors du scroll de la liste des devices dans l'écran d'accueil
    m_trv_list_devices.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        m_overall_scroll +=
                dy;
        if (m_overall_scroll < 0) {
          m_overall_scroll =
                  0;
        }

        // Le titre de la barre d'action devient visible progressivement une fois que le scroll
        // dépasse la moitié de la hauteur du texte du header de la liste des devices.
        float alpha = ((float) (m_overall_scroll) / (m_trv_list_devices.getTextHeight() / 2.0F)) - 1;

        if (alpha > 1) {
          alpha = 1;
        } else if (alpha < 0) {
          alpha = 0;
        }

        alphaForegroundColorSpan.setAlpha(alpha);
        // Setting the span and the title again on every scroll makes the action bar redraw with
        // the new alpha. The cast requires the host activity to be MainActivity.
        spannableString.setSpan(alphaForegroundColorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(spannableString);
      }
    });

    mGateway = null;

    return root;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Required for onCreateOptionsMenu to be called, which creates the edit item used by
    // switchToEditMode.
    setHasOptionsMenu(true);
  }

  @Override
  public void onStart() {
    super.onStart();

    GatewayManager.getInstance().registerListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Only repaints the existing rows. The device list itself is reloaded by updateDisplay, not
    // here.
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onStop() {
    super.onStop();

    GatewayManager.getInstance().unregisterListener(this);
  }

  @Override
  public void onDestroy() {
    DeviceManager.getInstance().unregisterListener(this);
    super.onDestroy();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.smart_list_menu, menu);

    // The edit item is shown only when a current gateway exists and is alive. With no gateway, its
    // visibility stays as defined in the menu resource until setGatewayAlive updates it.
    m_btn_menu_editing = menu.findItem(R.id.menu_action_edit);
    if (m_btn_menu_editing != null) {
      Gateway currentGateWay = GatewayManager.getInstance().getCurrentGateWay();
      if (currentGateWay != null) {
        m_btn_menu_editing.setVisible(currentGateWay.isAlive());
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_action_edit) {
      // The same item both enters and leaves edit mode.
      switchToEditMode();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  private void updateHeaderText() {
    // Picks the singular or plural template. For example, 3 devices formats the plural template
    // with 3, while 1 device uses the singular one.
    int numberOfDevices = DeviceHelper.getHomeDevices().size();
    mEmptyView.setVisibility(numberOfDevices > 0 ? View.GONE : View.VISIBLE);

    // Empty-state animations start only when the list is empty. setGatewayAlive may still hide the
    // empty view afterwards if the gateway is not alive.
    initAnimations(numberOfDevices == 0);

    if (numberOfDevices > 0) {

      String template = numberOfDevices == 1 ?
          getString(R.string.nb_product_installed_one) : getString(R.string.nb_product_installed_other);

      String nbProductInstalled = String.format(Locale.getDefault(), template, numberOfDevices);

      m_trv_list_devices.setTitle(StringHelper.getHeaderColoredText(getActivity(),
          nbProductInstalled, R.color.gradient_main_light));

    } else {

      m_trv_list_devices.setTitle(getString(R.string.install_first_product));
    }

    // INVISIBLE rather than GONE keeps the header's space in the layout when there is no gateway
    // or it is not alive.
    Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();
    if (gateway != null) {
      if (gateway.isAlive()) {
        m_trv_list_devices.setTitleVisibility(View.VISIBLE);
      } else {
        m_trv_list_devices.setTitleVisibility(View.INVISIBLE);
      }
    } else {
      m_trv_list_devices.setTitleVisibility(View.INVISIBLE);
    }
  }

  /**
   * Staggers each empty-view child's animation by 500 ms per index, so with three or more children
   * they start at 0, 500 and 1000 ms. Children past the array length are skipped. Nothing happens
   * when shouldStart is false, and animations already running are left as they are.
   */
  private void initAnimations(boolean shouldStart) {
    if (shouldStart) {
      for (int i = 0; i < mEmptyView.getChildCount(); i++) {
        final View v = mEmptyView.getChildAt(i);
        final int index = i ;
        if (i < mEmptyHomeAnimations.length) {
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              v.startAnimation(mEmptyHomeAnimations[index]);
            }
          }, i * 500);
        }
      }
    }
  }

  /**
   * Rebuilds the whole screen from DeviceHelper.getHomeDevices(): the header, the normal and edit
   * adapters, which list is visible, and the gateway overlay. The first call creates the normal
   * adapter, and each later call swaps its data in place.
   */
  private void updateDisplay() {
    updateHeaderText();

    if (mAdapter == null) {
      mAdapter = new DeviceAdapter(getActivity(), DeviceHelper.getHomeDevices(), this);
      mAdapter.setAnimatedItem(false);

      // Once the layout animation has played, the adapter is attached at once. Otherwise
      // attachment is delayed 150 ms and followed by scheduleLayoutAnimation so the rows animate
      // in.
      if (sHasAnimatedRecyclerViewOnce) {
        m_trv_list_devices.setAdapter(mAdapter);
      } else {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            m_trv_list_devices.setAdapter(mAdapter);
            m_trv_list_devices.scheduleLayoutAnimation();
            sHasAnimatedRecyclerViewOnce = true;
          }
        }, 150);
      }
    } else {
      // Resetting the accumulated scroll makes the title fade start again from zero for the
      // refreshed list.
      m_overall_scroll = 0;
      mAdapter.setData(DeviceHelper.getHomeDevices());
      mAdapter.notifyDataSetChanged();
      m_trv_list_devices.setAdapter(mAdapter);
    }
    // The edit adapter is attached immediately, without the delay or animation used for the normal
    // list.
    if (m_adapter_edit == null) {
      m_adapter_edit = new DeviceEditAdapter(getActivity(), DeviceHelper.getHomeDevices(), this);
      m_recycler_view_edit.setAdapter(m_adapter_edit);
    } else {
      m_adapter_edit.setData(DeviceHelper.getHomeDevices());
      m_adapter_edit.notifyDataSetChanged();
      m_recycler_view_edit.setAdapter(m_adapter_edit);
    }
    // Order matters here. Visibility first follows m_is_editing, then setGatewayAlive applies the
    // gateway state, which also rewrites the header and the empty view.
    updateEditingViewContent();
    setGatewayAlive();
  }

  /**
   * Toggles edit mode and relabels the menu item. It uses m_btn_menu_editing without a null check,
   * so it must only run after the options menu has been created.
   */
  private void switchToEditMode() {
    m_is_editing = !m_is_editing;

    if (m_is_editing) {
      m_btn_menu_editing.setTitle(R.string.smart_menu_edit_finished_smart);
    } else {
      m_btn_menu_editing.setTitle(R.string.smart_menu_edit_smart);
    }

    updateEditingViewContent();
  }

  /**
   * Exactly one of the two lists is visible at a time.
   */
  private void updateEditingViewContent() {
    if (m_is_editing) {
      m_trv_list_devices.setVisibility(View.GONE);
      m_recycler_view_edit.setVisibility(View.VISIBLE);
    } else {
      m_trv_list_devices.setVisibility(View.VISIBLE);
      m_recycler_view_edit.setVisibility(View.GONE);
    }
  }

  /**
   * Shows the overlay and hides the edit item when there is no gateway or it is not alive, then
   * recomputes the header. The empty view is then overridden to show only when the gateway is
   * alive and there are no home devices, so a dead gateway never shows the empty state behind the
   * overlay.
   */
  private void setGatewayAlive() {

    Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();
    boolean isAlive = gateway != null ? gateway.isAlive() : false;
    m_vg_gateway_inactive.setVisibility(isAlive ? View.GONE : View.VISIBLE);

    if (m_btn_menu_editing != null) {
      m_btn_menu_editing.setVisible(isAlive);
    }
    updateEditingViewContent();
    updateHeaderText();

    if (isAlive && DeviceHelper.getHomeDevices().size() == 0) {
      mEmptyView.setVisibility(View.VISIBLE);
    }
    else {
      mEmptyView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onDeviceClick(InstallerDevice device, View sharedView, int position) {
    // The steering screen receives only the device URL. The cast requires every InstallerDevice
    // from the adapter to be a Device.
    Intent intent = new Intent(getActivity(), DeviceSteeringActivity.class);
    intent.putExtra("device_url", ((Device) device).getDeviceUrl());

    startActivity(intent);
  }

  @Override
  public void onDeviceEvent(List<String> deviceUrl) {
    // A null list is ignored and unknown URLs are skipped. Each known device gets its own
    // UI-thread post that updates only its row, and nothing happens if the normal adapter has not
    // been created yet.
    if (deviceUrl != null) {
      for (String device_url : deviceUrl) {
        final Device device = DeviceManager.getInstance().getDeviceByUrl(device_url);
        if (device != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (mAdapter != null) {
                mAdapter.updateDevice(device);
              }
            }
          });
        }
      }
    }
  }

  @Override
  public void onDeviceRemoved(String deviceUrl) {

    // Any removal triggers a full refresh on the UI thread, whichever device was removed.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Refresh needed not animated
        updateDisplay();
      }
    });
  }

  @Override
  public void onDeviceCreated(String deviceUrl) {
    // Skipped when the fragment has no activity. Otherwise the whole screen is rebuilt so the new
    // device appears.
    if (getActivity() != null) {
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Possible Refresh //
          updateDisplay();
        }
      });
    }
  }

  /**
   * Asks for confirmation first, and cancel does nothing. On confirm, the action depends on the
   * device's protocol, as traced in the branches below.
   */
  @Override
  public void onDeleteClick(InstallerDevice device, View view, int position) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setMessage(getString(R.string.confirm_delete_device, ((Device) device).getLabel()));
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) { }
    });
    builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        // Z-Wave: the device is deleted only when checkIfDeviceUse finds no users. Otherwise a
        // dialog lists each user name on its own line in place of the $(devices) placeholder, and
        // nothing is deleted.
        if (DeviceProtocolExtKt.isZWaveProduct(((Device) device))) {
          List<String> check_if_device_use = checkIfDeviceUse(((Device) device));
          StringBuffer buffer = new StringBuffer();
          if (check_if_device_use.isEmpty()) {
            deleteDevice((Device) device);
          } else {
            for (String string : check_if_device_use) {
              buffer.append(string);
              buffer.append("\n");
            }
            // Any failure while building or showing the usage dialog is printed and swallowed, and
            // the device is left in place.
            try {
              CommonDialog dialog_common = new CommonDialog.Builder(getContext(),
                      CommonDialog.DialogType.DEFAULT, getString(R.string.unpairing_device_present).replace("$(devices)", buffer.toString()))
                      .setConfirmBtnText(getString(R.string.ok))
                      .addPositiveDialogListener(new CommonDialog.PositiveDialogListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                          dialog.dismiss();
                        }
                      }).build();
              dialog_common.show();
            } catch (Throwable ex) { ex.printStackTrace(); }
          }
        } else if (((Device) device).isProtocol(Protocol.HUE)  && !(device instanceof HueBridge)) {
          // Hue, but not the bridge: if another non-bridge Hue device remains, only this one is
          // deleted. If it is the last one, every HueBridge in the setup is deleted instead of the
          // device itself.
          if (checkIfThereIsHue(((Device) device).getDeviceUrl())) {
            deleteDevice((Device) device);
          } else {
            for (Device d : DeviceManager.getInstance().getAllSetupDevices()) {
              if (d instanceof HueBridge) {
                deleteDevice(d);
              }
            }
          }
        } else {
          // Devices of all other protocols are deleted directly.
          deleteDevice((Device) device);
        }
      }
    });
    AlertDialog alert = builder.create();

    alert.show();
  }

  /**
   * Returns true as soon as it finds a non-bridge Hue device with a different URL among
   * DeviceManager's devices. Returns false for an empty list.
   */
  private boolean checkIfThereIsHue(String deviceUrl) {
    boolean res = false;
    for (Device d : DeviceManager.getInstance().getDevices()) {
      if (d.isProtocol(Protocol.HUE) && !d.getDeviceUrl().equals(deviceUrl) && !(d instanceof HueBridge)) {
        res = true;
        break;
      }
    }
    return res;
  }

  /**
   * Z-Wave devices are handed to ZWaveExclusionActivity with their URL rather than deleted here.
   * All others go through DeviceDeleterManager, whose listener is registered before the deletion
   * starts so the result callback is already in place. The loader covers the screen until that
   * listener hides it.
   */
  private void deleteDevice(Device device) {
    if (DeviceProtocolExtKt.isZWaveProduct(device)) {
      Intent intent = new Intent(getActivity(), ZWaveExclusionActivity.class);
      intent.putExtra(ZWaveExclusionActivity.Companion.getEXTRA_DEVICE_URL(), device.getDeviceUrl());
      startActivity(intent);
    } else {
      DeviceDeleterManager.getInstance().registerListener(m_deleter_listener);
      DeviceDeleterManager.getInstance().startDeleteDevice((device));
      m_loader_delete_device.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onDeviceStateChanged(String deviceUrl, List<DeviceState> states) {
    // Not used
  }

  /**
   * Gateway changes only recompute the alive state, header and visibility, not the device lists.
   */
  @Override
  public void onGatewayEvent() {
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        setGatewayAlive();
      }
    });
  }

  @Override
  public void onGatewaySyncFailedEvent() {

  }

  /**
   * Registered for each deletion by deleteDevice, and unregisters itself on both success and
   * failure.
   */
  private DeviceDeleterManager.DeviceDeleterListener m_deleter_listener = new DeviceDeleterManager.DeviceDeleterListener() {
    @Override
    public void onDeviceDeleted() {
      if (getActivity() != null) {
        // new Handler() binds to the looper of the thread running this callback. The refresh is
        // skipped if the fragment has been detached by the time it runs.
        new Handler().post(new Runnable() {
          @Override
          public void run() {
            if (!isDetached()) {
              updateDisplay();
              m_loader_delete_device.setVisibility(View.GONE);
              // If the last device was deleted while editing, edit mode is left so that the empty
              // state can show.
              if (DeviceHelper.getHomeDevices().size() == 0 && m_is_editing) {
                switchToEditMode();
              }
            }
          }
        });
      }

      // Unregistered immediately, even though the refresh may still be pending in the Handler.
      DeviceDeleterManager.getInstance().unregisterListener(m_deleter_listener);
    }

    @Override
    public void onDeleteFail() {
      // On failure, the loader is hidden and a short Snackbar appears over the edit list, where
      // deletions are started.
      DeviceDeleterManager.getInstance().unregisterListener(m_deleter_listener);
      m_loader_delete_device.setVisibility(View.GONE);
      Snackbar.make(m_recycler_view_edit, R.string.delete_error, Snackbar.LENGTH_SHORT).show();
    }
  };

  /**
   * True when any Wi-Fi-capable device belongs to the given gateway and reports internal Wi-Fi for
   * that gateway id. The result is passed to SmartKizActivity as extra_has_wifi.
   */
  private boolean hasWifi(String deviceGateway) {
    boolean result = false;
    List<Device> devices = DeviceManager.getInstance().getDevices();

    for (Device device : devices) {
      if (device instanceof INWifi && device.getDeviceGateway().equals(deviceGateway)
              && ((INWifi) device).isInternalWifi(deviceGateway)) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Runs when the inactive-gateway overlay is tapped. Only gateways whose id starts with "16" get
   * the flow, and others do nothing. Two dialogs are chained: confirming the first opens the
   * second, and confirming the second launches SmartKizActivity in reconnect mode with the gateway
   * id as extra_pin_box.
   */
  private void startSmartKizActivity() {
    final Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();
    if (gateway != null) {
      if (gateway.getGateWayId().substring(0,2).equals("16")) {
        ImageDialog imageDialog = new ImageDialog.Builder(getActivity())
                .setDescription(R.string.box_lost_connection)
                .setOkText(R.string.ok)
                .setCancelText(R.string.cancel)
                .setImage(R.drawable.ic_gateway_inactive_cloud)
                .setListener(new ImageDialog.OnClickListener() {
                  @Override
                  public void onClickCancel(@NotNull ImageDialog dialog) {
                    dialog.dismiss();
                  }

                  @Override
                  public void onClickOk(@NotNull ImageDialog dialog) {
                    dialog.dismiss();
                    new ImageDialog.Builder(getActivity())
                            .setDescription(R.string.unplug_plug_box)
                            .setOkText(R.string.ok)
                            .setCancelText(android.R.string.cancel)
                            .setImage(R.drawable.ic_gateway_inactive_cloud)
                            .setType(ImageDialog.Type.SINGLE)
                            .setListener(new ImageDialog.OnClickListener() {
                              @Override
                              public void onClickCancel(@NotNull ImageDialog dialog) {
                                dialog.dismiss();
                              }

                              @Override
                              public void onClickOk(@NotNull ImageDialog dialog) {
                                Intent intent = new Intent(getActivity(), SmartKizActivity.class);
                                intent.putExtra("extra_personnal_info", false);
                                // isAlive and hasWifi are read when the second dialog is
                                // confirmed, not when the flow started.
                                intent.putExtra("extra_is_already_connected", gateway.isAlive());
                                intent.putExtra("extra_need_reconnect", true);
                                intent.putExtra("extra_has_wifi", hasWifi(gateway.getGateWayId()));
                                intent.putExtra("extra_pin_box", gateway.getGateWayId());
                                startActivity(intent);
                                dialog.dismiss();
                              }
                            })
                            .build().show();
                  }
                })
                .build();
        imageDialog.show();
      }
    }
  }

  /**
   * Collects the display names of everything that still references the device: weekly calendar
   * rules, if-then triggers, discrete triggers, action groups and zones, in that order. A name is
   * added once per match, so the same rule or scene can appear more than once. An empty list means
   * nothing uses the device.
   */
  private List<String> checkIfDeviceUse(Device device) {
    List<String> resultList = new ArrayList<>();
    // Weekly rules are checked only through their local calendar day, and a rule without one is
    // skipped.
    List<CalendarRuleWeekly> weeklyRulesList = CalendarRuleManager.getInstance().weeklyRules;
    for (CalendarRuleWeekly calendarRuleWeekly : weeklyRulesList) {
      if (calendarRuleWeekly.getLocalCalendarDay() != null) {
        List<CalendarDayActionTrigger> dayActionTriggers =
                calendarRuleWeekly.getLocalCalendarDay().getListActions();
        for (CalendarDayActionTrigger calendarDayActionTrigger : dayActionTriggers) {
          if (checkIfDeviceIsInActionGroup(calendarDayActionTrigger.getLocalActionGroup(),
                  calendarDayActionTrigger.getActionGroupOid(), device.getDeviceUrl())) {
            resultList.add(new CalendarRuleMetadataParser(calendarRuleWeekly.getMetadata()).getName());
          }
        }
      }
    }

    List<SetupTrigger> if_then_triggers = SetupTriggerManager.getInstance().getAllIfThenTriggers();
    for (SetupTrigger trigger : if_then_triggers) {
      List<Effects> effects = trigger.getEffects();
      if (effects != null) {
        for (Effects effect : effects) {
          // The effect's embedded action group is preferred, and the group is looked up by id only
          // when it is missing.
          ActionGroup actionGroup = effect.getLocalActionGroup();
          if (actionGroup == null) {
            actionGroup = ActionGroupManager.getInstance().getActionGroupById(effect.getActionGroupOid());
          }
          if (actionGroup != null) {
            Action action = actionGroup.getActionForDeviceULR(device.getDeviceUrl());
            if (action != null) {
              resultList.add(trigger.getLabel());
            }
          }
        }
      }
    }

    List<DiscreteTrigger> discrete_triggers = SetupTriggerManager.getInstance().getAllDiscreteTriggers();
    for (DiscreteTrigger discreteTrigger : discrete_triggers) {
      for (String key : discreteTrigger.getEffects().keySet()) {
        // Each discrete-trigger entry is treated as a list of Effects through a raw-type cast.
        // Only embedded action groups are inspected here, with no lookup by id.
        List<Effects> effects = (List<Effects>) (List) discreteTrigger.getEffects().get(key);
        for (Effects efect : effects) {
          if (efect.getLocalActionGroup() != null && efect.getLocalActionGroup().getActions() != null) {
            List<Action> actionList = efect.getLocalActionGroup().getActions();
            for (Action action : actionList) {
              if (action.getDeviceUrl().equals(device.getDeviceUrl())) {
                Device triggerDevice = DeviceManager.getInstance().getDeviceByUrl(discreteTrigger.getDeviceUrl());
                // The entry is named after the trigger's own device label, falling back to the
                // trigger's device URL when that device is not known.
                resultList.add(triggerDevice != null ? triggerDevice.getLabel() : discreteTrigger.getDeviceUrl());
              }
            }
          }
        }
      }
    }

    List<ActionGroup> action_group = ActionGroupManager.getInstance().getActionGroups();
    for (ActionGroup group : action_group) {
      Action action = group.getActionForDeviceULR(device.getDeviceUrl());
      if (action != null) {
        resultList.add(group.getActionGroupName());
      }
    }

    // Each zone containing the device contributes its label.
    List<String> oids = ZoneManager.getInstance().getZonesOidOfDevice(device.getDeviceUrl());
    for (String oid : oids) {
      resultList.add(ZoneManager.getInstance().getZoneByOID(oid).getLabel());
    }

    return resultList;
  }

  /**
   * Uses the same lookup rule as for if-then effects: the embedded group first, otherwise a fetch
   * by oid. Returns false when neither gives a group or the group has no action for the URL.
   */
  private boolean checkIfDeviceIsInActionGroup(ActionGroup actionGroup, String actionGroupOid, String deviceUrl) {
    if (actionGroup == null) {
      actionGroup = ActionGroupManager.getInstance().getActionGroupById(actionGroupOid);
    }
    if (actionGroup != null) {
      Action action = actionGroup.getActionForDeviceULR(deviceUrl);
      if (action != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * Span that recolors text with its foreground color's red, green and blue plus an adjustable
   * alpha. As an inner class, it holds a reference to the fragment.
   */
  public class AlphaForegroundColorSpan extends ForegroundColorSpan {

    private float mAlpha;

    public AlphaForegroundColorSpan(int color) {
      super(color);
    }

    /**
     * Reads the alpha after the parent's fields, in the same order writeToParcel writes them.
     */
    public AlphaForegroundColorSpan(Parcel src) {
      super(src);
      mAlpha = src.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeFloat(mAlpha);
    }

    /**
     * Replaces the parent's coloring with the alpha-adjusted color.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
      ds.setColor(getAlphaColor());
    }

    /**
     * Takes effect on the next draw. The scroll listener keeps the value within 0 to 1.
     */
    public void setAlpha(float alpha) {
      mAlpha = alpha;
    }

    public float getAlpha() {

      return mAlpha;
    }

    /**
     * An alpha between 0 and 1 is scaled to 0 to 255 and truncated, so 0.5 gives 127 and 1 gives
     * 255. Red, green and blue come unchanged from the foreground color.
     */
    private int getAlphaColor() {
      int foregroundColor = getForegroundColor();
      return Color.argb((int) (mAlpha * 255), Color.red(foregroundColor), Color.green(foregroundColor), Color.blue(foregroundColor));
    }
  }
}
