/*
 * Event that carries an error code and message together as public fields.
 */
package cn.syrivo.ticketsdk.event;

public class ErrorMessageDataEvent {
    public ErrorMessageDataEvent(int errCode, String mess) {
        this.errorCode = errCode;
        this.message = mess;
    }

    public int errorCode;
    public String message;
}
