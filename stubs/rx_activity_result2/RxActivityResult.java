// Stand-in for RxActivityResult 2 (com.github.VictorAlbertos.RxActivityResult:rx_activity_result2), not served.
// Starts the intent from a headless fragment added to the (Fragment)activity and emits its result once.
package rx_activity_result2;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public final class RxActivityResult {

    private RxActivityResult() {
    }

    public static <T extends Activity> Builder<T> on(T activity) {
        return new Builder<>(activity);
    }

    public static class Builder<T extends Activity> {
        private final T activity;

        Builder(T activity) {
            this.activity = activity;
        }

        /** Starts the intent when subscribed; emits the result once and completes. */
        public Observable<Result<T>> startIntent(Intent intent) {
            return Observable.defer(() -> {
                ResultFragment fragment = new ResultFragment();
                fragment.intent = intent;
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                        .add(fragment, "rx_activity_result").commitNow();
                return fragment.results.take(1)
                        .map(answer -> new Result<>(activity, answer.resultCode(), answer.data()));
            });
        }
    }

    /** Starts the intent for a result and removes itself when it comes back. */
    public static class ResultFragment extends Fragment {
        Intent intent;
        final PublishSubject<Result<Void>> results = PublishSubject.create();

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent != null) {
                startActivityForResult(intent, 0);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            results.onNext(new Result<>(null, resultCode, data));
        }
    }
}
