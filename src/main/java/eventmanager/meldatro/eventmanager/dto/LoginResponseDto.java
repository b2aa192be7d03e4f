package eventmanager.meldatro.eventmanager.dto;

/**
 * Fields match SignupResponceDto and FbResponceDto; renaming a field changes its JSON key.
 */
public class LoginResponseDto {

    public String status;
    public UserAccounDto account;

    public String access_token;

    public String message;
}
