/*
 * Login-style response: status, user account, access token and message.
 */
package eventmanager.meldatro.eventmanager.dto;

public class FbResponceDto {

    public String status;
    public UserAccounDto account;

    public String access_token;

    public String message;
}
