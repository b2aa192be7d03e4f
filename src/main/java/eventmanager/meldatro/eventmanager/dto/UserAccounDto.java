/*
 * A plain holder for the account fields parsed from the auth responses, including the access token
 * and the bank details.
 */
package eventmanager.meldatro.eventmanager.dto;

import java.util.List;

/**
 * The signed-in user's account inside the login, signup and Facebook responses; the field names
 * act as the JSON keys.
 */
public class UserAccounDto {

    public String accessToken;

    public String firstName;

    public String lastName;

    public String emailId;

    public String mobileNumber;

    public String profileImage;

    /**
     * The organiser's bank accounts for ticket payouts, saved locally at login.
     */
    public List<LoginResponseDto.Bank> bankDetails;

    @Override
    public String toString() {
        // Only the names and the email are printed; the token, phone number, image and bank
        // details stay out of the string.
        return "UserAccounDto{" +
                "firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", emailId='" + emailId + '\'' +
                '}';
    }
}
