/*
 * Calls Manager's email login and events download directly, without any screen, against
 * TestServer's default seed. Each call stores its outcome in the one-slot mAnswer, the reply DTO
 * on success or the VolleyError on failure, and await waits on the main thread until the slot is
 * filled. The caller then casts the slot to the expected DTO, so an error where a reply was
 * expected fails the test with a ClassCastException.
 */
package eventmanager.meldatro.eventmanager;

import com.android.volley.VolleyError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import eventmanager.meldatro.eventmanager.dto.LoginResponseDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.EventsResponseDto;
import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The app's managers reach the stand-in server through VolleyManager's setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJoiningTest {

    /**
     * A one-element array so the anonymous listeners can write the result; it is set back to null
     * before each call so an earlier answer is never taken for the new one.
     */
    private final Object[] mAnswer = new Object[1];

    @Before
    public void setUp() {
        TestServer.reseedDefault();
    }

    @Test
    public void emailLoginReturnsTheAccountsToken() {
        LoginResponseDto login = login("asha@example.com", "secret123");
        assertEquals("success", login.status);

        // The token opens the seeded account's own events.
        mAnswer[0] = null;
        // The token from the login reply is passed on, so the events returned are those of the
        // signed-in account.
        Manager.getInstance().downloadEvents(RuntimeEnvironment.getApplication(), login.access_token,
                new Manager.EventsDownloadListener() {
                    @Override
                    public void onEventsDownloadSuccessListener(EventsResponseDto eventResponseDto) {
                        mAnswer[0] = eventResponseDto;
                    }

                    @Override
                    public void onEventsDownloadFailedListener(VolleyError e) {
                        mAnswer[0] = e;
                    }
                });
        EventsResponseDto events = (EventsResponseDto) await();
        assertEquals("Tech Meetup", events.events.get(0).name);
        assertEquals("owner", events.events.get(0).access);
    }

    @Test
    public void wrongPasswordReturnsError() {
        // A wrong password still arrives through onLoginSuccess, since await's result is cast to
        // LoginResponseDto: the refusal is a reply with status "error" and no token.
        LoginResponseDto login = login("asha@example.com", "wrong");
        assertEquals("error", login.status);
        assertNull(login.access_token);
    }

    private LoginResponseDto login(String email, String password) {
        mAnswer[0] = null;
        Manager.getInstance().loginUserWithEmail(RuntimeEnvironment.getApplication(), email, password,
                new Manager.LoginListener() {
                    @Override
                    public void onLoginSuccess(LoginResponseDto loginResponseDto) {
                        mAnswer[0] = loginResponseDto;
                    }

                    @Override
                    public void onLoginFailed(VolleyError e) {
                        mAnswer[0] = e;
                    }
                });
        return (LoginResponseDto) await();
    }

    private Object await() {
        TestServer.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mAnswer[0] != null;
            }
        });
        return mAnswer[0];
    }
}
