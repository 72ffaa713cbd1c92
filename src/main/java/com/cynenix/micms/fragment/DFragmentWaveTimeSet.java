/*
 * Lets the user type an hour, minute and second offset into a recorded wave and hands the accepted
 * offset back to the host. The host grows the allowed range through addSeconds, and the range
 * label is redrawn when the dialog is open. On confirm, isValidTime turns the three fields into
 * seconds and checks them against that range. It stores the result in startTime, and the click
 * handler passes it to the IWaveUpdateListener inside an Intent before dismissing.
 */
package com.cynenix.micms.fragment;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.cynenix.micms.R;
import com.cynenix.micms.interfaces.IWaveUpdateListener;
import com.cynenix.micms.utils.StringUtil;
import com.cynenix.micms.utils.TimeUtil;
import com.cynenix.micms.utils.WindowUtil;

public class DFragmentWaveTimeSet extends DialogFragment {
	private IWaveUpdateListener waveUpdateListener;

	private View rootView;
	private TextView timeLimitView;
	private EditText hourEdit, minEdit, secEdit;
	private Button confirmButton;
	protected WindowUtil windowUtil;
	private Toolbar toolbar;

	/**
	 * Offset in seconds accepted by the last successful isValidTime call; it has a meaning only
	 * once the user has confirmed.
	 */
	private float startTime;
	/**
	 * Upper end of the selectable range. It starts at 0 and grows only through addSeconds.
	 */
	private float totalSeconds;
	private boolean confirmed;

	/**
	 * 检查用户设置的时间是否在有记录的范围
	 */
	private boolean isValidTime() {
		boolean isValid = false;

		String hourStr = hourEdit.getText().toString();
		String minStr = minEdit.getText().toString();
		String secStr = secEdit.getText().toString();

		// Blank fields count as zero and decimals are allowed. For example, hour "1", minute "2"
		// and second "3.5" give 3600 + 120 + 3.5 = 3723.5 seconds.
		float setSeconds = 0;
		try {
			if (!StringUtil.isBlank(hourStr)) {
				setSeconds += Float.valueOf(hourStr) * 3600f;
			}
			if (!StringUtil.isBlank(minStr)) {
				setSeconds += Float.valueOf(minStr) * 60f;
			}
			if (!StringUtil.isBlank(secStr)) {
				setSeconds += Float.valueOf(secStr);
			}
		} catch (NumberFormatException e) {
			Toast.makeText(getActivity(), getString(R.string.error_ecg_time_set), Toast.LENGTH_SHORT).show();
			return false;
		}

		// The 0.0001 slack lets a value equal to totalSeconds pass despite float rounding, so
		// entering exactly the displayed limit is accepted.
		if ((setSeconds - totalSeconds) < 0.0001f) {
			startTime = setSeconds;
			isValid = true;
		} else {
			Toast.makeText(getActivity(), getString(R.string.error_ecg_time_set), Toast.LENGTH_SHORT).show();
		}

		return isValid;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		windowUtil = new WindowUtil(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootView = inflater.inflate(getLayoutId(), container, false);
		initViews();
		setListeners();
		return rootView;
	}

	protected int getLayoutId() {
		return R.layout.ecg_time_set;
	}

	public void setWaveUpdateListener(IWaveUpdateListener listener) {
		this.waveUpdateListener = listener;
	}

	protected void initViews() {
		timeLimitView = (TextView) rootView.findViewById(R.id.ecg_time_limit);
		hourEdit = (EditText) rootView.findViewById(R.id.time_edit_hour);
		minEdit = (EditText) rootView.findViewById(R.id.time_edit_min);
		secEdit = (EditText) rootView.findViewById(R.id.time_edit_sec);
		confirmButton = (Button) rootView.findViewById(R.id.ecg_time_set_btn);
		toolbar = rootView.findViewById(R.id.ecg_time_set_toolbar);

		toolbar.setTitle(getString(R.string.ecg_time_set_title));

		// The label is built once from the total at view creation. Later growth reaches it through
		// addSeconds.
		timeLimitView.setText("00:00:00~" + TimeUtil.formatDuration((int) totalSeconds));

	}

	protected void setListeners() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result leaves the dialog only through waveUpdateListener, so
				// setWaveUpdateListener must be called before the button can be pressed. The
				// Intent carries a true "dialog_fragment_confirmed" flag and the float
				// "start_time".
				if (isValidTime()) {
					confirmed = true;
					Intent intent = new Intent();
					intent.putExtra("dialog_fragment_confirmed", confirmed);
					intent.putExtra("start_time", startTime);
					waveUpdateListener.onWaveUpdate(intent);
					dismiss();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		windowUtil.setWideDialogLayout(getDialog());
		getDialog().setCanceledOnTouchOutside(true);
	}

	/**
	 * Safe to call before the view exists. The total still grows, and timeLimitView, which is
	 * created in onCreateView, is touched only while the dialog is showing.
	 */
	public void addSeconds(float seconds) {
		totalSeconds += seconds;
		if (getDialog() != null && getDialog().isShowing()) {
			timeLimitView.setText("00:00:00~" + TimeUtil.formatDuration((int) totalSeconds));
		}
	}
}
