package eventmanager.meldatro.eventmanager.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Fields match SignupResponceDto and FbResponceDto; renaming a field changes its JSON key.
 */
public class LoginResponseDto {

    public String status;
    public UserAccounDto account;

    public String access_token;

    public String message;

    /**
     * A bank account of the user (account.bankDetails), also the row of the local bank table,
     * one row per account number.
     */
    @DatabaseTable(tableName = "bank_details")
    public static class Bank {

        @DatabaseField
        public String holderName;

        @DatabaseField(id = true)
        public String accountNumber;

        @DatabaseField
        public String bankName;

        @DatabaseField
        public String branch;

        @DatabaseField
        public String bankCode;

        @DatabaseField
        public String address;
    }
}
