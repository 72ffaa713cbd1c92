/*
 * Shows a paged alarm history for the device passed in the intent as "DeviceBean". It first
 * fetches the device's error properties and only then requests record pages of 20. Each record
 * becomes one alarm entry per property whose field in that record equals 1; the entry carries the
 * property's description, its solution and the record's "record_time". Pull-to-refresh resets the
 * page to 1 and replaces the list, while load-more advances the page and appends. showState
 * switches between the list and the empty view and ends the refresh spinner.
 */
package com.calsalio.slznapp.ui.activity.device;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerBean;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.AlarmApi;
import com.calsalio.slznapp.model.AlarmDescBean;
import com.calsalio.slznapp.model.PropertyBean;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class AlarmRecordActivity extends BaseTortaNexActivity
{
	private XRecyclerView recordList;
	private MyAdapter     adapter;
	private PagerBean     pager;
	private LinearLayout  emptyView;//空页面

	/**
	 * Holds only the entries parsed from the latest page; onPageLoaded clears it before filling it
	 * again.
	 */
	private List<AlarmDescBean> alarms     = new ArrayList<>();
	/**
	 * Replaced by the property request; while it is null or empty, loadPage sends no record
	 * request.
	 */
	private List<PropertyBean>  properties = new ArrayList<>();

	/**
	 * One-based page number sent to getErrorData. It is reset to 1 on refresh, incremented on
	 * load-more and decremented again when that load-more fails.
	 */
	private int    page     = 1;
	private String deviceId;

	/**
	 * These modes are carried from loadPage to the callbacks, which replace the list on refresh
	 * and append on load-more.
	 */
	private final int modeRefresh  = 1;
	private final int modeLoadMore = 2;

	@Override
	protected View initView(LayoutInflater inflater)
	{
		return View.inflate(this, R.layout.activity_alarm_record, null);
	}

	@Override
	protected void initData()
	{
		super.initData();
		emptyView = (LinearLayout) findViewById(R.id.ll_no_record);
		DeviceBean info = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
		deviceId = info.getDeviceId();

		//初始化报警记录列表
		recordList = (XRecyclerView) findViewById(R.id.alarm_record_list);
		recordList = new RecyclerViewManager().initXRecyclerView(this, recordList, true, true);
		recordList.setLoadingListener(new XRecyclerView.LoadingListener()
		{
			@Override
			public void onRefresh()
			{
				//下拉刷新
				new Handler().postDelayed(() -> refreshPage(), 1500);
			}

			private void refreshPage()
			{
				page = 1;
				loadPage(modeRefresh);
			}

			@Override
			public void onLoadMore()
			{
				//上拉加载
				new Handler().postDelayed(() -> loadNextPage(), 1500);
			}

			private void loadNextPage()
			{
				// Once a parsed pager reports no next page, the spinner is ended with no request.
				// While pager is still null, the request goes ahead.
				if(pager != null && !pager.isHasNextPage())
				{
					recordList.loadMoreComplete();
					return;
				}
				page++;
				loadPage(modeLoadMore);
			}
		});
		adapter = new MyAdapter(this);
		recordList.setAdapter(adapter);
		adapter.setListAll(alarms);

		// Properties must come first because every record is read through them. The dialog shown
		// here is hidden by whichever callback ends the chain.
		loadProperties();
		showDialog();
	}

	private void loadProperties()
	{
		AlarmApi.getInstance().getErrorProperties(deviceId).subscribe
				(
						result -> onPropertiesLoaded(result),
						error -> onPropertiesError(error)
				);
	}

	private void onPropertiesLoaded(ApiResult result)
	{
		properties = (List<PropertyBean>) result.getData();
		// With no properties, no record request is made and the empty view is shown at once.
		if(properties == null || properties.size() <= 0)
		{
			hideDialog();
			showState(2);
		}
		else
		{
			// Passing 1 takes the refresh path, so the first page replaces the list.
			loadPage(1);
		}
	}

	private void onPropertiesError(Throwable error)
	{
		hideDialog();
		showState(2);
		if(error instanceof SocketTimeoutException)
		{
			// After a timeout, timeOutFinish runs after the empty view is already shown.
			timeOutFinish();
		}
	}

	private void loadPage(int mode)
	{
		if(properties == null || properties.size() == 0)
		{
			return;
		}
		AlarmApi.getInstance().getErrorData(deviceId, page, 20).subscribe
				(
						result -> onPageLoaded(mode, result),
						throwable -> onPageError(mode, throwable)
				);
	}

	private void onPageLoaded(int mode, ApiResult result)
	{
		hideDialog();
		if(alarms != null)
		{
			alarms.clear();
		}

		JsonObject      data      = (JsonObject) result.getData();
		JsonObject      pagerObj;
		JsonArray       listArr;
		AlarmDescBean   alarm;
		PropertyBean    property;
		JsonObject      recordObj;
		JsonElement     timeElement;
		JsonElement     valueEle;
		pagerObj = data.getAsJsonObject("pager");
		listArr = data.getAsJsonArray("list");
		// The pager is updated before the list is checked, so hasNextPage reflects this response
		// even when "list" is absent.
		pager = GsonUtil.getInstance().toObject(pagerObj.toString(), PagerBean.class);

		if(listArr == null)
		{
			recordList.refreshComplete();
			recordList.loadMoreComplete();
			return;
		}
		int recordCount  = listArr.size();
		int propertySize = properties.size();
		// Every record is crossed with every property. For example, with 2 records and 3
		// properties, where the first record has two fields equal to 1 and the second has one, 3
		// entries are produced.
		for(int r = 0; r < recordCount; r ++)
		{
			recordObj = (JsonObject) listArr.get(r);
			for(int p = 0; p < propertySize; p++)
			{
				property = properties.get(p);
				valueEle = recordObj.get(property.getProperty());
				// Absent fields and any value other than 1 add no entry.
				if(valueEle == null || valueEle.getAsInt() != 1)
				{
					continue;
				}
				alarm = new AlarmDescBean();
				alarm.setAlarmName(property.getPropertyDesc());
				alarm.setAlarmSol(property.getPropertySol());
				timeElement = recordObj.get("record_time");
				if(timeElement != null)
				{
					// Without "record_time", the entry keeps its default time.
					alarm.setTime(timeElement.getAsLong());
				}
				alarms.add(alarm);
			}
		}

		// A refresh always replaces the list, so an empty refresh clears it. A load-more appends
		// only when the page produced entries; otherwise it just ends its spinner.
		if(alarms.size() > 0 || mode == modeRefresh)
		{
			if(mode == modeRefresh)
			{
				adapter.setListAll(alarms);
				recordList.setLoadingMoreEnabled(pager != null && pager.isHasNextPage());
			}
			else if(mode == modeLoadMore)
			{
				// The append runs 750 ms later and reads alarms at that moment.
				new Handler().postDelayed(() -> appendAlarms(), 750);
			}
			showState(1);
		}
		else
		{
			recordList.loadMoreComplete();
		}

		// The empty view wins whenever the adapter holds no items after this page is processed.
		if(adapter.getList().size() == 0)
		{
			showState(2);
		}
	}

	private void appendAlarms()
	{
		adapter.addItemsToLast(alarms);
		// Load-more stays enabled only while the pager reports a next page.
		recordList.setLoadingMoreEnabled(pager != null && pager.isHasNextPage());
	}

	private void onPageError(int mode, Throwable error)
	{
		hideDialog();

		if(mode == modeRefresh)
		{
			showState(2);
		}
		else
		{
			// This undoes the increment from loadNextPage, so the next load-more asks for the same
			// page again. On refresh, page stays 1.
			page --; // 页码恢复
			recordList.loadMoreComplete();
		}
		if(error instanceof SocketTimeoutException)
		{
			timeOutFinish();
		}
	}

	/**
	 * State 1 shows the list; any other value shows the empty view.
	 */
	private void showState(int state)
	{
		recordList.refreshComplete();
		if(state == 1)
		{
			recordList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		else
		{
			recordList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	class MyAdapter extends HelperRecyclerViewAdapter<AlarmDescBean>
	{

		public MyAdapter(Context context)
		{
			super(context, R.layout.item_alarm_record);
		}

		@Override
		protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, AlarmDescBean item)
		{
			bindItem(viewHolder, position, item);
		}

		protected void bindItem(HelperRecyclerViewHolder holder, int position, AlarmDescBean item)
		{
			holder.setText(R.id.alarm_item_type, item.getAlarmName());
			holder.setText(R.id.alarm_item_desc, item.getAlarmSol());
			// The time is formatted as "yyyy-MM-dd HH:mm" and passed to utc2Local with the same
			// pattern as input and output, so the formatted value is handled as UTC.
			holder.setText(R.id.alarm_item_time,
					DateUtil.utc2Local(
							DateUtil.format(item.getTime(), "yyyy-MM-dd HH:mm"),
							"yyyy-MM-dd HH:mm",
							"yyyy-MM-dd HH:mm"
					)
			);
		}
	}
}
