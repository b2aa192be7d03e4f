/*
 * Response holding two strings, status and success, for cash confirmation.
 */
package eventmanager.meldatro.eventmanager.dto;

public class ConfirmCashDto {
    public String status;

    public String success;
}
