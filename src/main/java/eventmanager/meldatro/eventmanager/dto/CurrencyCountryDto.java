/*
 * An OrmLite row mapping a country to its currency code, plus the currency's position in the
 * source list.
 */
package eventmanager.meldatro.eventmanager.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A country and the code of its currency, one row per country. Loaded from the app's currency
 * list (res/raw/currencies.json), where each entry is a currency with its countries.
 */
@DatabaseTable(tableName = "currency_country")
public class CurrencyCountryDto {

    /**
     * Column names for queries; they equal the field names because the fields set no explicit
     * columnName.
     */
    public static final String COUNTRY = "country";
    public static final String CURRENCY_CODE = "currencyCode";
    public static final String POSITION = "position";

    /**
     * The country is the id, so each country has at most one row.
     */
    @DatabaseField(id = true)
    public String country;

    @DatabaseField
    public String currencyCode;

    /**
     * The currency's place in the list, so the currency list keeps the file's order.
     */
    @DatabaseField
    public int position;

    /**
     * One entry of res/raw/currencies.json.
     */
    public static class CurrencyEntry {
        /**
         * A currency code with the countries that use it; each listed country becomes one row.
         */
        public String code;
        public List<String> countries;
    }
}
