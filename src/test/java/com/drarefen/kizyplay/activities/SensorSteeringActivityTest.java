package com.drarefen.kizyplay.activities;

import static com.drarefen.kizyplay.AppTestHelper.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.kizyplay.R;

import cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sensors list and a sensor's screen, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorSteeringActivityTest {

    private CloudServer cloud;

    @Before
    public void setUp() {
        cloud = startCloud();
    }

    @After
    public void tearDown() {
        stopCloud(cloud);
    }

    @Test
    public void theSensorsListOpensASensorWithItsStateAndHistory() {
        MainActivity main = signIn();
        MainActivityTest.chooseInMenu(main, 1);
        waitFor("the sensors list", () -> describe(main).contains("Fenêtre chambre"));
        findRow(main, "Fenêtre chambre").performClick();
        SensorSteeringActivity sensor = (SensorSteeringActivity) startNext(main);

        RecyclerView history = sensor.findViewById(R.id.rv_list_values);
        waitFor("the history", () -> history.getVisibility() == View.VISIBLE && history.getAdapter().getItemCount() > 0);
        assertEquals("Fenêtre chambre", sensor.getSupportActionBar().getTitle().toString());
    }
}
