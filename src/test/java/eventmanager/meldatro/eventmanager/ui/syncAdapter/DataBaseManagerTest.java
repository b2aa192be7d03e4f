/*
 * Robolectric tests of the rules in DataBaseManager that the check-in work depends on. These cover
 * attendee rows kept per event, keyword search, unsynced check-in rows with their counts and
 * clearing, bank details taken from a login answer, and the currency list. Most queries answer
 * through a listener, so await() hands the query a CompletableFuture to complete and idles the
 * main looper until it is done. The helpers attendee() and checkIn() set the event id on the row
 * and pass the event to save under separately, so tests can also save rows under an event
 * different from their own id. All tests use the DataBaseManager singleton of the Robolectric
 * application.
 */
package eventmanager.meldatro.eventmanager.ui.syncAdapter;

import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import eventmanager.meldatro.eventmanager.dto.LoginResponseDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDtoBackUp;
import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The local database's rules that the check-in jobs rest on, plus bank details and currencies.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseManagerTest {

    private static final String EVENT = "ev1";
    private static final String OTHER = "ev2";
    private DataBaseManager db;

    @Before
    public void setUp() {
        db = DataBaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts a query whose listener completes the future, and waits for it. */
    private <T> T await(Consumer<CompletableFuture<T>> query) throws Exception {
        // The query starts the work and its listener completes the future. awaitMain idles the
        // main looper until then, so listeners posted to the main thread run. result.get() then
        // returns at once, or throws if the future was completed exceptionally.
        CompletableFuture<T> result = new CompletableFuture<>();
        query.accept(result);
        TestServer.awaitMain(result::isDone);
        return result.get();
    }

    private static AttendeesDto attendee(String event, String ticketNo, String name, String email, String orderNo) {
        AttendeesDto a = new AttendeesDto();
        // The attendee's id field holds its event id. The event the row is saved under is passed
        // to saveAttendeeDetailsInDb separately.
        a.id = event;
        a.ticketNo = ticketNo;
        a.name = name;
        a.email = email;
        a.orderNo = orderNo;
        return a;
    }

    /**
     * savedFor is the event passed to the save call, which may differ from the row's own id, as at
     * the TK-4 line below.
     */
    private void checkIn(String event, String ticketNo, String checkin, String savedFor) {
        AttendeesDtoBackUp b = new AttendeesDtoBackUp();
        b.id = event;
        b.ticketNo = ticketNo;
        b.checkin = checkin;
        db.saveAttendeeDetailsBackUp(b, savedFor);
    }

    private List<String> tickets(List<? extends Object> rows) {
        List<String> tickets = new ArrayList<>();
        for (Object row : rows) {
            // Rows of other types fail the cast, so only the two attendee types may be passed.
            tickets.add(row instanceof AttendeesDto ? ((AttendeesDto) row).ticketNo : ((AttendeesDtoBackUp) row).ticketNo);
        }
        return tickets;
    }

    private List<String> search(String keyword) throws Exception {
        // Searches always run within EVENT, so OTHER's rows must never appear.
        return tickets(await(f -> db.searchAttendeeByKeyword(f::complete, EVENT, keyword)));
    }

    @Test
    public void attendeeRowsAreSavedOnlyForTheirEventAndReplaceTheirEarlierCopy() throws Exception {
        // The TK-2 row has id OTHER but is saved under EVENT. The second save sends TK-1 again
        // with a new name.
        db.saveAttendeeDetailsInDb(new ArrayList<>(Arrays.asList(
                attendee(EVENT, "TK-1", "Asha Rao", null, null), attendee(OTHER, "TK-2", "Ravi", null, null))), EVENT);
        db.saveAttendeeDetailsInDb(new ArrayList<>(Arrays.asList(attendee(EVENT, "TK-1", "Asha R. Rao", null, null))), EVENT);

        List<AttendeesDto> rows = await(f -> db.getAttendeeDetailsByEventId(f::complete, EVENT));
        // Only one TK-1 row remains, carrying the newer name, and TK-2 is kept under neither
        // event: OTHER's count is 0.
        assertEquals(Arrays.asList("TK-1"), tickets(rows));
        assertEquals("Asha R. Rao", rows.get(0).name);
        assertEquals(0, (int) this.<Integer>await(f -> db.getAttendeeCountByEventId(f::complete, OTHER)));
    }

    @Test
    public void keywordSearchMatchesNameTicketEmailOrOrderOfTheEventAlone() throws Exception {
        db.saveAttendeeDetailsInDb(new ArrayList<>(Arrays.asList(
                attendee(EVENT, "TK-1", "Asha Rao", "asha@mail.example", "ORD-11"),
                attendee(EVENT, "TK-2", "Ravi Kumar", "ravi@mail.example", "ORD-22"))), EVENT);
        db.saveAttendeeDetailsInDb(new ArrayList<>(Arrays.asList(
                attendee(OTHER, "TK-3", "Asha Menon", "menon@mail.example", "ORD-33"))), OTHER);

        // "asha" finds "Asha Rao" despite the case, but not "Asha Menon" of OTHER. "ravi@" matches
        // part of an email, and "ORD-11" matches an order number.
        assertEquals(Arrays.asList("TK-1"), search("asha"));
        assertEquals(Arrays.asList("TK-2"), search("TK-2"));
        assertEquals(Arrays.asList("TK-2"), search("ravi@"));
        assertEquals(Arrays.asList("TK-1"), search("ORD-11"));
        assertEquals(Arrays.asList(), search("menon"));
        // An empty keyword matches every row of the event, which is 2 here.
        assertEquals(2, search("").size());
    }

    @Test
    public void pendingCheckInsAreBackedUpCountedListedPerEventAndClearedAfterSync() throws Exception {
        // TK-2 is stored as "yes" and then "no". TK-4 has id OTHER but is saved for EVENT.
        checkIn(EVENT, "TK-1", "yes", EVENT);
        checkIn(EVENT, "TK-2", "yes", EVENT);
        checkIn(EVENT, "TK-2", "no", EVENT);
        checkIn(OTHER, "TK-3", "yes", OTHER);
        checkIn(OTHER, "TK-4", "yes", EVENT);

        // TK-2 is listed once, and TK-4 is listed neither here nor under OTHER below.
        assertEquals(Arrays.asList("TK-1", "TK-2"),
                tickets(await(f -> db.getAttendeeBackUpDetailByEventId(f::complete, EVENT))));
        int[] counts = await(f -> db.getCheckInAttendeeCountByEventId((in, absent) -> f.complete(new int[]{in, absent}), EVENT));
        // TK-1 "yes" gives 1 checked in. TK-2, whose last entry is "no", gives 1 absent, so the
        // earlier "yes" is not counted.
        assertEquals("checked in, absent", "1, 1", counts[0] + ", " + counts[1]);

        // Clearing EVENT's rows leaves OTHER's TK-3 in place.
        db.clearAttendeeBackDetailsByEventId(EVENT);
        assertEquals(0, this.<List<AttendeesDtoBackUp>>await(f -> db.getAttendeeBackUpDetailByEventId(f::complete, EVENT)).size());
        assertEquals(Arrays.asList("TK-3"), tickets(await(f -> db.getAttendeeBackUpDetailByEventId(f::complete, OTHER))));
    }

    @Test
    public void bankDetailsFromTheLoginResponseAreSavedAndReadBack() {
        // A login answer with one bank entry is parsed by Gson into the same DTO the app saves
        // from.
        LoginResponseDto login = new Gson().fromJson("{\"status\":\"success\",\"access_token\":\"t1\",\"account\":{\"bankDetails\":"
                + "[{\"holderName\":\"Asha Rao\",\"accountNumber\":\"001\",\"bankName\":\"Bank\",\"branch\":\"Pune\","
                + "\"bankCode\":\"BK0001\",\"address\":\"MG Road\"}]}}", LoginResponseDto.class);
        db.saveBankDetailsInDb(login, RuntimeEnvironment.getApplication());

        List<LoginResponseDto.Bank> banks = db.getBankDetails();
        assertEquals(1, banks.size());
        assertEquals("Asha Rao 001 Bank Pune BK0001 MG Road", banks.get(0).holderName + " " + banks.get(0).accountNumber + " "
                + banks.get(0).bankName + " " + banks.get(0).branch + " " + banks.get(0).bankCode + " " + banks.get(0).address);

        // A response without an account leaves no bank rows, so each save replaces the earlier
        // bank details.
        db.saveBankDetailsInDb(new LoginResponseDto(), RuntimeEnvironment.getApplication());
        assertEquals(0, db.getBankDetails().size());
    }

    @Test
    public void currenciesAreListedOnceAndLookedUpByCountryOnTheMainThread() throws Exception {
        db.saveAllCurrencWithCountriesInDb(RuntimeEnvironment.getApplication());

        List<String> currencies = await(f -> db.getCurrencyListForDb(list -> {
            // The listener must be called on the main looper, so UI code can use the list
            // directly.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            f.complete(list);
        }));
        // INR comes first, and EUR appears only once although several countries use it.
        assertEquals("INR", currencies.get(0));
        assertEquals(currencies.indexOf("EUR"), currencies.lastIndexOf("EUR"));
        assertEquals("EUR", this.<String>await(f -> db.getCurrencyFromCountry(f::complete, "France")));
        // A country that is not in the table gives null rather than an empty string.
        assertNull(this.<String>await(f -> db.getCurrencyFromCountry(f::complete, "Atlantis")));
    }
}
