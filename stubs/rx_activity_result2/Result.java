// Stand-in for RxActivityResult 2 (com.github.VictorAlbertos.RxActivityResult:rx_activity_result2), not served.
package rx_activity_result2;

import android.content.Intent;

/** What a started activity answered: the screen that started it, its result code and data. */
public class Result<T> {
    private final T targetUI;
    private final int resultCode;
    private final Intent data;

    public Result(T targetUI, int resultCode, Intent data) {
        this.targetUI = targetUI;
        this.resultCode = resultCode;
        this.data = data;
    }

    public T targetUI() {
        return targetUI;
    }

    public int resultCode() {
        return resultCode;
    }

    public Intent data() {
        return data;
    }
}
