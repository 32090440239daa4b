package ro.selderex.mobileq.data;

/**
 * The outcome of a login: Success with the logged in user, or Error with what went wrong.
 */
public class Result<T> {

    private Result() {}

    public static final class Success<T> extends Result<T> {
        private T data;

        public Success(T data) {
            this.data = data;
        }
    }

    public static final class Error extends Result {
        private Exception error;

        public Error(Exception error) {
            this.error = error;
        }
    }
}
