/*
 * A bottom sheet for choosing how many coins to pay into a challenge, either with preset chips or
 * by typing a number. The constructor reads the balance, sets the visible chips and the cap in
 * maxCoin, and preselects a chip. Chip clicks, the input field's click and its text watcher all
 * write selectedCoin, move the highlight held in selectedView, and rewrite the join button label.
 * onJoinClicked passes selectedCoin to the listener's onPay and then closes the dialog.
 */
package com.calsalio.slznapp.ui.widget.health;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.appliances.common.callback.TextWatcherListener;
import com.calsalio.appliances.common.utils.KeyboardUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.BaseDialog;

public class PayChallengeCoinDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private TextView coinNumberView;
    private LinearLayout coinSelectLayout;
    private TextView coin1View;
    private TextView coin5View;
    private TextView coin10View;
    private TextView coin20View;
    private EditText coinInput;
    private LinearLayout oneCoinLayout;
    private Button quitButton;
    private Button joinButton;

    /**
     * The chip or input field currently highlighted; each selection change clears it before
     * pointing it at the new view.
     */
    private TextView selectedView;

    private double balance;
    /**
     * Upper limit for typed input: the balance with its fraction dropped, capped at 20 for
     * balances of 20 or more.
     */
    private int maxCoin;
    /**
     * Amount passed to onPay; 0 means the input field is selected but empty, and the join button
     * is then disabled.
     */
    private int selectedCoin = 1;

    private OnClickListener payListener;

    public PayChallengeCoinDialog(Context context, double balance) {
        super(context, R.style.HetUi_Style_Dialog);
        this.context = context;
        this.balance = balance;
        initViews();
    }

    private void initViews() {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_challenge_coin, null);

        coinNumberView = (TextView) view.findViewById(R.id.tv_coin_number);
        coinSelectLayout = (LinearLayout) view.findViewById(R.id.ll_select_coin);
        coin1View = (TextView) view.findViewById(R.id.tv_coin_1);
        coin5View = (TextView) view.findViewById(R.id.tv_coin_5);
        coin10View = (TextView) view.findViewById(R.id.tv_coin_10);
        coin20View = (TextView) view.findViewById(R.id.tv_coin_20);
        coinInput = (EditText) view.findViewById(R.id.ed_coin_input);
        oneCoinLayout = (LinearLayout) view.findViewById(R.id.ll_one_coin);
        quitButton = (Button) view.findViewById(R.id.btn_quit_challenge);
        joinButton = (Button) view.findViewById(R.id.btn_join_by_coin);

        selectedView = coin1View;

        coinNumberView.setText(String.format(context.getString(R.string.label_coin_balance_number), String.valueOf(balance)));
        // Truncates the balance, so 7.5 gives a cap of 7.
        maxCoin = (int) balance;

        // Only the branches below change chip visibility; other chips keep their layout defaults.
        // A balance of exactly 1 shows just the one-coin layout. A balance of 12 shows the 5 and
        // 10 chips with a cap of 12, while selectedCoin stays 1. From 20 up, 5 is preselected and
        // the cap is 20.
        if(balance == 1) {
            oneCoinLayout.setVisibility(View.VISIBLE);
            coinSelectLayout.setVisibility(View.GONE);
            coinNumberView.setVisibility(View.GONE);
        } else if(balance < 5) {
            coin1View.setVisibility(View.VISIBLE);
            selectedView = coin1View;
        } else if(balance < 10) {
            coin5View.setVisibility(View.VISIBLE);
        } else if(balance < 20) {
            coin5View.setVisibility(View.VISIBLE);
            coin10View.setVisibility(View.VISIBLE);
        } else {
            maxCoin = 20;
            selectedCoin = 5;
            coin1View.setVisibility(View.GONE);
            coin5View.setVisibility(View.VISIBLE);
            selectedView = coin5View;
            coin10View.setVisibility(View.VISIBLE);
            coin20View.setVisibility(View.VISIBLE);
        }
        selectedView.setSelected(true);
        view.findViewById(R.id.tv_coin_explain).setOnClickListener(v -> onExplainClicked(v));
        coin1View.setOnClickListener(this);
        coin5View.setOnClickListener(this);
        coin10View.setOnClickListener(this);
        coin20View.setOnClickListener(this);
        // The hint shows the cap, so the user sees the limit before typing.
        coinInput.setHint(String.format(context.getString(R.string.coin_range), maxCoin));
        joinButton.setText(String.format(context.getString(R.string.label_join_by_coin), selectedCoin));
        coinInput.setOnClickListener(v -> onInputClicked(v));
        quitButton.setOnClickListener(v -> onCancelClicked(v));
        joinButton.setOnClickListener(v -> onJoinClicked(v));
        coinInput.addTextChangedListener(new TextWatcherListener() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // Clearing the field disables joining instead of leaving the last amount in place.
                if (s.length() == 0) {
                    selectedCoin = 0;
                    joinButton.setEnabled(false);
                } else {
                    joinButton.setEnabled(true);
                    // Text over the cap is clamped: typing 35 with a cap of 20 resets the field to
                    // "20", moves the cursor to the end and shows a toast. That setText runs this
                    // watcher again with 20, which is within the cap.
                    selectedCoin = Integer.valueOf(s.toString());

                    if (selectedCoin > maxCoin) {
                        selectedCoin = maxCoin;
                        coinInput.setText(maxCoin + "");
                        coinInput.setSelection(coinInput.length());
                        ToastUtil.toast(context, String.format(context.getString(R.string.toast_challenge_pay_max), maxCoin));
                    }
                }

                // Runs on every change so the label always shows the amount that onPay will
                // receive.
                joinButton.setText(String.format(context.getString(R.string.label_join_by_coin), selectedCoin));
            }
        });
        setDialogView(view);
    }

    /**
     * Notifies the listener first, then closes the dialog.
     */
    private void onExplainClicked(View view) {
        if (payListener != null) {
            payListener.onExplain();
        }
        dismiss();
    }

    private void onInputClicked(View view) {
        // Moves the highlight to the input field and makes it focusable, which chip clicks turn
        // off.
        selectedView.setSelected(false);
        selectedView = coinInput;
        selectedView.setSelected(true);
        coinInput.setFocusable(true);
        coinInput.setFocusableInTouchMode(true);
        KeyboardUtils.showKeyboard(coinInput);
        // Takes the amount from whatever text is already in the field, or 0 with joining disabled
        // when it is empty.
        if (coinInput.getText().length() == 0) {
            selectedCoin = 0;
            joinButton.setEnabled(false);
        } else {
            selectedCoin = Integer.valueOf(coinInput.getText().toString());
        }
        joinButton.setText(String.format(context.getString(R.string.label_join_by_coin), selectedCoin));
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * Closes the dialog whether or not a listener is set.
     */
    private void onJoinClicked(View view) {
        if (payListener != null) {
            payListener.onPay(selectedCoin);
        }
        dismiss();
    }

    private void setDialogView(View view) {
        setContentView(view);
        // Touching outside dismisses without calling onPay.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.HetUi_AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        // Any chip click re-enables joining, which an empty input may have disabled, then removes
        // focus from the input and hides the keyboard.
        selectedView.setSelected(false);
        switch (view.getId()) {
            case R.id.tv_coin_1:
                selectedCoin = 1;
                selectedView = coin1View;
                break;

            case R.id.tv_coin_5:
                selectedCoin = 5;
                selectedView = coin5View;
                break;

            case R.id.tv_coin_10:
                selectedCoin = 10;
                selectedView = coin10View;
                break;

            case R.id.tv_coin_20:
                selectedCoin = 20;
                selectedView = coin20View;
                break;

            // An unknown id keeps the previous amount and re-highlights the same view.
            default:
                break;
        }
        selectedView.setSelected(true);
        joinButton.setEnabled(true);
        joinButton.setText(String.format(context.getString(R.string.label_join_by_coin), selectedCoin));
        coinInput.setFocusable(false);
        coinInput.setFocusableInTouchMode(false);
        KeyboardUtils.hideKeyboard(coinInput);
    }

    public void setOnPayListener(OnClickListener onPayListener) {
        this.payListener = onPayListener;
    }

    /**
     * onPay receives the chosen amount; onExplain fires when the explanation link is tapped.
     */
    public interface OnClickListener {
        void onPay(int selectedCoin);

        void onExplain();
    }
}
