/*
 * A bottom sheet that shows a title and a point amount, and forwards a tap on the join button to
 * the listener's onPay. The constructor inflates and binds everything at once, so the title and
 * points cannot change afterwards. Joining does not dismiss the dialog; the listener decides what
 * happens next.
 */
package com.calsalio.slznapp.ui.widget.health;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.BaseDialog;

public class JoinChallengeCoinDialog extends BaseDialog {

    private Context context;
    private TextView titleView;
    private TextView pointView;
    private Button joinButton;

    /**
     * Null until setOnPayListener is called; taps before that do nothing.
     */
    private OnClickListener payListener;

    public JoinChallengeCoinDialog(Context context, String title, int point) {
        super(context, R.style.HetUi_Style_Dialog);
        this.context = context;
        setupViews(title, point);
    }

    private void setupViews(String title, int point) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_join_challenge, null);
        this.titleView = (TextView) view.findViewById(R.id.tv_title);
        this.pointView = (TextView) view.findViewById(R.id.tv_point);
        this.joinButton = (Button) view.findViewById(R.id.btn_join);
        titleView.setText(title);
        pointView.setText(String.valueOf(point));
        joinButton.setOnClickListener(v -> onJoinClicked(v));

        setDialogView(view);
    }

    private void onJoinClicked(View view) {
        // Without a listener the tap is ignored; with one, the dialog stays open after onPay.
        if (payListener != null) {
            payListener.onPay();
        }
    }

    private void setDialogView(View view) {
        setContentView(view);
        // Touching outside dismisses the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.HetUi_AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setOnPayListener(OnClickListener onPayListener) {
        this.payListener = onPayListener;
    }

    /**
     * Single callback fired when the user confirms joining.
     */
    public interface OnClickListener {
        void onPay();
    }
}
