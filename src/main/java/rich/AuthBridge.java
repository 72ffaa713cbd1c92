/*
 * Forwards every info and error log message unchanged to the log listener held by the wrapped
 * RichAuth instance.
 */
package rich;

import com.rich.oauth.core.RichAuth;
import com.rich.oauth.listener.LogListener;

public class AuthBridge implements LogListener {
    public final RichAuth auth;
    public AuthBridge(RichAuth auth){
        this.auth=auth;
    }

    @Override
    public void logInfo(String info) {
        auth.logListener.logInfo(info);
    }

    @Override
    public void logError(String error) {
        auth.logListener.logError(error);
    }


}
