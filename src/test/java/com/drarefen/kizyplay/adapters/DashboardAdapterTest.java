/*
 * Gives the dashboard adapter three executions spread over two days and checks the row count and
 * the view type of each row.
 */
package com.drarefen.kizyplay.adapters;

import static org.junit.Assert.*;

import com.drarefen.epos.models.HistoryExecution;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The dashboard's rows: a date header before the executions of each day.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardAdapterTest {

    @Test
    public void aHeaderStartsEachDay() throws Exception {
        DashboardAdapter adapter = new DashboardAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(Arrays.asList(execution(2, 9), execution(2, 18), execution(3, 0)));

        // Two executions on March 2 and one on March 3 make two header rows plus three execution
        // rows, 5 in all; the expected types use 1 for a header and 2 for an execution.
        assertEquals(5, adapter.getItemCount());
        int[] expected = {1, 2, 2, 1, 2};
        for (int position = 0; position < expected.length; position++) {
            assertEquals("row " + position, expected[position], adapter.getItemViewType(position));
        }
    }

    private static HistoryExecution execution(int day, int hour) throws Exception {
        Calendar time = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, so the 00:30 execution falls on March 3
        // in local time.
        time.set(2024, Calendar.MARCH, day, hour, 30, 0);
        return new HistoryExecution(new JSONObject().put("eventTime", time.getTimeInMillis()));
    }
}
