/*
 * Holds a message and a status behind getters and setters.
 */
package eventmanager.meldatro.eventmanager.dto;

public class ForgotPasswordResponse {

    private String message;

    private String status;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The output is labelled ClassPojo rather than the class name, and null fields print as
        // null.
        return "ClassPojo [message = " + message + ", status = " + status + "]";
    }
}
