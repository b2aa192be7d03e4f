/*
 * A process-wide singleton that runs every ORMLite read and write for attendees, attendee backups
 * (check-ins), bank accounts and currency-per-country rows on one single-thread executor. Tasks
 * therefore run one at a time, in the order they are queued, so a read sees every write queued
 * before it. Results come back through the listener interfaces. Attendee listeners are called on
 * the executor thread, and only when the query succeeds. Currency listeners are always called on
 * the main thread through mMainHandler. getBankDetails is the only method that blocks its caller
 * until its result is ready. In both attendee tables the "id" column is compared with the event
 * id.
 */
package eventmanager.meldatro.eventmanager.ui.syncAdapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normelor.utils.Log;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.common.BaseManager;
import eventmanager.meldatro.eventmanager.dto.CurrencyCountryDto;
import eventmanager.meldatro.eventmanager.dto.LoginResponseDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDtoBackUp;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This will communicate with DB
 */
public class DataBaseManager extends BaseManager {

    private static DataBaseManager instance;
    /**
     * The application context this instance was built for; getInstance compares it by identity to
     * decide whether to rebuild.
     */
    private Context mContext;
    /**
     * One helper per instance. Its cached DAOs are used only from this instance's executor thread.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Being single-threaded is what orders the queued work: a query queued after a save runs after
     * that save.
     */
    public ExecutorService mExecutorService;
    /**
     * The currency callbacks run on the main thread, since they fill spinners.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so two threads cannot each create an instance. The instance is bound to the
     * application context; a new application context (a new Application under test) gets a new
     * instance, and the old executor finishes its queued work and stops.
     */
    public static synchronized DataBaseManager getInstance(Context context){
        // Uses the given context when getApplicationContext returns null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if(instance == null || instance.mContext != appContext){
            if(instance != null){
                instance.mExecutorService.shutdown();
            }
            instance = new DataBaseManager(appContext);
        }
        return instance;
    }

    private DataBaseManager(Context context) {
        mContext = context;
        // The helper and the executor live as long as this instance; getInstance replaces both
        // when the application context changes.
        databaseHelper = new DatabaseHelper(context);
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Releases nothing; the instance and its executor stay alive.
     */
    @Override
    public void cleanUp() {

    }

    /**
     * To save attendee list to DB
     * @param attendeeArrayList
     */
    public void saveAttendeeDetailsInDb(final ArrayList<AttendeesDto> attendeeArrayList, final String eventId) {
        // Writes only attendees whose id equals eventId. createOrUpdate inserts a new row or
        // overwrites the row with the same primary key. eventId must not be null when the list has
        // entries.
        mExecutorService.execute(new Runnable() {
            public void run() {
                try {
                    Dao<AttendeesDto, String> attendeesDao = databaseHelper.getAttendeeDao();
                    // A null or empty list writes nothing and only logs.
                    if (attendeeArrayList != null && attendeeArrayList.size() > 0) {
                        for (AttendeesDto attendeesDto : attendeeArrayList) {
                            // Example: for eventId "E1" and three attendees with ids "E1", "E1"
                            // and "E2", two rows are written and the third is logged and skipped.
                            if(eventId.equals(attendeesDto.id)) {
                                attendeesDao.createOrUpdate(attendeesDto);
                            } else {
                                Log.d("status","Attendee does not belog to this event"+""+attendeesDto.ticketNo);
                            }

                        }
                        Log.d("status","Attendee details saved successfully.");
                    } else {
                        Log.d("status","Attendee list is empty");
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    Log.d("status",e.getMessage());
                }
            }
        });
    }

    /**
     * To save attendee details in backup table before sync
     * @param attendeesDtoBackUp
     */
    public void saveAttendeeDetailsBackUp(final AttendeesDtoBackUp attendeesDtoBackUp, final String eventId) {
        mExecutorService.execute(new Runnable() {
            public void run() {
                try {
                    Dao<AttendeesDtoBackUp, String> attendeesDao = databaseHelper.getAttendeeBackUpDao();
                    // Same event filter as the attendee save: a backup row whose id differs from
                    // eventId is logged and not written.
                    if(eventId.equals(attendeesDtoBackUp.id)) {
                        attendeesDao.createOrUpdate(attendeesDtoBackUp);
                        Log.d("status","Attendee backup details saved successfully."+""+attendeesDtoBackUp.ticketNo);
                    }
                     else {
                        Log.d("status","Attendee does not belog to this event"+""+attendeesDtoBackUp.ticketNo);
                    }


                } catch (SQLException e) {
                    e.printStackTrace();
                    Log.d("status",e.getMessage());
                }
            }
        });
    }

    /**
     * To update attendee check in status in DB by event id
     * @param checkInStatus
     * @param ticketNo
     */
    public void updateAttendeeCheckInStatus(final String ticketNo, final String checkInStatus, final String eventId) {
        // Sets the checkin column on every attendee row that matches both the ticket number and
        // the event; if no row matches, nothing changes and no error is raised.
        mExecutorService.execute(new Runnable() {
            public void run() {
                try {
                    Dao<AttendeesDto, String> attendeesDao = databaseHelper.getAttendeeDao();
                    UpdateBuilder<AttendeesDto, String> updateBuilder = attendeesDao.updateBuilder();
                    // "checkin", "ticketNo" and "id" are database column names and must match the
                    // columns that AttendeesDto maps.
                    updateBuilder.updateColumnValue("checkin", checkInStatus);
                    updateBuilder.where().eq("ticketNo", ticketNo).and().eq("id", eventId);

                     updateBuilder.update();
                    Log.d("status"," Attendee details updated successfully."+""+ticketNo+"=="+checkInStatus+eventId);
                } catch (SQLException e) {
                    e.printStackTrace();
                    Log.d("status",e.getMessage());
                }
            }
        });
    }

    /**
     * Get attendee from DB by event id
     * @param attendeeListener
     * @param eventId
     */
    public void getAttendeeDetailsByEventId(final FetchAttendeeDetailsByEventIdListener attendeeListener, final String eventId){
        // Returns every attendee of the event. The listener runs on the executor thread, and on an
        // SQLException it is not called at all.
        mExecutorService.execute(new Runnable() {
            public void run() {
                List<AttendeesDto> attendeeArrayList = new ArrayList<>();
                try {
                    Dao<AttendeesDto, String> attendeesDao = databaseHelper.getAttendeeDao();
                    QueryBuilder<AttendeesDto, String> queryBuilder = attendeesDao.queryBuilder();
                    queryBuilder.where().eq("id", eventId);
                    PreparedQuery<AttendeesDto> preparedQuery = queryBuilder.prepare();
                    attendeeArrayList = attendeesDao.query(preparedQuery);
                    attendeeListener.onFetchingAttendeeByEventId(attendeeArrayList);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Get attendee from DB by ticket no and event id
     * @param attendeeListener
     * @param eventId
     * @param ticketNo
     */
    public void getAttendeeDetailsByTicketNoNEventId(final FetchAttendeeDetailsByTicketNoListener attendeeListener, final String ticketNo, final String eventId){
        mExecutorService.execute(new Runnable() {
            public void run() {
                List<AttendeesDto> attendeeArrayList = new ArrayList<>();
                try {
                    Dao<AttendeesDto, String> attendeesDao = databaseHelper.getAttendeeDao();
                    QueryBuilder<AttendeesDto, String> queryBuilder = attendeesDao.queryBuilder();
                    // The listener gets a list because the ticket and event pair may match no row
                    // or several rows.
                    queryBuilder.where().eq("ticketNo", ticketNo).and().eq("id", eventId);
                    PreparedQuery<AttendeesDto> preparedQuery = queryBuilder.prepare();
                    attendeeArrayList = attendeesDao.query(preparedQuery);
                    attendeeListener.onFetchingAttendeeByTicketNo(attendeeArrayList);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Get attendee count in DB by event id
     * @param listener
     * @param eventid
     */
    public void getAttendeeCountByEventId(final GetAttendeeCountByEventIdListener listener, final String eventid) {
        mExecutorService.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    Dao<AttendeesDto, String> attendeesDao = databaseHelper.getAttendeeDao();
                    QueryBuilder<AttendeesDto, String> queryBuilder = attendeesDao.queryBuilder();
                    queryBuilder.where().eq("id", eventid);
                    // countOf runs a SELECT COUNT(*) with this filter; the long result is cast to
                    // int for the listener.
                    long count = queryBuilder.countOf();
                    listener.onGetAttendeeCountByEventId((int)count);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Get check in attendee count in List in DB by event id
     * @param listener
     * @param eventId
     */
    public void getCheckInAttendeeCountByEventId(final GetCheckedInAttendeeCountByEventIdListener listener, final String eventId) {
        // Counts come from the backup table, not the main attendee table, using two separate COUNT
        // queries. A row whose checkin is neither "yes" nor "no" falls in neither count. Example:
        // backup rows with yes, yes, no and null give (2, 1).
        mExecutorService.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    Dao<AttendeesDtoBackUp, String> attendeesDao = databaseHelper.getAttendeeBackUpDao();
                    QueryBuilder<AttendeesDtoBackUp, String> queryBuilder = attendeesDao.queryBuilder();
                    queryBuilder.where().eq("id",eventId).and().eq("checkin","yes");
                    long checkedInCount = queryBuilder.countOf();

                    // A fresh builder is needed because the first one already carries the "yes"
                    // filter.
                    QueryBuilder<AttendeesDtoBackUp, String> queryBuilder2 = attendeesDao.queryBuilder();
                    queryBuilder2.where().eq("id",eventId).and().eq("checkin","no");
                    long notCheckedInCount = queryBuilder2.countOf();

                    listener.onGetCheckedInAttendeeCountByEventId((int)checkedInCount, (int) notCheckedInCount);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *To get attendee list from db irespective of event
     * @param attendeeListener
     */
    public void getAttendeeDetail(final FetchAttendeeDetailsListener attendeeListener){
        // Returns the attendees of every event, not of one event.
        mExecutorService.execute(new Runnable() {
            public void run() {
                List<AttendeesDto> attendeeArrayList = new ArrayList<>();
                try {
                    Dao<AttendeesDto, String> attendeesDao = databaseHelper.getAttendeeDao();
                    attendeeArrayList = (ArrayList<AttendeesDto>) attendeesDao.queryForAll();
                    attendeeListener.onFetchingAttendee(attendeeArrayList);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Get backup attendee list from db by event id
     * @param attendeeListener
     * @param eventId
     */
    public void getAttendeeBackUpDetailByEventId(final FetchCheckInAttendeeDetailsByEventIdListener attendeeListener, final String eventId) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    Dao<AttendeesDtoBackUp,String> attendeesDao = databaseHelper.getAttendeeBackUpDao();
                    QueryBuilder<AttendeesDtoBackUp,String> queryBuilder = attendeesDao.queryBuilder();
                    // With a null or empty eventId no filter is added, so backup rows of all
                    // events are returned.
                    if(!TextUtils.isEmpty(eventId)) {
                        queryBuilder.where().eq("id", eventId);
                    }

                    PreparedQuery<AttendeesDtoBackUp> preparedQuery = queryBuilder.prepare();
                    List<AttendeesDtoBackUp> attendeeBackUpArray = attendeesDao.query(preparedQuery);
                    attendeeListener.onFetchCheckInAttendeeDetailsByEventId(attendeeBackUpArray);

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * To clear attendee backup details in db by event id
     */
    public void clearAttendeeBackDetailsByEventId(final String eventId) {
        // Removes every backup row of the event. Because it is queued, it runs after any backup
        // saves that were queued before it.
        mExecutorService.execute(new Runnable() {
            public void run() {
                try {
                    Dao<AttendeesDtoBackUp,String> attendeesDto = databaseHelper.getAttendeeBackUpDao();
                    DeleteBuilder<AttendeesDtoBackUp, String> deleteBuilder = attendeesDto.deleteBuilder();
                    deleteBuilder.where().eq("id", eventId);
                    deleteBuilder.delete();
                    Log.d("status","Checkin attendee data deleted successfully."+""+eventId);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * To search attendee from db
     * @param listener
     * @param eventId
     * @param query
     */
    public void searchAttendeeByKeyword(final SearchAttendeeByKeywordListener listener, final String eventId, final String query){
        // With a non-empty keyword, an attendee of the event matches when its name, ticket number,
        // email or order number contains the keyword. With an empty or null keyword, every
        // attendee of the event is returned.
        mExecutorService.execute(new Runnable() {

            @Override
            public void run() {
                // Stays null only on the error path, and there the listener is not called.
                List<AttendeesDto> attendeeArrayList = null;
                try {
                    Dao<AttendeesDto, String> attendeesDao = databaseHelper.getAttendeeDao();
                    QueryBuilder<AttendeesDto, String> queryBuilder = attendeesDao.queryBuilder();
                    Where where = queryBuilder.where();
                    // Example: the keyword "ann" becomes the pattern "%ann%", which matches the
                    // name "Joanne" or an email that starts with "ann". SQLite's LIKE ignores case
                    // for ASCII letters.
                    if (!TextUtils.isEmpty(query)){
                        // the keyword is bound as an argument, not pasted into the SQL
                        where.or(
                                where.and(where.eq("id", eventId),where.like("name", new SelectArg("%" + query + "%"))),
                                where.and(where.eq("id", eventId),where.like("ticketNo", new SelectArg("%" + query + "%"))),
                                where.and(where.eq("id", eventId),where.like("email", new SelectArg("%" + query + "%"))),
                                where.and(where.eq("id", eventId),where.like("orderNo", new SelectArg("%" + query + "%")))
                        );
                    } else {
                        queryBuilder.where().eq("id", eventId);
                    }
                    PreparedQuery<AttendeesDto> preparedQuery = queryBuilder.prepare();
                    // Logs the prepared statement; the keyword appears there only as a bound
                    // argument.
                    Log.d("status",preparedQuery.toString());
                    attendeeArrayList = attendeesDao.query(preparedQuery);
                    listener.onSearchAttendeeByKeyword(attendeeArrayList);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * To save the bank accounts of the signed-in user; they replace the accounts saved before.
     * @param loginResponseDto
     * @param context
     */
    public void saveBankDetailsInDb(final LoginResponseDto loginResponseDto, final Context context) {
        // Clears the bank table first, then inserts the accounts from the response, so after this
        // task the table holds only the accounts of the latest response.
        mExecutorService.execute(new Runnable() {
            public void run() {
                try {
                    Dao<LoginResponseDto.Bank, String> bankDao = databaseHelper.getBankDao();
                    bankDao.deleteBuilder().delete();
                    // A null response, account or bankDetails leaves the bank table empty.
                    if (loginResponseDto != null && loginResponseDto.account != null && loginResponseDto.account.bankDetails != null) {
                        for (LoginResponseDto.Bank bank : loginResponseDto.account.bankDetails) {
                            // Accounts without an account number are not stored.
                            if (!TextUtils.isEmpty(bank.accountNumber)) {
                                bankDao.createOrUpdate(bank);
                            }
                        }
                    }
                    Log.d("status","Bank details saved successfully.");
                } catch (SQLException e) {
                    e.printStackTrace();
                    Log.d("status",e.getMessage());
                }
            }
        });
    }

    /**
     * The saved bank accounts, read after the work queued before this call; an empty list on error.
     */
    public List<LoginResponseDto.Bank> getBankDetails() {
        // submit followed by get blocks the calling thread until every task queued earlier, and
        // then this read, have finished. Called on the main thread, it waits behind any long
        // queued write.
        try {
            return mExecutorService.submit(new Callable<List<LoginResponseDto.Bank>>() {
                @Override
                public List<LoginResponseDto.Bank> call() throws Exception {
                    return databaseHelper.getBankDao().queryForAll();
                }
            }).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Reached only after an interruption, or after the read fails (an SQLException arrives
        // wrapped in ExecutionException).
        return new ArrayList<>();
    }

    /**
     * To save every currency with its countries from the app's currency list (res/raw/currencies.json).
     * @param context
     */
    public void saveAllCurrencWithCountriesInDb(final Context context) {
        // The queued task keeps the application context instead of the context that was passed in.
        final Context appContext = context.getApplicationContext();
        mExecutorService.execute(new Runnable() {
            public void run() {
                try {
                    InputStream inputStream = appContext.getResources().openRawResource(R.raw.currencies);
                    final List<CurrencyCountryDto.CurrencyEntry> currencies;
                    try {
                        // The raw JSON is read as a list of entries, each holding a currency code
                        // and the countries that use it.
                        currencies = new Gson().fromJson(new InputStreamReader(inputStream, "UTF-8"),
                                new TypeToken<List<CurrencyCountryDto.CurrencyEntry>>() {}.getType());
                    } finally {
                        // The stream is closed even when parsing throws.
                        inputStream.close();
                    }
                    final Dao<CurrencyCountryDto, String> currencyDao = databaseHelper.getCurrencyCountryDao();
                    // callBatchTasks runs all the row writes as one batch rather than committing
                    // each row separately.
                    currencyDao.callBatchTasks(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            for (int i = 0; i < currencies.size(); i++) {
                                for (String country : currencies.get(i).countries) {
                                    CurrencyCountryDto currencyCountryDto = new CurrencyCountryDto();
                                    currencyCountryDto.country = country;
                                    currencyCountryDto.currencyCode = currencies.get(i).code;
                                    // Every country row gets its currency's index in the file.
                                    // Example: both countries of the third entry get position 2,
                                    // which getCurrencyListForDb later sorts by.
                                    currencyCountryDto.position = i;
                                    currencyDao.createOrUpdate(currencyCountryDto);
                                }
                            }
                            return null;
                        }
                    });
                    Log.d("status","Currencies saved successfully.");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("status",e.getMessage());
                }
            }
        });
    }

    /**
     * The currency codes, each once, in the order of the app's currency list. The listener is
     * called on the main thread, with an empty list on error.
     * @param listener
     */
    public void getCurrencyListForDb(final FetchCurrencyDetailsListener listener) {
        mExecutorService.execute(new Runnable() {
            public void run() {
                // A LinkedHashSet keeps the first-seen order and drops repeats, so a currency
                // listed for five countries appears once.
                LinkedHashSet<String> currencyCodes = new LinkedHashSet<>();
                try {
                    Dao<CurrencyCountryDto, String> currencyDao = databaseHelper.getCurrencyCountryDao();
                    QueryBuilder<CurrencyCountryDto, String> queryBuilder = currencyDao.queryBuilder();
                    // Sorting by position ascending gives back the order of the currency file.
                    // Rows that share a position belong to the same currency, so their order among
                    // themselves does not matter.
                    queryBuilder.orderBy(CurrencyCountryDto.POSITION, true);
                    for (CurrencyCountryDto currencyCountryDto : currencyDao.query(queryBuilder.prepare())) {
                        currencyCodes.add(currencyCountryDto.currencyCode);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // On an SQLException the set is still empty, so the listener receives an empty
                // list.
                final List<String> currencyList = new ArrayList<>(currencyCodes);
                // The listener is posted to the main thread whether the query succeeded or not.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFetchingCurrencyList(currencyList);
                    }
                });
            }
        });
    }

    /**
     * The currency code of the country (its English name, e.g. "India" gives "INR"), or null when
     * the country is not in the list. The listener is called on the main thread.
     * @param listener
     * @param country
     */
    public void getCurrencyFromCountry(final FetchCountryFromCurrencyListener listener, final String country) {
        mExecutorService.execute(new Runnable() {
            public void run() {
                // Stays null when the country is empty, not found, or the query fails.
                String currencyCode = null;
                try {
                    if (!TextUtils.isEmpty(country)) {
                        Dao<CurrencyCountryDto, String> currencyDao = databaseHelper.getCurrencyCountryDao();
                        QueryBuilder<CurrencyCountryDto, String> queryBuilder = currencyDao.queryBuilder();
                        // the country is bound as an argument, not pasted into the SQL
                        queryBuilder.where().eq(CurrencyCountryDto.COUNTRY, new SelectArg(country.trim()));
                        // No order is set, so if a country is stored under several currencies, the
                        // database decides which row comes first.
                        CurrencyCountryDto currencyCountryDto = currencyDao.queryForFirst(queryBuilder.prepare());
                        if (currencyCountryDto != null) {
                            currencyCode = currencyCountryDto.currencyCode;
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                final String currency = currencyCode;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFetchingCountryFromCurrency(currency);
                    }
                });
            }
        });
    }

    /**
     * Called on the executor thread, and only when the query succeeds.
     */
    public interface FetchAttendeeDetailsByEventIdListener {
        void onFetchingAttendeeByEventId(List<AttendeesDto> attendeeArrayList);
    }

    public interface SearchAttendeeByKeywordListener {
        void onSearchAttendeeByKeyword(List<AttendeesDto> attendeeArrayList);
    }

    public interface FetchAttendeeDetailsByTicketNoListener {
        void onFetchingAttendeeByTicketNo(List<AttendeesDto> attendeeArrayList);
    }

    public interface GetAttendeeCountByEventIdListener {
        void onGetAttendeeCountByEventId(int count);
    }

    /**
     * Both counts come from the backup table for one event.
     */
    public interface GetCheckedInAttendeeCountByEventIdListener {
        void onGetCheckedInAttendeeCountByEventId(int checkedInCount, int notCheckedInCount);
    }

    public interface FetchCheckInAttendeeDetailsByEventIdListener{
        void onFetchCheckInAttendeeDetailsByEventId(List<AttendeesDtoBackUp> attendeeArrayList);
    }

    public interface FetchAttendeeDetailsListener {
        void onFetchingAttendee(List<AttendeesDto> attendeeArrayList);
    }

    /**
     * The currency callbacks are invoked on the main thread.
     */
    public interface FetchCurrencyDetailsListener {
        /**
         * The codes come without repeats; the list is empty when the query fails.
         */
        void onFetchingCurrencyList(List<String> currencyList);
    }

    public interface FetchCountryFromCurrencyListener {
        /**
         * The code is null when the country is empty, unknown, or the lookup fails.
         */
        void onFetchingCountryFromCurrency(String currency);
    }
}
