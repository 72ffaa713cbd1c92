package rich;

/** The server's reply could not be parsed. */
public class ParseError extends RequestError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
