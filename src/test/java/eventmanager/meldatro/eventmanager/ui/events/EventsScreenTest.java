package eventmanager.meldatro.eventmanager.ui.events;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.normelor.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import eventmanager.meldatro.eventmanager.R;
import testsupport.TestServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EventsScreenTest {

    private EventsActivity activity;

    @Before
    public void seed() throws Exception {
        TestServer.reseed(new String(Files.readAllBytes(Paths.get("src/test/resources/events/seed.json")), "UTF-8"));
    }

    private RecyclerView start(String token) {
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setAccessToken(token);
        activity = Robolectric.buildActivity(EventsActivity.class).setup().get();
        TestServer.awaitMain(() -> list() != null && list().getAdapter() != null);
        return list();
    }

    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.recyclerView_events);
    }

    private String text(int row, int id) {
        View item = list().getLayoutManager().findViewByPosition(row);
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheAccountsEvents() {
        RecyclerView list = start("tok-ravi");
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.events_tabs);
        assertEquals(" Events", tabs.getTabAt(0).getText().toString());
        assertEquals(" Settings", tabs.getTabAt(1).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertEquals("05", text(0, R.id.my_event_day_txt));
        assertEquals("Yoga Camp, Pune", text(0, R.id.tv_eventName));
    }
}
