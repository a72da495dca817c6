// Stand-in of the app's API server for local runs and tests: a failed request, answered with its
// HTTP status and an {"errors": [message]} body (the shape the app's ValidationError reads).
package stubserver;

public class ApiException extends RuntimeException {

    private final int status;

    public ApiException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
