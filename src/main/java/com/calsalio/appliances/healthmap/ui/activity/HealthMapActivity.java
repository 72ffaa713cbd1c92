/*
 * Main health-map screen, reached through the router path "/healthmap/healthmap". It shows one
 * day's steps, score, events and recording time in HealthMapDataView, and the prev/next arrows
 * move selectedTime one day at a time between the day tracking began and today. Until tracking is
 * turned on, the page shows an empty state whose button asks for location permission and checks
 * that a location provider is on. It then starts LocationRecordService, marks the feature opened
 * and saves the first start time. Every change of selectedTime goes through loadDayData(), and
 * onResume() reloads so changes made on the event screens show up.
 */
package com.calsalio.appliances.healthmap.ui.activity;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.healthmap.R;
import com.calsalio.appliances.healthmap.model.EventBean;
import com.calsalio.appliances.healthmap.service.LocationRecordService;
import com.calsalio.appliances.healthmap.ui.widgets.HealthMapDataView;
import com.calsalio.appliances.healthmap.ui.widgets.SystemLocationDialog;
import com.calsalio.appliances.healthmap.utils.DataUtils;
import com.calsalio.appliances.healthmap.utils.HealthMapTimeUtil;
import com.calsalio.appliances.healthmap.utils.HealthMapUtil;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.today.step.lib.TodayStepManager;

import java.util.List;

@Route(path = "/healthmap/healthmap")
public class HealthMapActivity extends BaseTortaNexActivity {

    private LinearLayout container;
    private PageStateHolder pageStateHolder;
    private HealthMapDataView dataView;
    /**
     * Any millisecond within the day on screen. Days are compared as formatted date strings, so
     * the time of day never matters.
     */
    private long selectedTime;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_health_map, null);
        container = (LinearLayout) mView.findViewById(R.id.ll_container);
        dataView = (HealthMapDataView) mView.findViewById(R.id.view_health_map_data);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();

        setupPageState();

        selectedTime = System.currentTimeMillis();
        loadDayData(selectedTime);

        String selectedDay = HealthMapTimeUtil.formatDate(selectedTime);
        String currentDay = HealthMapTimeUtil.formatDate(System.currentTimeMillis());
        String lastTime =
                HealthMapTimeUtil.formatDate(DataUtils.getStartTime2(mContext));

        // The previous arrow stops at the day tracking started and the next arrow at today, so
        // both are off when tracking began today.
        if (selectedDay.equals(lastTime)) {
            dataView.disablePrevArrow();
        } else {
            dataView.enablePrevArrow();
        }

        if (selectedDay.equals(currentDay)) {
            dataView.disableNextArrow();
        } else {
            dataView.enableNextArrow();
        }

    }

    private void loadDayData(long time) {
        // Steps stay 0 if the step service call fails with RemoteException; the rest of the day
        // still loads.
        int step = 0;
        try {
            final String dateString = HealthMapTimeUtil.formatDate(time);
            step = TodayStepManager.iSportStepInterface.getStepsForDay(dateString);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        List<EventBean> events = DataUtils.getEvents(time);
        // The score is looked up by the start of the day, while events use the raw time.
        int score = DataUtils.getRangeScore(HealthMapTimeUtil.getDayStart(time));
        long recordTime = DataUtils.getRemainingTime(HealthMapActivity.this);
        // Every caller passes selectedTime as time, so the date shown and the data loaded always
        // match.
        dataView.updateData(selectedTime, step, score, events, recordTime);
    }

    private void setupPageState() {
        pageStateHolder = new PageStateHolder(container);
        pageStateHolder
                .setEmptyViewText(getString(R.string.insight_your_health_data))
                .setEmptyButton(getString(R.string.start_now), v -> {
                    requestLocation(v);
                });
        // The opened flag decides which state appears: content if tracking was turned on before,
        // otherwise the empty view with the start button.
        if (HealthMapUtil.isOpened(HealthMapActivity.this)) {
            pageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
        } else {
            pageStateHolder.setLoadState(PageStateHolder.LoadState.EMPTY);
        }

    }

    private void requestLocation(View v) {
        // Location is a runtime permission only from API 23. Below that, it is granted at
        // install.
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(granted -> {
                        onLocationPermissionResult(granted);
                    });
        } else {
            onLocationPermissionResult(true);
        }

    }

    private void onLocationPermissionResult(Boolean granted) {
        // A refused permission leaves the page in its empty state, and the user can tap the button
        // again.
        if (!granted) return;
        if (!isLocationEnabled(mContext)) {
            // With both GPS and network off, only the settings dialog appears. Tracking is neither
            // started nor marked opened, so the start button must be tapped again afterwards.
            new SystemLocationDialog(mContext).show();
        } else {
            LocationRecordService.startService(mContext);
            HealthMapUtil.setOpened(mContext, true);
            pageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
            // A stored 0 means no start time yet. The first activation day therefore becomes the
            // earliest day the prev arrow can reach, and later activations keep it.
            if (DataUtils.getStartTime2(mContext) == 0) {
                DataUtils.saveStartTime(mContext, System.currentTimeMillis());
            }
            // On first activation the saved start is today, which equals the day shown, so the
            // prev arrow is turned off.
            if (HealthMapTimeUtil.formatDate(selectedTime).equals(
                    HealthMapTimeUtil.formatDate(DataUtils.getStartTime2(mContext)))) {
                dataView.disablePrevArrow();
            }
        }
    }


    private boolean isLocationEnabled(Context mContext) {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either GPS or network location is enough to start recording.
        return (gps || network);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        dataView.setOnViewClickListener(new HealthMapDataView.OnViewClickListener() {
            @Override
            public void onItemClick(View v, EventBean item, int position) {
                // Events without a name open the edit screen so the user can pick one; named
                // events open the read-only detail screen.
                if (item.getName() == null || item.getName().isEmpty()) {
                    HealthEventEditActivity.start(HealthMapActivity.this, item);
                } else {
                    HealthEventDetailActivity.start(HealthMapActivity.this, item);
                }
            }

            @Override
            public void onNextClick() {
                // Only the arrows that can change are touched. Example: tracking began Monday,
                // today is Wednesday and Tuesday is shown. Tapping next shows Wednesday, disables
                // next and keeps prev enabled, since Wednesday is not the start day.
                selectedTime = HealthMapTimeUtil.getNextDay(selectedTime);
                loadDayData(selectedTime);

                String selectedDay = HealthMapTimeUtil.formatDate(selectedTime);
                String currentDay = HealthMapTimeUtil.formatDate(System.currentTimeMillis());
                String lastTime =
                        HealthMapTimeUtil.formatDate(DataUtils.getStartTime2(mContext));
                if (selectedDay.equals(currentDay)) {
                    dataView.disableNextArrow();
                }

                if (!selectedDay.equals(lastTime)) {
                    dataView.enablePrevArrow();
                }
            }

            @Override
            public void onPrevClick() {
                // Mirror of onNextClick(): reaching the start day disables prev, and any day
                // before today enables next again.
                selectedTime = HealthMapTimeUtil.getPreviousDay(selectedTime);
                loadDayData(selectedTime);

                String selectedDay = HealthMapTimeUtil.formatDate(selectedTime);
                String currentDay = HealthMapTimeUtil.formatDate(System.currentTimeMillis());
                String lastTime =
                        HealthMapTimeUtil.formatDate(DataUtils.getStartTime2(mContext));
                if (selectedDay.equals(lastTime)) {
                    dataView.disablePrevArrow();
                }
                if (!selectedDay.equals(currentDay)) {
                    dataView.enableNextArrow();
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the event screens reloads the day so changes saved there appear. On first
        // start this runs right after initData(), so the day is loaded twice.
        loadDayData(selectedTime);
    }


}
