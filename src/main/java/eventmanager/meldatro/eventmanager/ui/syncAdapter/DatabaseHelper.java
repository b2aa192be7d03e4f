/*
 * An ORMLite SQLite open helper for the database "EventManager_Db". When the database is first
 * created it adds the attendee, attendee backup, bank and currency-country tables, and it hands
 * out one DAO per table, each looked up once and then kept in a field. DataBaseManager builds one
 * helper per instance and calls its DAO getters only from its own executor thread.
 */
package eventmanager.meldatro.eventmanager.ui.syncAdapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.normelor.utils.Log;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import eventmanager.meldatro.eventmanager.dto.CurrencyCountryDto;
import eventmanager.meldatro.eventmanager.dto.LoginResponseDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDtoBackUp;

import java.sql.SQLException;

/**
 * Created DB and table
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DatabaseHelper";

    /**
     * Android compares this with the version stored in the database file; raising it makes an
     * existing database go through onUpgrade instead of onCreate.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "EventManager_Db";

    private Dao<AttendeesDto, String> attendeeDao;
    private Dao<AttendeesDtoBackUp, String> attendeeBackUpDao;
    private Dao<LoginResponseDto.Bank, String> bankDao;
    private Dao<CurrencyCountryDto, String> currencyCountryDao;

    public DatabaseHelper(Context context){
        // A null cursor factory makes SQLite use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Tables are created only if they are missing. A SQLException fails the open, so the database
     * is not counted as created and the next open tries again.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, AttendeesDto.class);
            TableUtils.createTableIfNotExists(connectionSource, AttendeesDtoBackUp.class);
            TableUtils.createTableIfNotExists(connectionSource, LoginResponseDto.Bank.class);
            TableUtils.createTableIfNotExists(connectionSource, CurrencyCountryDto.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
        // Only logs; existing tables are left as they are, and no table is added.
        Log.d(TAG, "OnUpgrade called");
    }

    /**
     * The null check and assignment are not synchronized; DataBaseManager calls this getter only
     * from its single executor thread.
     */
    public Dao<AttendeesDto, String> getAttendeeDao() throws SQLException {
        if(attendeeDao == null){
            attendeeDao =getDao(AttendeesDto.class);
        }
        return attendeeDao;
    }

    /**
     * Same lazy lookup as getAttendeeDao, for the backup table.
     */
    public Dao<AttendeesDtoBackUp, String> getAttendeeBackUpDao() throws SQLException {
        if(attendeeBackUpDao == null){
            attendeeBackUpDao =getDao(AttendeesDtoBackUp.class);
        }
        return attendeeBackUpDao;
    }

    /**
     * Same lazy lookup, for the bank table that saveBankDetailsInDb clears and refills.
     */
    public Dao<LoginResponseDto.Bank, String> getBankDao() throws SQLException {
        if(bankDao == null){
            bankDao =getDao(LoginResponseDto.Bank.class);
        }
        return bankDao;
    }

    /**
     * Same lazy lookup, for the currency-country rows.
     */
    public Dao<CurrencyCountryDto, String> getCurrencyCountryDao() throws SQLException {
        if(currencyCountryDao == null){
            currencyCountryDao =getDao(CurrencyCountryDto.class);
        }
        return currencyCountryDao;
    }
}
