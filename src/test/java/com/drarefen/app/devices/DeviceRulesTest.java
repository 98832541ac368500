/*
 * Checks device rules on InstallerDevice objects that InstallerDeviceFactory builds from
 * setup-style JSON, as the app's views would use them. Each test builds a device from a widget
 * name and state triples, then reads back an icon's resource name, an action's label, the offered
 * commands, the dimmer view model's last command, or a chart's axis bounds. Robolectric supplies
 * the application, its resources and the activity the dimmer view is inflated in.
 */
package com.drarefen.app.devices;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.drarefen.app.Kizy;
import com.drarefen.app.databinding.DeviceViewIndimmerlightBinding;
import com.drarefen.app.devices.view.INDimmerLightView;
import com.drarefen.app.devices.view.KizyDeviceView;
import com.drarefen.app.helpers.ChartLayoutHelper;
import com.drarefen.chartlib.adapter.values.LineChartAdapterValue;
import com.drarefen.chartlib.chart.Chart;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The rules the device views rest on: which icon a position or level shows, which command a
 * state leads to, how values are bounded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kizy.class)
public class DeviceRulesTest {

    /**
     * States come in triples of name, type and value; the loop needs all three, so a trailing
     * incomplete triple is dropped, and seven strings give two states.
     */
    private static InstallerDevice device(String widget, String... states) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = 0; i + 2 < states.length; i += 3) {
            array.put(new JSONObject().put("name", states[i]).put("type", states[i + 1]).put("value", states[i + 2]));
        }
        JSONObject json = new JSONObject().put("deviceURL", "io://1234-5678-9012/1").put("label", widget)
                .put("definition", new JSONObject().put("widgetName", widget)).put("states", array);
        // The cast relies on the factory returning an InstallerDevice for each widget name used
        // here.
        return (InstallerDevice) new InstallerDeviceFactory().getDevice(json);
    }

    /**
     * Icons are compared by resource entry name: the Robolectric shadow records the resource id
     * the drawable was created from, and the resources turn that id back into a name.
     */
    private static String iconName(Drawable drawable) {
        Context context = RuntimeEnvironment.getApplication();
        return context.getResources().getResourceEntryName(Shadows.shadowOf(drawable).getCreatedFromResId());
    }

    @Test
    public void rollerShutterIconIsTheFirstStepAtOrAboveTheClosure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each pair is a closure and the icon step expected for it: 1 rises to 13, 30 to 38, 51 to
        // 63 and 99 to 100, while 0, 50 and 100 are steps themselves.
        int[][] closures = {{0, 0}, {1, 13}, {30, 38}, {50, 50}, {51, 63}, {99, 100}, {100, 100}};
        for (int[] closure : closures) {
            InstallerDevice shutter = device("PositionableRollerShutter", "core:ClosureState", "1", String.valueOf(closure[0]));
            assertEquals("ic_rollershutter_actuator_" + closure[1], iconName(shutter.getIconAtState(context, null)));
        }
        // An action's closure wins over the current one.
        InstallerDevice shutter = device("PositionableRollerShutter", "core:ClosureState", "1", "0");
        // The current closure is 0 but the action's closure is 70, so the icon is the step at or
        // above 70, which is 75.
        Action action = new Action("io://1234-5678-9012/1");
        action.addCommand(DeviceCommandUtils.getCommandForClosure(70));
        assertEquals("ic_rollershutter_actuator_75", iconName(shutter.getIconAtState(context, action)));
    }

    @Test
    public void tiltedBlindActionLabelShowsClosureAndOrientationWhenItCarriesThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InstallerDevice blind = device("PositionableExteriorVenetianBlind");
        Action tilted = new Action("io://1234-5678-9012/1");
        // Closure 80 with orientation 30 puts both numbers on a second line under the widget name.
        tilted.addCommand(DeviceCommandUtils.getCommandForClosureAndSlatesOrientation(80, 30));
        assertEquals("PositionableExteriorVenetianBlind\n" + context.getString(com.drarefen.app.R.string.action_x_percent_and_x_orientation, 80, 30),
                blind.getLabelForAction(context, tilted).toString());
        // fully closed is a plain close, with no parameters to show
        Action closed = new Action("io://1234-5678-9012/1");
        // Closure 100 with orientation 0 gives a label holding only the widget name.
        closed.addCommand(DeviceCommandUtils.getCommandForClosureAndSlatesOrientation(100, 0));
        assertEquals("PositionableExteriorVenetianBlind", blind.getLabelForAction(context, closed).toString());
    }

    @Test
    public void colourLightActionLabelShowsADecimalLevel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Action colour = new Action("io://1234-5678-9012/1");
        Command command = new Command();
        command.setCommandName("setHueAndSaturation");
        // The float parameter 40.5 is expected to show as 40 percent in the label.
        command.addParameter(new CommandParameter("40.5", CommandParameter.Type.FLOAT));
        colour.addCommand(command);
        assertEquals("DimmerHueSaturationLight\n" + context.getString(com.drarefen.app.R.string.device_x_percents, 40),
                device("DimmerHueSaturationLight").getLabelForAction(context, colour).toString());
    }

    @Test
    public void dimmerIconFollowsTheIntensityUnlessOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // On with intensity 35 shows step 40; off shows step 0 whatever the intensity; with no
        // intensity state the plain white light icon is shown.
        assertEquals("ic_dimmer_light_40", iconName(device("DimmerLight", "core:OnOffState", "3", "on", "core:LightIntensityState", "1", "35").getIconAtState(context, null)));
        assertEquals("ic_dimmer_light_0", iconName(device("DimmerLight", "core:OnOffState", "3", "off", "core:LightIntensityState", "1", "35").getIconAtState(context, null)));
        assertEquals("ic_light_white", iconName(device("DimmerLight", "core:OnOffState", "3", "on").getIconAtState(context, null)));
    }

    @Test
    public void exteriorHeatingOffersOnAndOff() throws Exception {
        StringBuilder names = new StringBuilder();
        // Only the first command of each offered command's first action is read; the expected text
        // ends with a space because each name is followed by one.
        for (com.drarefen.app.models.INCommand command : device("StatelessExteriorHeating").getCommands()) {
            names.append(command.getActions().get(0).getCommands().get(0).getCommandName()).append(' ');
        }
        assertEquals("on off ", names.toString());
    }

    /**
     * The activity is set up and given the app theme before the dimmer view is inflated in it; the
     * binding is then fetched back from the returned view.
     */
    private static DeviceViewIndimmerlightBinding dimmer(String onOff) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(com.drarefen.kizyplay.R.style.AppTheme);
        InstallerDevice dimmer = device("DimmerLight", "core:OnOffState", "3", onOff, "core:LightIntensityState", "1", "60");
        KizyDeviceView<?> view = dimmer.getDeviceView(activity, new FrameLayout(activity), KizyDeviceView.ViewType.commandSet);
        return DataBindingUtil.getBinding(view);
    }

    private static String command(INDimmerLightView.ViewModel model) {
        // The action's last command is the one checked, written as its name plus its first
        // parameter's value when it has any.
        Command command = model.getAction().getCommands().get(model.getAction().getCommands().size() - 1);
        return command.getCommandName() + (command.getParameters() == null || command.getParameters().isEmpty() ? "" : " " + command.getParameters().get(0).getValue());
    }

    @Test
    public void dimmerCommandFollowsTheLightState() throws Exception {
        // A lit dimmer keeps its level, a dark one stays off; a tap switches it over.
        INDimmerLightView.ViewModel lit = dimmer("on").getViewModel();
        // A lit dimmer at intensity 60 sends setIntensity 60; a tap turns the command to off and
        // clears isOn.
        assertEquals("setIntensity 60", command(lit));
        lit.onClick();
        assertEquals("off", command(lit));
        assertEquals(false, lit.isOn().get());

        // A dark dimmer's action is off; a tap turns it to on and sets the shown level to 100.
        INDimmerLightView.ViewModel dark = dimmer("off").getViewModel();
        assertEquals("off", command(dark));
        dark.onClick();
        assertEquals("on", command(dark));
        assertEquals(100, dark.getPercent().get());
    }

    @Test
    public void dimmerSliderLevelIsRoundedAndBoundedByTheArc() throws Exception {
        DeviceViewIndimmerlightBinding binding = dimmer("on");
        INDimmerLightView.ViewModel model = binding.getViewModel();
        // -134 degrees of the 270 degree arc is 49.6 %.
        binding.asbDimmer.setProgress(-134f);
        model.onProgressChanged(binding.asbDimmer, -134f);
        assertEquals("setIntensity 50", command(model));
        assertEquals(50, model.getPercent().get());
        // Past the end of the arc the level stays at 100 %.
        binding.asbDimmer.setProgress(-300f);
        // The level passed is whatever the widget reports back after the -300 setting, and the
        // command must still cap at 100.
        model.onProgressChanged(binding.asbDimmer, binding.asbDimmer.getProgress());
        assertEquals("setIntensity 100", command(model));
    }

    @Test
    public void chartAxisIsPaddedAndKeptAboveZero() {
        Chart chart = new Chart(RuntimeEnvironment.getApplication());
        // Values 20 and 30 give an axis from 19 to 31, one unit of padding on each side.
        ChartLayoutHelper.setMinAndMax(chart, new LineChartAdapterValue(1, 20), new LineChartAdapterValue(2, 30));
        assertEquals(19, chart.getLeftAxis().getMin());
        assertEquals(31, chart.getLeftAxis().getMax());
        // Padding never takes the axis below 0, and a flat zero history still gets a range.
        ChartLayoutHelper.setMinAndMax(chart, new LineChartAdapterValue(1, 0), new LineChartAdapterValue(2, 0));
        assertEquals(0, chart.getLeftAxis().getMin());
        assertEquals(1, chart.getLeftAxis().getMax());
    }
}
