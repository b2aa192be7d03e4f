/*
 * A status plus a user account, exposed both as public fields and through getters and setters.
 */
package eventmanager.meldatro.eventmanager.dto;

public class GetProfileResponseDto {

    public String status;
    public UserAccounDto userAccounDto;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public UserAccounDto getUserAccounDto() {
        return userAccounDto;
    }

    public void setUserAccounDto(UserAccounDto userAccounDto) {
        this.userAccounDto = userAccounDto;
    }

    @Override
    public String toString() {
        // Appends userAccounDto through string concatenation, so it prints null when absent and
        // otherwise uses that class's own toString.
        return "GetProfileResponseDto{" +
                "status='" + status + '\'' +
                ", userAccounDto=" + userAccounDto +
                '}';
    }
}
