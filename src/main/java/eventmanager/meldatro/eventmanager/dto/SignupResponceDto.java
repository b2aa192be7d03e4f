/*
 * Signup response with status, account, access token and message.
 */
package eventmanager.meldatro.eventmanager.dto;

public class SignupResponceDto {

    public String status;
    public UserAccounDto account;

    public String access_token;

    public String message;
}
