package rich;

/** Keeps the reply of the SDK's init request: the app ids and secrets per auth service type. */
public class InitService {
    private InitBean initBean;

    public synchronized void saveInitBean(InitBean initBean) {
        this.initBean = initBean;
    }
}
